/*
 * Builds ParseFieldMapping lists that link a bill's fields to a service's standard fields, using
 * the FieldMappingModel lists held by a ProgrammeParserModel. The model's apipurpose picks the
 * lists: B, C, D and E take the field-map lists, and any other value takes the check-data lists.
 * fieldMapping turns each dotted target path into a mapping, and for input it also reads the
 * bill's current values into it. inputMapping and outputMapping pass the result to
 * PbdStandardApiMapperHelper with the standard object and entry id. No state is kept between
 * calls.
 */
package kd.scm.pbd.common.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.util.CollectionUtils;
import kd.scm.pbd.common.entity.FieldMappingModel;
import kd.scm.pbd.common.entity.ParseFieldMapping;
import kd.scm.pbd.common.entity.ProgrammeParserModel;
import kd.scm.pbd.common.utils.FieldTypeUtil;

public class PbdServiceRuleMappingHelper {

    /**
     * 输入条件字段
     */
    public static List<FieldMappingModel> inputFields(ProgrammeParserModel model){
        String apipurpose=model.getApipurpose();
        // A null purpose matches none of the codes and so selects the check-data list.
        if (!isCheckRule(apipurpose)){
            //输入条件字段
            return model.getInputscheckdata();
        }
        if (isCheckRule(apipurpose)){
            //输入字段映射
            return model.getInputsfieldmap();
        }
        return new ArrayList<>(8);
    }

    /**
     * 获取输出结果字段
     */
    public static List<FieldMappingModel> outputsFields(ProgrammeParserModel model){
        String apipurpose=model.getApipurpose();
        if (!isCheckRule(apipurpose)){
            return model.getOutputscheckdata();
        }
        if (isCheckRule(apipurpose)){
            return model.getOutputsfieldmap();
        }
        return new ArrayList<>(8);
    }


    private static boolean isCheckRule(String ruletype){
        // The constants are compared first, so a null ruletype returns false instead of throwing.
        return "B".equals(ruletype)|| "C".equals(ruletype)
                ||"D".equals(ruletype)||"E".equals(ruletype);
    }

    /**
     * 平台输入字段映射规则
     */
    public static List<ParseFieldMapping> inputMapping(DynamicObject dy, ProgrammeParserModel model, DynamicObject standardDy, Long entryEntityId){
        //输入字段集合
        List<FieldMappingModel> inputFields = inputFields(model);
        //输入字段标准映射
        List<ParseFieldMapping> fieldMapping = fieldMapping(dy, inputFields,"input");
        //平台设置映射
        return PbdStandardApiMapperHelper.inputFieldMapping(standardDy, entryEntityId, fieldMapping);
    }

    /**
     * 平台输出字段映射规则
     */
    public static List<ParseFieldMapping> outputMapping(DynamicObject dy, ProgrammeParserModel model, DynamicObject standardDy, Long entryEntityId){
        //标准处理输出参数
        DynamicObjectCollection entityDys = standardDy.getDynamicObjectCollection("outputsentity");
        // With no rows in outputsentity, the result is empty and the model's lists are not read at
        // all.
        if (CollectionUtils.isEmpty(entityDys)){
            return new ArrayList<>(8);
        }
        //输出字段集合
        List<FieldMappingModel> outputsFields = outputsFields(model);
        //输出字段标准映射
        List<ParseFieldMapping> fieldMapping = fieldMapping(dy, outputsFields,"output");
        //平台设置映射
        return PbdStandardApiMapperHelper.outputFieldMapping( standardDy, entryEntityId, fieldMapping);
    }

    /**
     * description：字段映射解析为标准（最终映射关系） 输入输出用
     *
     * @param dy 单据
     * @param fieldmap 字段映射
     * @param input 输入或输出标识
     * @return 标准
     */
    private static List<ParseFieldMapping> fieldMapping(DynamicObject dy,List<FieldMappingModel> fieldmap, String input) {
        // 返回字段映射结果
         List<ParseFieldMapping> parseFieldStruct = new ArrayList<>(8);
        // A null or empty field list gives an empty result.
        if (CollectionUtils.isEmpty(fieldmap)) {
            return parseFieldStruct;
        }
        // 二级结构 数据结构map 记录对应单据分录
         Map<String, List<ParseFieldMapping>> secondStruct = new HashMap<>(8);
        // Single-segment targets are added in input order; dotted targets are grouped by entry and
        // appended after them, with group order following HashMap iteration.
        for (FieldMappingModel field : fieldmap) {
            // 适配平台字段标识
            String sourcefield=field.getSourcefield();
            // 标准字段标识
            String targetfield = field.getTargetfield();
            String fieldtype=field.getFieldtype();
            // 按照符号进行拆分处理
            String[] split = targetfield.split("\\.");
            if (split.length == 1) {
                String fieldkey = split[0];
                ParseFieldMapping parseFieldMapping = new ParseFieldMapping();
                setSourceField(sourcefield, parseFieldMapping);
                parseFieldMapping.setTargetField(fieldkey);
                parseFieldMapping.setFieldtype(fieldtype);
                parseFieldMapping.setTargetconstant(field.getTargetconstant());
                // For input mappings of field type 0, the bill's current value becomes the target
                // value, and a bill lacking the field is a configuration error that throws; with a
                // null bill this step is skipped.
                if ("input".equals(input)&&"0".equals(fieldtype)) {
                	if (dy != null) {
		                if (!dy.containsProperty(fieldkey)) {
		                    throw new KDBizException(ResManager.loadKDString("业务规则配置输入条件目标字段映射不存在，请检查业务规则配置。", "PbdServiceRuleMappingHelper_1", "scm-pbd-common", new Object[0]));
		                }
		                Object value = dy.get(fieldkey);
		                Object basedataNameValue=FieldTypeUtil.getNameValue(value);
		                parseFieldMapping.setTargetValue(basedataNameValue);
                	}
                }
                parseFieldStruct.add(parseFieldMapping);
            } else if (split.length >= 2) {
                pushList(secondStruct, split, sourcefield, fieldtype);
            }
        }
        // 单据分录
        if("input".equals(input)) {
            for (Map.Entry<String, List<ParseFieldMapping>> entry : secondStruct.entrySet()) {
                String key = entry.getKey();
                List<ParseFieldMapping> list = entry.getValue();
                // The group key is the second-to-last path segment and is read as an entry
                // collection of the bill itself.
                DynamicObjectCollection dynamicObjectCollection = dy.getDynamicObjectCollection(key);
                if (!CollectionUtils.isEmpty(dynamicObjectCollection)){
                    for (ParseFieldMapping fieldMapping : list) {
                        String targetField = fieldMapping.getTargetField();
                        String fieldtype = fieldMapping.getFieldtype();
                        List<Object> objectList=new ArrayList<Object>(8);
                        for (DynamicObject dynamicObject : dynamicObjectCollection) {
                            // A row passes only when the field type is 0 and the row has the
                            // field; any other field type throws as soon as the entry has a row.
                            if(!("0".equals(fieldtype)&&dynamicObject.containsProperty(targetField))) {
                            	throw new KDBizException(ResManager.loadKDString("业务规则配置输入条件目标字段映射不存在，请检查业务规则配置。", "PbdServiceRuleMappingHelper_1", "scm-pbd-common", new Object[0]));
                            }
                        	Object value = dynamicObject.get(targetField);
            	            Object basedataNameValue=FieldTypeUtil.getNameValue(value);
                            objectList.add(basedataNameValue);
                        }
                        // Values are collected per row in collection order, so the target value is
                        // a list; e.g. an entry with two rows gives a two-element list.
                        fieldMapping.setTargetValue(objectList);
                        parseFieldStruct.add(fieldMapping);
                    }
                }else {
                    // An empty entry keeps its mappings with no target value.
                    parseFieldStruct.addAll(list);
                }
            }
        }
        else {
            for (Map.Entry<String, List<ParseFieldMapping>> entry : secondStruct.entrySet()) {
                List<ParseFieldMapping> list = entry.getValue();
                parseFieldStruct.addAll(list);
            }
        }
        return parseFieldStruct;
    }

    /**
     * description：设置源字段
     *
     * @param sourcefield 适配结果
     * @param parseFieldMapping 标准映射
     */
    private static void setSourceField(String sourcefield, ParseFieldMapping parseFieldMapping) {
        // Example: a.b.c sets source field c, source entry b and source top entry a, while a.b
        // sets field b and both entries to a.
        String[] sourceSplit = sourcefield.split("\\.");
        if (sourceSplit.length == 1) {
            parseFieldMapping.setSourceField(sourcefield);
        } else {
            parseFieldMapping.setSourceField(sourceSplit[sourceSplit.length - 1]);
            parseFieldMapping.setSourceEntry(sourceSplit[sourceSplit.length - 2]);
            parseFieldMapping.setSourceTopEntry(sourceSplit[0]);
        }
    }

    /**
     * description：设置多级分录 目标、源字段
     *
     * @param secondStruct 映射结果
     * @param split        标准字段
     * @param sourcefield  适配结果
     * @param fieldtype 外围类型
     */
    private static void pushList(Map<String, List<ParseFieldMapping>> secondStruct, String[] split, String sourcefield,
                                 String fieldtype) {
        // 分录名
        String entrykey = split[split.length - 2];
        // 字段名
        String fieldkey = split[split.length - 1];
        // An existing list is reused and appended to; the put at the end registers a newly created
        // list and is harmless for a reused one.
        List<ParseFieldMapping> fieldkeys = secondStruct.get(entrykey);
        if (CollectionUtils.isEmpty(fieldkeys)) {
            fieldkeys = new ArrayList<>(8);
        }
        ParseFieldMapping parseFieldMapping = new ParseFieldMapping();
        setSourceField(sourcefield, parseFieldMapping);
        parseFieldMapping.setTargetField(fieldkey);

        parseFieldMapping.setTargetEntry(entrykey);
        // This top entry is what PbdServiceHandlerHelper.parseMoreEntryResultToTargetBillKey looks
        // for when it decides to return list results as entry rows.
        parseFieldMapping.setTargetTopEntry(split[0]);

        parseFieldMapping.setFieldtype(fieldtype);
        fieldkeys.add(parseFieldMapping);
        secondStruct.put(entrykey, fieldkeys);
    }
}
