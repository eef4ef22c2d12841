/*
 * Converts a parsed service result, a map keyed by source field names, into a map keyed by bill
 * field names using ParseFieldMapping entries. It then either writes that map onto a DynamicObject
 * bill or compares it with the bill's current values. fieldMappingToDy and fieldRuleCheckToDy both
 * start with parseResultToTargetBillKey, which goes through parseMapToTarget. parseMapToTarget and
 * parseMoreEntryResultToTargetBillKey call each other for nested lists and maps. Writing is done
 * by saveStandardDy and saveStandardEntity, which call each other so that list values become entry
 * rows; the only shared state is the class logger.
 */
package kd.scm.pbd.common.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.config.client.util.StringUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.scm.pbd.common.entity.ParseFieldMapping;
import kd.scm.pbd.common.utils.FieldTypeUtil;
import kd.scm.pbd.common.utils.PbdDynamicObjectUtils;

public class PbdServiceHandlerHelper {

    private static Log log = LogFactory.getLog(PbdServiceHandlerHelper.class);

    /**
     * description：适配解析结果至单据
     * @param dy 单据
     * @param standardResult 适配返回结果 非List (不是一个主体下只有一个 分录)
     * @param outputMapping 解析标准与单据映射关系
     * @param apipurpose apipurpose
     * @return 成功失败
     */
    public static  Map<String, Object> fieldMappingToDy(DynamicObject dy,Object standardResult,List<ParseFieldMapping> outputMapping,String apipurpose){
        // 单据结果
        Map<String, Object> result=new HashMap<>(8);
        // 适配返回结果
        log.info("PbdServiceHandlerHelper.fieldMappingToDy() standardResult:{}",standardResult);
        // 适配结果转换成单据
        Map<String, Object> targetResult = parseResultToTargetBillKey(outputMapping, standardResult);
        log.info("PbdServiceHandlerHelper.fieldMappingToDy() targetResult:{}",targetResult);
        // An empty converted map still takes this branch; saveStandardDy then writes nothing and
        // the result reports success true.
        if (targetResult != null){
            // The bill is checked only after conversion, so a null bill gives a failure map
            // instead of an exception.
            if (dy==null){
                result.put("success",false);
                result.put("message", "DynamicObject can not null");
                return result;
            }
            // Top-level call with no entry row yet (null), with apipurpose deciding whether
            // existing entry rows are kept; any exception while setting values becomes success
            // false carrying the exception message.
            try {
                saveStandardDy(dy,null,"bill",targetResult,apipurpose);
            }catch (Exception e){
                result.put("success",false);
                result.put("message", e.getMessage());
                return result;
            }
            result.put("success",true);
        } else {
            result.put("success",false);
            result.put("message", "no data");
            return result;
        }
        return result;
    }

    /**
     * description: 保存标准数据转化
     */
    private static void saveStandardDy(DynamicObject load, DynamicObject entityKeyDy, String entryKey,
                                       Object targetResult,String apipurpose) {
        log.info("PbdServiceHandlerHelper.fieldMappingToDy() targetResult:{}",targetResult);
        @SuppressWarnings("unchecked")
        Map<String,Object> map= (Map<String, Object>) targetResult;
        // key 字段 value 值
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        // Each key is a bill field: a List value is expanded as entry rows, and any other value
        // goes to PbdDynamicObjectUtils.setValue together with the header and the current row,
        // which is null at the top level.
        for (Map.Entry<String, Object> entry : entrySet) {
            // 字段 key
            String key = entry.getKey();
            // 字段值
            Object value = entry.getValue();
            // 分录存储值逻辑
            if (value instanceof List) {
                // Unchecked cast: each element is taken to be a field-to-value map, as built by
                // parseMoreEntryResultToTargetBillKey.
                List<Map<String, Object>> list = (List<Map<String, Object>>) value;
                saveStandardEntity(load, entityKeyDy, key, list, apipurpose);
            } else {
                PbdDynamicObjectUtils.setValue(load, entityKeyDy, key, value);
            }
        }
    }

    /**
     *分录存值
     * @param load             单据头
     * @param entityKeyDy      分录头状态值
     * @param key              字段key
     * @param list             分录结果
     * @param apipurpose       适配用途
     */
    private static void saveStandardEntity(DynamicObject load, DynamicObject entityKeyDy, String key, List<Map<String, Object>> list,String apipurpose) {
        // The key is looked up on the header even when called for a nested row, so a list becomes
        // rows only when the header itself has an entry collection of that name; otherwise the
        // whole list is passed to setValue as one value.
        if (load.containsProperty(key)) {
            DynamicObjectCollection dynamicObjectCollection = load.getDynamicObjectCollection(key);
            //适配用途为D时保留原有分录数据，其余先清空
            if(!"D".equals(apipurpose)){
                dynamicObjectCollection.clear();
            }
            // Example: with 2 existing rows and a list of 3 maps, purpose D ends with 5 rows,
            // while any other purpose ends with 3.
            for (Map<String, Object> mapentity : list) {
                DynamicObject entryRowDy = dynamicObjectCollection.addNew();
                // Each map fills one new row by recursing into saveStandardDy with that row as
                // entityKeyDy.
                saveStandardDy(load, entryRowDy, key, mapentity, apipurpose);
            }
        } else {
            PbdDynamicObjectUtils.setValue(load, entityKeyDy, key, list);
        }
    }

    /**
     * description：平台字段适配结果转换
     * @param outputFields 适配字段映射关系
     * @param standardResult 适配结果
     * @return 单据结果
     */
    public static Map<String, Object> parseResultToTargetBillKey(List<ParseFieldMapping> outputFields, Object standardResult) {
        // Only a Map result is converted; a List, a scalar or null gives an empty map.
        Map<String, Object> mapAll = new HashMap<>(8);
        if (standardResult instanceof Map) {
            mapAll = parseMapToTarget(outputFields, standardResult);
        }
        return mapAll;
    }

    /**
     * description：多分录时结果适配单据
     * @param outputFields 适配字段映射关系
     * @param targetField 适配字段字段标识
     * @param result 适配结果
     * @return 单据结果
     */
    public static Map<String, Object> parseMoreEntryResultToTargetBillKey(List<ParseFieldMapping> outputFields, String targetField, Object result) {
        Map<String, Object> mapAll = new HashMap<>(8);
        if (result instanceof List) {
            List<Map<String, Object>> list = new ArrayList<>(8);
            List<Object> listApi = (List<Object>) result;
            // Elements are converted in order and empty maps are skipped; the first non-map
            // element stops the conversion and returns the raw list under targetField, dropping
            // rows already converted.
            for (Object obj : listApi) {
                if (!(obj instanceof Map)) {
                	mapAll.put(targetField, listApi);
                    return mapAll;
                }
                Map<String, Object> mapApi = (Map<String, Object>) obj;
                if (CollectionUtils.isEmpty(mapApi)) {
                    continue;
                }
                Map<String, Object> map = parseMapToTarget(outputFields, mapApi);
                list.add(map);
            }
            // Any mapping in the whole list that has a top entry, not only the one for this field,
            // makes the result a list of rows; when targetField is empty, that top entry's key is
            // used instead.
            Optional<ParseFieldMapping> findFirst = outputFields.stream().filter(out -> out.getTargetTopEntry() != null)
                    .findFirst();
            // 存在分录映射时按分录返回
            if (findFirst.isPresent()) {
                ParseFieldMapping parseFieldMapping = findFirst.get();
                String targetTopEntry = parseFieldMapping.getTargetTopEntry();
                // 多条分录会返回一个实体
                if (StringUtils.isEmpty(targetField)) {
                    targetField = targetTopEntry;
                }
                mapAll.put(targetField,list);
                return mapAll;
            }else if(!CollectionUtils.isEmpty(list)){
                mapAll.putAll(list.get(0));
                return mapAll;
            }
        } else if (result instanceof Map) {
            // A nested map is converted with the full mapping list and targetField is not used, so
            // its mapped fields land at the same level as the caller's fields.
            return parseMapToTarget(outputFields, result);
        }else{
        	// Any other value, null included, is stored unchanged under targetField.
        	mapAll.put(targetField, result);
            return mapAll;
        }
        // Reached only when there is no top entry and no row was converted, i.e. an empty list or
        // one holding only empty maps.
        return mapAll;
    }

    /**
     * description：Map结果按字段映射转换为单据字段
     * @param outputFields 适配字段映射关系
     * @param result 适配结果
     * @return 单据结果
     */
    private static Map<String, Object> parseMapToTarget(List<ParseFieldMapping> outputFields, Object result) {
        Map<String, Object> map = new HashMap<>(8);
        // Callers pass only Map values here; keys are source field names.
        Map<String, Object> mapApi = (Map<String, Object>) result;
        for (Map.Entry<String, Object> entry : mapApi.entrySet()) {
            String sourceField = entry.getKey();
            Object object = entry.getValue();
            // Every mapping with this source name is applied, so one source field can fill several
            // bill fields; keys with no mapping are dropped.
            List<ParseFieldMapping> outputsFields = outputFields.stream()
                    .filter(out -> sourceField.equals(out.getSourceField())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(outputsFields)) {
                continue;
            }
            for (ParseFieldMapping outputsField : outputsFields) {
                String targetField = outputsField.getTargetField();
                // Nested values go back through parseMoreEntryResultToTargetBillKey and are merged
                // with putAll, so a key produced twice keeps the last value written, and HashMap
                // iteration order decides which one that is.
                if (object instanceof List) {
                    Map<String, Object> tarMap = parseMoreEntryResultToTargetBillKey(outputFields, targetField, object);
                    map.putAll(tarMap);
                }else if(object instanceof Map){
                    // 已经是一个实体
                    Map<String, Object> tarMap = parseMoreEntryResultToTargetBillKey(outputFields, targetField, object);
                    map.putAll(tarMap);
                }else{
                    // Scalars are copied unchanged under the bill field name.
                    map.put(targetField,object);
                }
            }
        }
        return map;
    }


    /**
     * description：平台字段规则校验
     * @param dy 单据
     * @param standardResult 适配返回结果 非List (不是一个主体下只有一个 分录)
     * @param outputMapping 解析标准与单据映射关系
     * @return 成功失败
     */
    public static  boolean fieldRuleCheckToDy(DynamicObject dy,Object standardResult,List<ParseFieldMapping> outputMapping){
        // 适配结果转换成单据
        Map<String, Object> result = parseResultToTargetBillKey(outputMapping, standardResult);
        // An empty conversion counts as a failed check.
        if (!CollectionUtils.isEmpty(result)){
            // Mappings are checked in list order and the first mismatch returns false; a mapping
            // whose bill field is blank, or is absent on dy, is skipped and cannot fail the check.
            for (ParseFieldMapping output : outputMapping){
                String key=output.getTargetField();//单据字段key
                String sourceDatatype=output.getSourceDatatype();//返回值类型
                if (StringUtils.isNotEmpty(key)){
                    // The converted value is compared with Objects.equals against the bill value after
                    // FieldTypeUtil.transferFieldValue, so both must come out as the same type.
                    Object value=result.get(key);//返回值
                    if (dy.containsProperty(key)){
                        Object object = dy.get(key);//单据字段值
                        //如果是基础资料字段，且规则为名称类型，则需进行特殊处理
                        Object sourceValue=FieldTypeUtil.transferFieldValue(sourceDatatype, object);
                        //规则校验结果
                        if (!Objects.equals(value, sourceValue)){
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
