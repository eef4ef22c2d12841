/*
 * Maps fields between a third-party API and a standard bill in both directions, driven by the
 * parsed field rows in a scheme object's inputsentity and outputsentity collections.
 * inputFieldMapping and outputFieldMapping turn those rows, filtered to one interface entry id,
 * into FieldProp objects and copy their data types and third-party field ids onto
 * ParseFieldMapping objects. parseResultToStandardBillKey renames a raw API result from
 * third-party keys to standard keys, recursing through nested lists and maps.
 * parseResultToStandardDy writes such a renamed result, plus input values, into a new or loaded
 * bill and saves it. parseDyToObjectResult reads a bill back into a map keyed by standard field
 * names; all three take mapping lists of the kind the first two methods fill in.
 */
package kd.scm.pbd.common.helper;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.scm.common.util.CodeRuleUtil;
import kd.scm.pbd.common.entity.FieldProp;
import kd.scm.pbd.common.entity.ParseFieldMapping;
import kd.scm.pbd.common.entity.ProgrammeParserModel;
import kd.scm.pbd.common.utils.FieldPropUtils;
import kd.scm.pbd.common.utils.FieldTypeUtil;
import kd.scm.pbd.common.utils.PbdBussinessInfoUtils;
import kd.scm.pbd.common.utils.PbdDynamicObjectUtils;

/**
 * @description 标准单据解析helper
 */
public class PbdStandardApiMapperHelper {
    private static Log log = LogFactory.getLog(PbdStandardApiMapperHelper.class);

    /**
     * 解析接口的出入参名称和标准字段名称关系
     * @param standardDy 方案解析
     * @param entryEntityId 参数分录
     * @param fieldMapping 方案关系
     * @return 补充后的字段关系
     */
    public static List<ParseFieldMapping> inputFieldMapping(DynamicObject standardDy, Long entryEntityId, List<ParseFieldMapping> fieldMapping) {
        // Updates the given mappings in place and returns the same list; a mapping whose source
        // field matches no input row keeps whatever values it already had.
        DynamicObjectCollection inputsentityDys = standardDy.getDynamicObjectCollection("inputsentity");
        // With no input rows at all a fresh empty list is returned instead of fieldMapping, so the
        // caller gets no mappings back in that case, not the unchanged ones.
        if (CollectionUtils.isEmpty(inputsentityDys)) { // 如果没有字段不进行查询
            return new ArrayList<>(8);
        }
        // Only rows whose inputsentryentityid equals entryEntityId become FieldProp objects, so
        // one scheme can hold the input fields of several interfaces side by side.
        List<FieldProp> inputList = transforInputDyToObject(entryEntityId, inputsentityDys);
        for (ParseFieldMapping field : fieldMapping) {
            String sourceField = field.getSourceField();
            // Matching is by exact key; if several input rows share a key, only the first in
            // collection order is used.
            Optional<FieldProp> findFirst = inputList.stream().filter(in -> sourceField.equals(in.getKey())).findFirst();
            if (findFirst.isPresent()) {
                FieldProp fieldProp = findFirst.get();
                String thirdDatatype = fieldProp.getThirdfieldtype();// 类型字段转换

                String dataType = fieldProp.getDataType();
                Object targetValue = field.getTargetValue();
                // The target value goes through two FieldTypeUtil calls, both keyed by the
                // standard data type: the first result becomes sourceValue for the bill, the
                // second becomes thirdValue, stored together with the third-party field id and
                // type.
                Object sourceValue = FieldTypeUtil.transferFieldValue(dataType, targetValue);
                field.setSourceValue(sourceValue);
                field.setSourceDatatype(dataType);

                // 标准单据转三方字段取值
                Object thirdFieldValue = FieldTypeUtil.transferThirdFieldValue(dataType, targetValue);
                field.setThirdField(fieldProp.getThirdfieldid());
                field.setThirdValue(thirdFieldValue);
                field.setThirdDatatype(thirdDatatype);
            }
        }
        return fieldMapping;
    }

    /**
     * 解析api接口字段和标准字段mapping关系
     *
     * @param standardDy 标准单据引入方案
     * @param entryEntityId 分录id
     * @param fieldMapping 标准和接口字段属性关系
     * @return 出参字段关系
     */
    public static List<ParseFieldMapping> outputFieldMapping(DynamicObject standardDy, Long entryEntityId, List<ParseFieldMapping> fieldMapping) {
        DynamicObjectCollection entityDys = standardDy.getDynamicObjectCollection("outputsentity");
        // Unlike inputFieldMapping this builds a new list rather than returning the given one;
        // with no output rows it is empty.
        if (CollectionUtils.isEmpty(entityDys)) { // 如果没有字段不进行查询
            return new ArrayList<>(8);
        }
        List<ParseFieldMapping> lists = new ArrayList<>(8);
        // The loop runs over output rows, not over mappings. The result therefore follows row
        // order, a row matched by several mappings yields one entry per mapping, and mappings that
        // match no row for this entry id are dropped.
        List<FieldProp> fieldList = transforOutputDyToObject(entryEntityId, entityDys);
        for (FieldProp field : fieldList) {
            String sourceField = field.getKey();
            List<ParseFieldMapping> matchedMappings = fieldMapping.stream().filter(out -> out.getSourceField().equals(sourceField))
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(matchedMappings)) {
                for (ParseFieldMapping mapping : matchedMappings) {
                    setOutputFieldMapping(lists, field, mapping);
                }
            } else {
                // 找不到具体mapping 进行自我补充转换
                ParseFieldMapping mapping = new ParseFieldMapping();
                // A row with no mapping still gets one: its key is rewritten by FieldPropUtils
                // against the whole row list and then split on dots by setSourceField, so a dotted
                // key is recorded with its entry and top entry names.
                String sourceFieldNew = FieldPropUtils.updateKeyIncludeParentKey(fieldList, field, sourceField);
                setSourceField(sourceFieldNew, mapping);
                setOutputFieldMapping(lists, field, mapping);
            }
        }
        return lists;
    }

    /**
     * 根据字段属性，设置字段映射关系
     *
     * @param lists 映射后的字段关系数据
     * @param field 字段属性
     * @param mapping 映射关系字段
     */
    private static void setOutputFieldMapping(List<ParseFieldMapping> lists, FieldProp field, ParseFieldMapping mapping) {
        // Fills only the types and the third-party id; the source field, entry names and any
        // values stay as the mapping already had them.
        String thirdDatatype = field.getThirdfieldtype();
        String dataType = field.getDataType();
        mapping.setSourceDatatype(dataType);
        mapping.setThirdField(field.getThirdfieldid());
        mapping.setThirdDatatype(thirdDatatype);
        lists.add(mapping);
    }

    /**
     * 生成出参字段属性的key，执行字段
     *
     * @param sourcefield 原始字段key
     * @param parseFieldMapping 解析结果字段属性
     */
    private static void setSourceField(String sourcefield, ParseFieldMapping parseFieldMapping) {
        // Splits on literal dots, since a bare dot regex would match every character. For a.b.c
        // the field becomes c, the entry b and the top entry a; for a.b the field is b and a
        // serves as both entry and top entry. A key with no dot sets only the field and leaves
        // entry and top entry untouched. Later steps rely on this: parseDyToObjectResult treats a
        // mapping with a null entry as a header field.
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
     * 转换解析入参字段
     *
     * @param entryEntityId 解析接口id
     * @param inputsentityDys 接口入参引入字段视图动态对象
     * @return 入参字段集合
     */
    private static List<FieldProp> transforInputDyToObject(Long entryEntityId, DynamicObjectCollection inputsentityDys) {
        List<FieldProp> inputList = new ArrayList<>(8); // 字段集合
        for (DynamicObject dy : inputsentityDys) {
            Long inputsentryentityid = dy.getLong("inputsentryentityid"); // 入参目标实体id

            // Rows for other interface entries are skipped, as in the output converter.
            if (!entryEntityId.equals(inputsentryentityid)) { // 目标实体id不一致的时候不转换
                continue;
            }
            FieldProp prop = new FieldProp();

            Long id = dy.getLong("id");
            Long pid = dy.getLong("pid");
            String inputsfieldid = dy.getString("inputsfieldid");
            String inputsfieldname = dy.getString("inputsfieldname");
            String inputsfieldtype = dy.getString("inputsfieldtype");
            String inputsthirdfieldid = dy.getString("inputsthirdfieldid");
            String inputsthirdfieldname = dy.getString("inputsthirdfieldname");
            String inputsthirdfieldtype = dy.getString("inputsthirdfieldtype");

            prop.setId(id.toString());
            prop.setParentId(pid.toString());
            // The entity key records which collection the prop came from; the input and output
            // converters differ only in this value and in the column prefix they read.
            prop.setEntityKey("inputsentity");
            prop.setEntryentityid(inputsentryentityid.toString());

            prop.setKey(inputsfieldid);
            prop.setName(inputsfieldname);
            prop.setDataType(inputsfieldtype);

            prop.setThirdfieldid(inputsthirdfieldid);
            prop.setThirdfieldname(inputsthirdfieldname);
            prop.setThirdfieldtype(inputsthirdfieldtype);
            inputList.add(prop);
        }
        return inputList;
    }

    /**
     * 转换出参字段
     *
     * @param entryEntityId 解析接口id
     * @param outputsentityDys 接口出参引入字段视图动态对象
     * @return 出参字段集合
     */
    public static List<FieldProp> transforOutputDyToObject(Long entryEntityId, DynamicObjectCollection outputsentityDys) {
        // Mirrors transforInputDyToObject but reads the outputs-prefixed columns and tags each
        // prop with outputsentity.
        List<FieldProp> outputList = new ArrayList<>(8); // 字段集合
        for (DynamicObject dy : outputsentityDys) {
            Long outputsentryentityid = dy.getLong("outputsentryentityid"); // 出参目标实体id

            if (!entryEntityId.equals(outputsentryentityid)) { // 目标实体id不一致的时候不转换
                continue;
            }
            FieldProp prop = new FieldProp();

            Long id = dy.getLong("id");
            Long pid = dy.getLong("pid");
            String outputsfieldid = dy.getString("outputsfieldid");
            String outputsfieldname = dy.getString("outputsfieldname");
            String outputsfieldtype = dy.getString("outputsfieldtype");
            String outputsthirdfieldid = dy.getString("outputsthirdfieldid");
            String outputsthirdfieldname = dy.getString("outputsthirdfieldname");
            String outputsthirdfieldtype = dy.getString("outputsthirdfieldtype");

            prop.setId(id.toString());
            prop.setParentId(pid.toString());
            prop.setEntityKey("outputsentity");
            prop.setEntryentityid(outputsentryentityid.toString());

            prop.setKey(outputsfieldid);
            prop.setName(outputsfieldname);
            prop.setDataType(outputsfieldtype);

            prop.setThirdfieldid(outputsthirdfieldid);
            prop.setThirdfieldname(outputsthirdfieldname);
            prop.setThirdfieldtype(outputsthirdfieldtype);
            outputList.add(prop);
        }
        return outputList;
    }

    /**
     * 解析结果转换为方案设置单据
     *
     * @param load 保存的标准单据
     * @param model 解析模型参数
     * @param inputMapping 出入参字段关系
     * @param outputFields 出参关系
     * @param standardObject 解析返回结果
     * @param orgId 组织
     * @return 标准单据数据
     */
    public static DynamicObject parseResultToStandardDy(DynamicObject load, ProgrammeParserModel model, List<ParseFieldMapping> inputMapping,
                                                        List<ParseFieldMapping> outputFields, Object standardObject, Long orgId) {
        // A null result returns null without touching or saving load.
        if (standardObject == null) {
            return null;
        }

        List<String> entityKeyList = model.getStandardEntityKeys();
        String standardBillKey = model.getStandardBillKey(); // 标准单据标识

        // With a blank standard bill key nothing is created, filled or saved, and load is returned
        // as passed, possibly null.
        if (StringUtils.isNotBlank(standardBillKey)) {
            // 初始化标准单据
            if (load == null) {
                // A new bill gets org only when its type has that field, then a fresh global id, a
                // bill number from the code rule and status C, all before any mapped data is
                // written.
                load = BusinessDataServiceHelper.newDynamicObject(standardBillKey);
                if (load.containsProperty("org")) { // 如果存在组织字段 就赋值组织
                    load.set("org", orgId);
                }
                Long genGlobalLongId = DBServiceHelper.genGlobalLongId();
                load.set("id", genGlobalLongId);

                String codeRule = CodeRuleUtil.getCodeRule(standardBillKey);
                load.set("billno", codeRule);
                load.set("billstatus", "C");
            }

            // 接口拉取标识
            String apipurpose = model.getApipurpose();
            // Only a Map result is written into the bill; any other result, such as a list, skips
            // straight to the input values below.
            if (standardObject instanceof Map) {
                // When the entity key list contains bill, the whole map is written at header level
                // with no entry row and the other keys in the list are not iterated here; lists
                // inside the map reach entries through setStandardDy.
                if (entityKeyList.contains("bill")) {// 单据级
                    setStandardDy(load, null, outputFields, "bill", standardObject, entityKeyList, apipurpose);
                } else {
                    // Otherwise the same map is written once per entity key into one new row of
                    // that entry. Each entry is cleared first unless apipurpose is D, in which
                    // case the row is appended to the existing ones. Example: keys entry1 and
                    // entry2 each get one new row filled from the same map.
                    for (String entryKey : entityKeyList) {
                        DynamicObjectCollection dynamicObjectCollection = load.getDynamicObjectCollection(entryKey);
                        if (!"D".equals(apipurpose)) { // 接口目的为D时不清空老分录数据
                            dynamicObjectCollection.clear();
                        }
                        DynamicObject entityKeyDy = dynamicObjectCollection.addNew();
                        setStandardDy(load, entityKeyDy, outputFields, entryKey, standardObject, entityKeyList, apipurpose);
                    }
                }
            }

            // Input values are applied after the output data, so an input value overrides a header
            // field of the same name set from the result. Mappings without a field name or value,
            // and fields the bill does not have, are skipped.
            for (ParseFieldMapping inputField : inputMapping) {
                String sourceField = inputField.getSourceField();
                Object sourceValue = inputField.getSourceValue();
                if (sourceField == null || sourceValue == null) {
                    continue;
                }

                if (load.containsProperty(sourceField)) {
                    load.set(sourceField, sourceValue);
                }
            }
            // Saving happens for any non-blank bill key, including when the result was not a Map
            // and only input values were written.
            PbdBussinessInfoUtils.save(load);
        }
        return load;
    }

    /**
     * 解析结果转换为新的标准单据key
     *
     * @param model 解析模型参数
     * @param outputFields 出参关系
     * @param result 接口结果
     * @return 转换后的结果
     */
    public static Object parseResultToStandardBillKey(ProgrammeParserModel model, List<ParseFieldMapping> outputFields, Object result) {
        // A list result becomes a list of renamed maps; elements that are not maps, and empty
        // maps, are dropped.
        Map<String, Object> mapAll = new HashMap<>(8); // 最外层出参
        if (result instanceof List) {
            List<Map<String, Object>> list = new ArrayList<>(8);
            List<Map<String, Object>> listApi = (List<Map<String, Object>>)result;

            for (Object obj : listApi) {
                if (obj instanceof Map) {
                    Map<String, Object> mapApi = (Map<String, Object>)obj;
                    if (CollectionUtils.isEmpty(mapApi)) {
                        continue;
                    }
                    Map<String, Object> map = parseMapToStandard(model, outputFields, mapApi);

                    list.add(map);

                }
            }
            // If any output mapping has a top entry, the list is wrapped in a one-key map under
            // the first such top entry in mapping order; otherwise the bare list is returned.
            // Example: a mapping split from items.line.qty wraps the list as items mapped to the
            // list.
            Optional<ParseFieldMapping> findFirst =
                    outputFields.stream().filter(out -> out.getSourceTopEntry() != null).findFirst();
            if (findFirst.isPresent()) {
                ParseFieldMapping parseFieldMapping = findFirst.get();
                mapAll.put(parseFieldMapping.getSourceTopEntry(), list);
                return mapAll;
            }
            return list;
        } else if (result instanceof Map) {
            // A single map is renamed directly; any other result type yields null.
            return parseMapToStandard(model, outputFields, result);
        }
        return null;
    }

    /**
     * 处理多分录和分录中再有分录的情况
     *
     * @param model 解析模型参数
     * @param sourceField 原始字段
     * @param outputFields 出参集合
     * @param result 出参结果
     * @return 以原始字段为key的结果
     */
    public static Map<String, Object> parseMoreEntryResultToStandardBillKey(ProgrammeParserModel model, String sourceField,
                                                                            List<ParseFieldMapping> outputFields, Object result) {
        // parseMapToStandard calls this for each nested value; the returned map holds at most one
        // key, sourceField.
        Map<String, Object> mapAll = new HashMap<>(8); // 最外层出参
        if (result instanceof List) {
            List<Map<String, Object>> list = new ArrayList<>(8);
            List<Map<String, Object>> listApi = (List<Map<String, Object>>)result;
            for (Object obj : listApi) {
                // If any element is not a map, the list is treated as a plain value array and
                // stored unchanged under sourceField, discarding maps already renamed. Example: a
                // list of 1 and 2 is stored as is.
                if (!(obj instanceof Map)) { // 分录下面数据非对象
                    mapAll.put(sourceField, listApi);
                    return mapAll;
                }
                Map<String, Object> mapApi = (Map<String, Object>)obj;
                if (CollectionUtils.isEmpty(mapApi)) {
                    continue;
                }
                Map<String, Object> map = parseMapToStandard(model, outputFields, mapApi);

                list.add(map);

            }
            // The top-entry test looks at every output mapping, not just those under sourceField.
            // With no top entry anywhere only the first renamed element is kept, turning a list
            // into a single object, and an empty list adds no key.
            Optional<ParseFieldMapping> findFirst =
                    outputFields.stream().filter(out -> out.getSourceTopEntry() != null).findFirst();
            if (findFirst.isPresent()) {
                mapAll.put(sourceField, list);
            } else {
                if (!CollectionUtils.isEmpty(list)) {
                    mapAll.put(sourceField, list.get(0));
                }
            }
        } else if (result instanceof Map) {
            // A nested map is renamed with the same full mapping list and stored under
            // sourceField.
            Map<String, Object> map = parseMapToStandard(model, outputFields, result);
            mapAll.put(sourceField, map);
        } else {
            // Scalars reached this way are stored without type conversion.
            mapAll.put(sourceField, result);
        }
        return mapAll;
    }

    /**
     * 解析块到元素转换成标准单据属性
     * @param model 解析模型参数
     * @param outputFields 出参关系
     * @param result 接口结果
     * @return 标准单据属性结果
     */
    private static Map<String, Object> parseMapToStandard(ProgrammeParserModel model, List<ParseFieldMapping> outputFields, Object result) {
        // Keys of the API map are third-party field names; each is matched against getThirdField
        // of every mapping.
        Map<String, Object> map = new HashMap<>(8);

        Map<String, Object> mapApi = (Map<String, Object>)result;
        for (Map.Entry<String, Object> entry : mapApi.entrySet()) {
            String thirdField = entry.getKey();
            Object object = entry.getValue();
            List<ParseFieldMapping> parseFieldMappings =
                    outputFields.stream().filter(out -> thirdField.equals(out.getThirdField())).collect(Collectors.toList());
            // One third-party field can feed several standard fields, each getting its own key.
            if (!CollectionUtils.isEmpty(parseFieldMappings)) {
                for (ParseFieldMapping outputsField : parseFieldMappings) {
                    String sourceField = outputsField.getSourceField();
                    String sourceDatatype = outputsField.getSourceDatatype();

                    // Lists and maps recurse through parseMoreEntryResultToStandardBillKey, which
                    // calls back into this method for each nested map, so the depth follows the
                    // nesting of the result; its one-key map is merged in with putAll.
                    if (object instanceof List) {
                        Map<String, Object> standardObject =
                                parseMoreEntryResultToStandardBillKey(model, sourceField, outputFields, object);
                        map.putAll(standardObject);
                    } else if (object instanceof Map) {
                        Map<String, Object> standardObject =
                                parseMoreEntryResultToStandardBillKey(model, sourceField, outputFields, object);
                        map.putAll(standardObject);
                    } else {
                        // Scalars are converted by the mapping's standard data type. Example:
                        // qty_api with value 5 and a mapping from qty_api to qty stores the
                        // converted value under qty.
                        Object sourceValue = FieldTypeUtil.transferFieldValue(sourceDatatype, object);
                        map.put(sourceField, sourceValue);
                    }

                }
            } else { // 面值 无法在字段关系中找到对应的值
                // Unmapped third-party fields pass through under their original name, so the
                // result can mix standard and third-party keys; in this HashMap a later put with
                // the same key replaces an earlier one.
                map.put(thirdField, object);
            }
        }
        return map;
    }

    /**
     * 保存标准单据数据
     *
     * @param load 标准单据数据
     * @param entityKeyDy 分录数据
     * @param outputFields 出参关系
     * @param entryKey 分录key
     * @param standardObject 标准单据结果
     * @param entityKeyList 分录key集合
     * @param apipurpose 接口预期目的
     */
    private static void setStandardDy(DynamicObject load, DynamicObject entityKeyDy, List<ParseFieldMapping> outputFields, String entryKey,
                                      Object standardObject, List<String> entityKeyList, String apipurpose) {
        // Only Map input is handled; keys here are standard field names, and a key matched by no
        // mapping's source field is ignored.
        if (standardObject instanceof Map) {
            Map<String, Object> map = (Map<String, Object>)standardObject;
            Set<Map.Entry<String, Object>> entrySet = map.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                Object value = entry.getValue();
                Optional<ParseFieldMapping> findFirst = outputFields.stream().filter(out -> key.equals(out.getSourceField())).findFirst();
                if (findFirst.isPresent()) {
                    // A list counts as entry data if any element is a map; a list with none,
                    // including an empty list, is set as a single value.
                    if (value instanceof List) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>)value;
                        boolean isMap = false;
                        for (Object o : list) {
                            if (o instanceof Map) {
                                isMap = true;
                                break;
                            }
                        }
                        if (isMap) {
                            saveStandardEntity(load, entityKeyDy, outputFields, key, list, entityKeyList, apipurpose);
                        } else {
                            //  不是map说明是基础字段数组的值
                            PbdDynamicObjectUtils.setValue(load, entityKeyDy, key, value);
                        }

                    } else {
                        // Scalars and nested maps are both passed to PbdDynamicObjectUtils with
                        // the current entry row, which is null at header level.
                        PbdDynamicObjectUtils.setValue(load, entityKeyDy, key, value);
                    }
                }

            }
            // The header update time is stamped only when bill is the sole entity key. An entry
            // row gets a field named entry key plus updatetime if its type has one, for example
            // entryupdatetime for key entry; this also applies to rows created by
            // saveStandardEntity, which passes its key as entryKey.
            if ("bill".equals(entryKey)) {// 单据级迭代原值
                if (!CollectionUtils.isEmpty(entityKeyList) && entityKeyList.size() == 1) {
                    load.set("updatetime", Timestamp.valueOf(LocalDateTime.now()));
                }
            } else {
                String updatetimeField = entryKey + "updatetime";
                if (entityKeyDy != null && entityKeyDy.containsProperty(updatetimeField)) {
                    entityKeyDy.set(updatetimeField, Timestamp.valueOf(LocalDateTime.now()));
                }
            }
        }
    }

    /**
     * 保存标准单据的分录信息
     *
     * @param load 标准单据数据
     * @param entityKeyDy 分录数据
     * @param outputFields 出参关系
     * @param key 原始字段
     * @param list 值
     * @param entityKeyList 分录key集合
     * @param apipurpose 接口目的
     */
    private static void saveStandardEntity(DynamicObject load, DynamicObject entityKeyDy, List<ParseFieldMapping> outputFields, String key,
                                           List<Map<String, Object>> list, List<String> entityKeyList, String apipurpose) {
        // The key is looked up on the header object load, not on the current entry row, even for
        // lists nested inside an entry.
        if (load.containsProperty(key)) {
            DynamicObjectCollection dynamicObjectCollection = load.getDynamicObjectCollection(key);
            // As in parseResultToStandardDy, purpose D appends rows to the existing entry instead
            // of replacing them.
            if (!"D".equals(apipurpose)) { // 接口目的为D时不清空老分录数据
                dynamicObjectCollection.clear();
            }
            // Each map becomes a new row filled by setStandardDy, which recurses for lists inside
            // it.
            for (Map<String, Object> mapentity : list) {
                entityKeyDy = dynamicObjectCollection.addNew();
                setStandardDy(load, entityKeyDy, outputFields, key, mapentity, entityKeyList, apipurpose);
            }
        } else {
            // When the bill has no property of that name, the whole list is handed to
            // PbdDynamicObjectUtils as one value.
            PbdDynamicObjectUtils.setValue(load, entityKeyDy, key, list);
        }
    }

    /**
     * 将实体中的数据转换为返回值
     *
     * @param load 标准单据数据
     * @param model 解析配置参数
     * @param outputMapping 出参原始字段关系
     * @return 出参结果
     */
    public static Map<String, Object> parseDyToObjectResult(DynamicObject load, ProgrammeParserModel model,
                                                            List<ParseFieldMapping> outputMapping) {

        // Reverses the mapping: result keys are standard source fields, and each entry becomes a
        // list of per-row maps under its entity key.
        Map<String, Object> map = new HashMap<>(8);
        List<String> entityKeyList = model.getStandardEntityKeys();
        if (!CollectionUtils.isEmpty(entityKeyList)) {
            for (String entityKey : entityKeyList) {

                // bill stands for the header, whose fields are read after this loop.
                if ("bill".equals(entityKey)) {// 单据级迭代原值
                    continue;
                }

                // Only mappings whose source entry equals this entity key give row fields. An
                // entity key the bill lacks adds no key to the result.
                List<ParseFieldMapping> collect =
                        outputMapping.stream().filter(out -> (entityKey.equals(out.getSourceEntry()))).collect(Collectors.toList());
                if (load.containsProperty(entityKey)) {
                    List<Object> list = new ArrayList<>(8);
                    DynamicObjectCollection dynamicObjectCollection = load.getDynamicObjectCollection(entityKey);
                    for (DynamicObject dy : dynamicObjectCollection) {
                        IDataEntityType entryDataEntityType = dy.getDataEntityType();
                        DataEntityPropertyCollection entryProperties = entryDataEntityType.getProperties();

                        // Every row map gets the same set of keys, with null values kept.
                        Map<String, Object> item = new HashMap<>(8);
                        for (ParseFieldMapping outputsField : collect) {
                            String sourceField = outputsField.getSourceField();

                            putSourceValue(dy, item, entryProperties, sourceField);

                        }
                        list.add(item);
                    }
                    map.put(entityKey, list);
                }

            }
        }

        // 单据头非分录数据
        List<ParseFieldMapping> collect =
                outputMapping.stream().filter(out -> (out.getSourceEntry() == null)).collect(Collectors.toList());
        // Header fields are the mappings with no source entry; mappings whose entry is not in the
        // entity key list are not read anywhere.
        IDataEntityType loadDataEntityType = load.getDataEntityType();
        DataEntityPropertyCollection loadProperties = loadDataEntityType.getProperties();
        for (ParseFieldMapping outputsField : collect) {
            String sourceField = outputsField.getSourceField();
            // A header mapping named like an entity key is skipped so it does not replace the row
            // list already stored under that key with the raw collection.
            if (!CollectionUtils.isEmpty(entityKeyList) && entityKeyList.contains(sourceField)) {// 排除单据头分录字段
                continue;
            }
            putSourceValue(load, map, loadProperties, sourceField);
        }

        return map;
    }

    /**
     * 设置出参字段值内容
     *
     * @param dy  标准单据数据
     * @param map 出参结果集合
     * @param loadProperties 实体属性集合
     * @param sourceField 字段信息
     */
    private static void putSourceValue(DynamicObject dy, Map<String, Object> map, DataEntityPropertyCollection loadProperties,
                                       String sourceField) {
        // Large text fields are read from the companion property named field plus _tag, other
        // fields directly. The property collection must belong to the type of dy, which is why
        // entry rows pass their own row type and the header passes the type of load.
        IDataEntityProperty iDataEntityProperty = loadProperties.get(sourceField);

        if (iDataEntityProperty instanceof LargeTextProp) {
            Object object = dy.get(sourceField + "_tag");
            map.put(sourceField, object);
        } else {
            Object sourceValue = dy.get(sourceField);
            map.put(sourceField, sourceValue);
        }
    }

}
