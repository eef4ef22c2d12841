/*
 * Builds ProgrammeParserModel objects that describe which external API calls to run for a bill, an
 * operation and an organization. parse first loads the enabled programmes for the bill key and
 * operator and keeps those whose organization entries cover orgId, or that are whole-group with no
 * organization entries. It then bulk-loads their links and standard APIs, and makes one model per
 * entry row whose apipurpose matches, keyed by the entry ID in seq order. Last, it loads the rule
 * configs that use those same entry IDs as primary keys, to attach field maps, check rules and
 * plugin lists. A missing rule config raises KDBizException.
 */
package kd.scm.pbd.common.helper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scm.pbd.common.entity.FieldMappingModel;
import kd.scm.pbd.common.entity.PluginModel;
import kd.scm.pbd.common.entity.ProgrammeParserModel;
import kd.scm.pbd.common.utils.PbdCreditUtils;

/**
 * 解析业务调用方案帮助类
 */

public class PbdProgrammeParserHelper {

    /**
     * 调用业务方案解析器
     *
     * @param orgId        组织ID
     * @param entityKey    单据编码
     * @param operator     操作
     * @param apipurpose   方案类型
     * @return Map<业务调用分录ID, ProgrammeParserModel>
     */
    public static Map<Long, ProgrammeParserModel> parse(Long orgId, String entityKey, String operator, String apipurpose) {

        // The trace key simply joins the three values, so entityKey "bill", operator "save" and
        // orgId 100 give "billsave100".
        String tracerKey = entityKey + operator + orgId;
        // try-with-resources closes the span even when the query or the parsing throws.
        try (TraceSpan span = Tracer.create("PbdProgrammeParserHelper.parse", tracerKey);) {
            List<DynamicObject> availableProgrammeDy = findAvailableProgramme(orgId, entityKey, operator);
            return parse(orgId, availableProgrammeDy, apipurpose);
        }
    }

    private static Map<Long, ProgrammeParserModel> parse(Long orgId, List<DynamicObject> availableProgrammeDy, String apipurpose) {

        Map<Long, ProgrammeParserModel> map = parseProgramme(orgId, availableProgrammeDy, apipurpose);
        // With no matching entry rows the rule-config load is skipped entirely and the caller gets
        // a new, empty map.
        if (CollectionUtils.isEmpty(map)) {
            return new HashMap<>();
        }
        parseRules(map);
        return map;
    }

    private static void parseRules(Map<Long, ProgrammeParserModel> map) {

        // The keys are business-call entry IDs, which double as primary keys of
        // pbd_service_rule_config, so each entry needs a rule config saved under the same ID.
        Set<Long> apipkIds = map.keySet();
        DynamicObject[] ruleDys = BusinessDataServiceHelper.load(apipkIds.toArray(), EntityMetadataCache.getDataEntityType("pbd_service_rule_config"));
        if (ruleDys != null && ruleDys.length > 0) {
            // Fewer loaded configs than models means at least one entry has no config, and the
            // whole parse fails; for example, 3 models and 2 configs throw here.
            if (map.size() > ruleDys.length) {
                throw new KDBizException(ResManager.loadKDString("未配置业务调用方案业务规则配置，请通过外部数据对接配置业务方案配置模块配置后查询。", "PbdProgrammeParserHelper_1", "scm-pbd-common", new Object[0]));
            }
            for (DynamicObject dy : ruleDys) {
                Long pkValue = (Long) dy.getPkValue();
                // The IDs loaded come from the map's own key set, so each loaded config finds the
                // model that parseProgramme built for it.
                ProgrammeParserModel model = map.get(pkValue);
                //方案配置-输入字段映射表
                DynamicObjectCollection inputsfieldmap = dy.getDynamicObjectCollection("inputsfieldmap");
                //解析输入字段映射表
                parseInputsFieldMap(inputsfieldmap, model, "input");
                //方案配置-输出字段映射表
                DynamicObjectCollection outputsfieldmap = dy.getDynamicObjectCollection("outputsfieldmap");
                //解析输出字段映射表
                parseInputsFieldMap(outputsfieldmap, model, "output");
                //方案配置-输入校验规则表
                DynamicObjectCollection inputscheckdata = dy.getDynamicObjectCollection("inputscheckdata");
                // The same parser serves both check tables, and the type string picks the input or
                // output column names.
                parseInputsCheckData(inputscheckdata, model, "input");
                //方案配置-输出校验规则表
                DynamicObjectCollection outputscheckdata = dy.getDynamicObjectCollection("outputscheckdata");
                parseInputsCheckData(outputscheckdata, model, "output");
                //方案配置-插件配置
                DynamicObjectCollection pluginpolicyfield = dy.getDynamicObjectCollection("pluginpolicyfield");
                // Plugin settings come from two collections with different column suffixes, so
                // they are parsed by two separate methods into two lists on the model.
                parsePluginPolicyField(pluginpolicyfield, model);
                //方案配置-插件(业务规则)
                DynamicObjectCollection pluginpolicyrule = dy.getDynamicObjectCollection("pluginpolicyrule");
                parsePluginPolicyRule(pluginpolicyrule, model);

                // This puts back the same instance under an existing key, so the map's keys and
                // iteration order stay unchanged.
                map.put(pkValue, model);
            }
            return;
        }
        // A null or empty load result also fails, with the same message as a partial result.
        throw new KDBizException(ResManager.loadKDString("未配置业务调用方案业务规则配置，请通过外部数据对接配置业务方案配置模块配置后查询。", "PbdProgrammeParserHelper_1", "scm-pbd-common", new Object[0]));
    }

    private static Map<Long, ProgrammeParserModel> parseProgramme(Long orgId, List<DynamicObject> availableProgrammeDy, String apipurpose) {

        // These three maps are empty here and are filled by loadData, so each link and standard
        // API is read once per parse, not once per entry.
        Map<Object, DynamicObject> linkLoads = new HashMap<>(8);
        Map<Object, DynamicObject> standardapiLoads = new HashMap<>(8);
        Map<Object, String> linkOpenStatusMap = new HashMap<>(8);
        loadData(orgId, availableProgrammeDy, linkLoads, standardapiLoads, linkOpenStatusMap);

        // LinkedHashMap keeps insertion order, which follows the programme query order and, within
        // a programme, the seq order of its entries.
        Map<Long, ProgrammeParserModel> map = new LinkedHashMap<>(8);
        // One timestamp is shared by every model built in this parse.
        Date time = KDDateUtils.now();
        for (DynamicObject dy : availableProgrammeDy) {

            DynamicObjectCollection entitys = dy.getDynamicObjectCollection("apiassosettingentity");
            //单据调用方案-网络
            DynamicObject linkDy = dy.getDynamicObject("link");
            Long pkId = (Long) dy.getPkValue();
            // The link and system-source values default to 0L and "" when the programme has no
            // link or the loaded link has no system source.
            Long link = 0L;
            Long syssource = 0L;
            String syssourceNumber = "";
            if (linkDy != null) {
                link = (Long) linkDy.getPkValue();
                // The system source is read from the link loaded from cache in loadData, not from
                // the reference on the programme, which was loaded with limited properties.
                DynamicObject loadSingleLink = linkLoads.get(linkDy.getPkValue());
                if (loadSingleLink != null) {
                    DynamicObject syssourceDy = loadSingleLink.getDynamicObject("syssource");
                    if (syssourceDy != null) {
                        syssource = (Long) syssourceDy.getPkValue();
                        syssourceNumber = syssourceDy.getString("number");
                    }
                }
            }
            //单据调用方案-单据
            DynamicObject billentityDy = dy.getDynamicObject("billentity");
            String billentity = "";
            if (billentityDy != null) {
                billentity = (String) billentityDy.getPkValue();
            }
            //单据调用方案-分组
            DynamicObject groupDy = dy.getDynamicObject("group");
            Long group = 0L;
            if (groupDy != null) {
                group = (Long) groupDy.getPkValue();
            }
            //单据调用方案-触发类型
            String triggertype = dy.getString("triggertype");
            //单据调用方案-操作
            String operatorStr = dy.getString("operator");

            //按照业务方案-业务调用方案-条目序号升序排列
            List<DynamicObject> entrysSorted = entitys.stream()
                    .sorted(Comparator.comparing((DynamicObject row) -> row.getInt("seq")))
                    .collect(Collectors.toList());

            for (DynamicObject entity : entrysSorted) {

                //方案类型
                String entryApipurpose = entity.getString("apipurpose");
                // A null requested apipurpose skips every entry, and the method then returns an
                // empty map.
                if (apipurpose == null || !apipurpose.equals(entryApipurpose)) {
                    continue;
                }

                ProgrammeParserModel model = new ProgrammeParserModel();
                // The map key is the entry ID, while model.setId below records the programme ID
                // pkId; several models can share one programme ID.
                Long pkValue = (Long) entity.getPkValue();
                //标准单据
                String standardBillKey = "";
                //实体编码
                String standardEntityKeys = "";
                // The returned object is the cache-loaded standard API, or null, and
                // buildPlatformApi searches its rows for the matching platform API.
                DynamicObject standardapiDy = buildStandardApiAndReturn(standardapiLoads, entity, model, standardBillKey, standardEntityKeys);

                buildPlatformApi(entity, model, standardapiDy);

                //业务调用-生效状态
                Integer effectiveness = entity.getInt("effectiveness");

                model.setLink(link);
                // The open status is null when the programme has no link (key 0L is never loaded)
                // or when the link does not apply to this organization.
                model.setOpenStatusLink(linkOpenStatusMap.get(link));
                model.setSyssource(syssource);
                model.setSyssourceNumber(syssourceNumber);
                model.setBillentity(billentity);
                model.setGroup(group);
                model.setTriggertype(triggertype);
                model.setOperator(operatorStr);
                model.setEffectiveness(effectiveness);
                // The requested apipurpose is stored; the filter above ensures it equals the
                // entry's own value.
                model.setApipurpose(apipurpose);
                model.setId(pkId);
                model.setDateTime(time);
                map.put(pkValue, model);
                model.setOrgId(orgId);
            }
        }
        return map;
    }

    /**
     * Copies the entry's platform API fields into the model, with defaults of 0L and "" when the
     * entry has none, and resolves the standard-API row ID.
     */
    private static void buildPlatformApi(DynamicObject entity, ProgrammeParserModel model, DynamicObject standardapiDy) {

        //业务调用-开放平台api集合
        DynamicObject platformapiDy = entity.getDynamicObject("platformapi");
        Long platformapi = 0L;
        String platformApiNumber = "";
        String platformApiFullName = "";
        String platformApiName = "";
        String contype = "";
        if (platformapiDy != null) {
            platformapi = (Long) platformapiDy.getPkValue();
            platformApiNumber = platformapiDy.getString("number");
            platformApiFullName = platformapiDy.getString("full_name");
            contype = platformapiDy.getString("contype");
            platformApiName = platformapiDy.getString("name");
        }

        //查询平台API是否与标准API是否存在关系，存在则取该行分录ID
        Long entryEntityId = null;
        // standardapiDy is the cache-loaded standard API, or null when the entry has no standard
        // API or it was not found in cache.
        if (standardapiDy != null) {
            DynamicObjectCollection entryentitys = standardapiDy.getDynamicObjectCollection("entryentity");
            if (!CollectionUtils.isEmpty(entryentitys)) {
                for (DynamicObject entryentity : entryentitys) {
                    DynamicObject entryPlatformapiDy = entryentity.getDynamicObject("platformapi");
                    // The first standard-API row whose platform API key equals this entry's
                    // platform API gives the entry ID. Rows with no platform API are passed over, and
                    // without a match it stays null.
                    if (platformapiDy != null && entryPlatformapiDy != null && platformapi.equals(entryPlatformapiDy.getPkValue())) {
                        entryEntityId = (Long) entryentity.getPkValue();
                        break;
                    }
                }
            }
        }

        //开放平台API连接类型
        model.setContype(contype);
        //标准API分录ID
        model.setStandardEntryEntityId(entryEntityId);
        //业务调用-开放平台API（API集合）
        model.setPlatformapi(platformapi);
        //开放平台API-编码
        model.setPlatformApiNumber(platformApiNumber);
        model.setPlatformApiFullName(platformApiFullName);
        model.setPlatformApiName(platformApiName);
    }

    /**
     * Records the standard API ID, the loaded object, its source bill key and its entity keys on
     * the model, and returns the loaded object for buildPlatformApi.
     */
    private static DynamicObject buildStandardApiAndReturn(Map<Object, DynamicObject> standardapiLoads, DynamicObject entity, ProgrammeParserModel model, String standardBillKey, String standardEntityKeys) {

        //业务调用-标准API
        DynamicObject standardapiDy = entity.getDynamicObject("standardapi");
        Long standardapi = 0L;
        if (standardapiDy != null) {
            standardapi = (Long) standardapiDy.getPkValue();
            // The reference is replaced with the full object loaded from cache; if the cache has
            // no entry it becomes null, while standardapi still keeps the ID.
            standardapiDy = standardapiLoads.get(standardapiDy.getPkValue());

            if (standardapiDy != null) {
                //源数据
                DynamicObject source = standardapiDy.getDynamicObject("source");
                if (source != null) {
                    //源数据-单据标识
                    DynamicObject billKey = source.getDynamicObject("source");
                    if (billKey != null) {
                        standardBillKey = (String) billKey.getPkValue();
                    }
                    //源数据-实体编码
                    standardEntityKeys = source.getString("entitycode");
                }
            }
        }
        model.setStandardapi(standardapi);
        model.setLoadSingleStandardapi(standardapiDy);
        model.setStandardBillKey(standardBillKey);
        // For example, "a,,b" becomes the list [a, b], and a blank string becomes an empty list.
        model.setStandardEntityKeys(getEntityKeyList(standardEntityKeys));
        return standardapiDy;
    }

    /**
     * 加载相关数据
     *
     * @param orgId             组织ID
     * @param linkLoads         网络加载
     * @param standardapiLoads  标准API加载
     * @param linkOpenStatusMap 链接的生效状态
     */
    private static void loadData(Long orgId, List<DynamicObject> availableProgrammeDy, Map<Object, DynamicObject> linkLoads, Map<Object, DynamicObject> standardapiLoads, Map<Object, String> linkOpenStatusMap) {

        // The ID lists can hold duplicates when several programmes share a link or several entries
        // share a standard API.
        List<Object> linkPkIds = new ArrayList<>(8);
        List<Object> standardapiIds = new ArrayList<>(8);
        for (DynamicObject dy : availableProgrammeDy) {
            //单据调用方案-网络
            DynamicObject linkDy = dy.getDynamicObject("link");
            if (linkDy != null) {
                linkPkIds.add(linkDy.getPkValue());
            }
            DynamicObjectCollection entitys = dy.getDynamicObjectCollection("apiassosettingentity");
            for (DynamicObject entity : entitys) {
                //业务调用-标准API
                DynamicObject standardapiDy = entity.getDynamicObject("standardapi");
                if (standardapiDy != null) {
                    standardapiIds.add(standardapiDy.getPkValue());
                }
            }
        }

        if (!CollectionUtils.isEmpty(linkPkIds)) {
            // loadFromCache returns a map keyed by primary key, and the lookups in parseProgramme
            // use the same key.
            Map<Object, DynamicObject> loads = BusinessDataServiceHelper.loadFromCache(linkPkIds.toArray(), "pbd_credit_link");
            if (!CollectionUtils.isEmpty(loads)) {
                for (Map.Entry<Object, DynamicObject> entry : loads.entrySet()) {
                    // The starting "1" is always replaced by getLinkOpenStatus, which returns null
                    // when the link does not cover orgId.
                    String linkOpenStatus = "1";
                    DynamicObject link = entry.getValue();
                    //获取有效的链接
                    Object linkPkId = entry.getKey();
                    linkOpenStatus = getLinkOpenStatus(orgId, link, linkOpenStatus);
                    // The status is stored per link ID, so every model that uses the same link
                    // gets the same status for this org.
                    linkOpenStatusMap.put(linkPkId, linkOpenStatus);
                }
            }
            linkLoads.putAll(loads);
        }
        if (!CollectionUtils.isEmpty(standardapiIds)) {
            Map<Object, DynamicObject> loads = BusinessDataServiceHelper.loadFromCache(standardapiIds.toArray(), "pbd_standard_api");
            standardapiLoads.putAll(loads);
        }
    }

    private static String getLinkOpenStatus(Long orgId, DynamicObject loadSingleLink, String linkOpenStatus) {
        //是否整个集团有效
        Boolean linkwholegroup = loadSingleLink.getBoolean("wholegroup");
        //从链接中获取组织
        Set<Long> entrySubordinateOrgsLink = PbdCreditUtils.getLinkCompanyOrgIds(loadSingleLink);
        String openStatusLink = null;
        // The link applies when it is marked whole-group or orgId is one of the company
        // organizations that PbdCreditUtils reads from it; otherwise null is returned.
        if (linkwholegroup || entrySubordinateOrgsLink.contains(orgId)) {
            //链接生效
            openStatusLink = loadSingleLink.getString("openstatus");
        }
        return openStatusLink;
    }

    /**
     * 字符串转为实体编码集合
     *
     * @param standardEntityKeys 实体编码
     * @return 实体编码集合
     */
    private static List<String> getEntityKeyList(String standardEntityKeys) {
        // Splits on commas and drops empty pieces; surrounding spaces are kept, so " a" stays "
        // a".
        List<String> entityKeyList = new ArrayList<>(8);
        if (StringUtils.isNotBlank(standardEntityKeys)) {
            String[] entityKeys = standardEntityKeys.split(",");
            for (String entityKey : entityKeys) {
                if ("".equals(entityKey)) {
                    continue;
                }
                entityKeyList.add(entityKey);
            }
        }
        return entityKeyList;
    }

    /**
     * 外部数据对接页面插件配置parse
     *
     * @param pluginpolicy 插件配置
     * @param model        插件配置model
     */
    private static void parsePluginPolicyField(DynamicObjectCollection pluginpolicy, ProgrammeParserModel model) {
        // An empty or missing collection leaves the model's plugin-field list unset instead of
        // setting an empty list.
        if (CollectionUtils.isEmpty(pluginpolicy)) {
            return;
        }

        List<PluginModel> pluginModelList = new ArrayList<>(8);
        // Rows are kept in collection order, and disabled plugins are kept too, with their enable
        // flag recorded.
        for (DynamicObject dy : pluginpolicy) {
            //插件对象
            PluginModel pluginModel = new PluginModel();
            pluginModel.setPlclassname(dy.getString("plclassnamefield"));
            pluginModel.setPldisplayname(dy.getString("pldisplaynamefield"));
            pluginModel.setPlisenable(dy.getBoolean("plisenablefield"));
            pluginModel.setPldescription(dy.getString("pldescriptionfield"));
            pluginModelList.add(pluginModel);
        }
        model.setPluginPolicyField(pluginModelList);
    }

    private static void parsePluginPolicyRule(DynamicObjectCollection pluginpolicy, ProgrammeParserModel model) {
        // An empty collection leaves the model's plugin-rule list unset; the columns read here end
        // in "rule" instead of "field".
        if (CollectionUtils.isEmpty(pluginpolicy)) {
            return;
        }

        List<PluginModel> pluginModelList = new ArrayList<>(8);
        for (DynamicObject dy : pluginpolicy) {
            //插件对象
            PluginModel pluginModel = new PluginModel();
            pluginModel.setPlclassname(dy.getString("plclassnamerule"));
            pluginModel.setPldisplayname(dy.getString("pldisplaynamerule"));
            pluginModel.setPlisenable(dy.getBoolean("plisenablerule"));
            pluginModel.setPldescription(dy.getString("pldescriptionrule"));
            pluginModelList.add(pluginModel);
        }
        model.setPluginPolicyRule(pluginModelList);
    }

    /**
     * A type other than "input" or "output" builds nothing and leaves both check lists unset.
     */
    private static void parseInputsCheckData(DynamicObjectCollection checkdata, ProgrammeParserModel model, String type) {
        if (CollectionUtils.isEmpty(checkdata)) {
            return;
        }

        List<FieldMappingModel> fieldMappingList = new ArrayList<>(8);
        if ("input".equals(type)) {
            for (DynamicObject dy : checkdata) {
                //字段对象
                FieldMappingModel fieldMapping = new FieldMappingModel();
                // Check rows fill the target constant and the remark, like input field-map rows,
                // but read the "rule" column names.
                fieldMapping.setSourcefield(dy.getString("inputsrcrulefield"));
                fieldMapping.setSourcefielddesc(dy.getString("inputsrcrulefielddesc"));
                fieldMapping.setFieldtype(dy.getString("inputruletype"));
                fieldMapping.setTargetfield(dy.getString("inputtarrulefield"));
                fieldMapping.setTargetfieldname(dy.getString("inputtarrulefieldname"));
                fieldMapping.setTargetconstant(dy.getString("inputtarruletconstant"));
                fieldMapping.setRemark(dy.getString("inputruleremark"));
                fieldMappingList.add(fieldMapping);
            }
            model.setInputscheckdata(fieldMappingList);
        } else if ("output".equals(type)) {
            for (DynamicObject dy : checkdata) {
                FieldMappingModel fieldMapping = new FieldMappingModel();
                fieldMapping.setSourcefield(dy.getString("outputsrcrulefield"));
                fieldMapping.setSourcefielddesc(dy.getString("outputsrcrulefielddesc"));
                fieldMapping.setFieldtype(dy.getString("outputruletype"));
                fieldMapping.setTargetfield(dy.getString("outputtarrulefield"));
                fieldMapping.setTargetfieldname(dy.getString("outputtarrulefieldname"));
                fieldMapping.setTargetconstant(dy.getString("outputtarruletconstant"));
                fieldMapping.setRemark(dy.getString("outputruleremark"));
                fieldMappingList.add(fieldMapping);
            }
            model.setOutputscheckdata(fieldMappingList);
        }
    }

    /**
     * 外部数据对接页面字段映射表parse
     *
     * @param fieldmap 字段映射表
     * @param model    对象
     * @param type     类型
     */
    private static void parseInputsFieldMap(DynamicObjectCollection fieldmap, ProgrammeParserModel model, String type) {
        if (CollectionUtils.isEmpty(fieldmap)) {
            return;
        }

        List<FieldMappingModel> fieldMappingList = new ArrayList<>(8);
        if ("input".equals(type)) {
            for (DynamicObject dy : fieldmap) {
                //字段对象
                FieldMappingModel fieldMapping = new FieldMappingModel();
                fieldMapping.setSourcefield(dy.getString("inputsourcefield"));
                fieldMapping.setSourcefielddesc(dy.getString("inputsourcefielddesc"));
                fieldMapping.setFieldtype(dy.getString("inputfieldtype"));
                fieldMapping.setTargetfield(dy.getString("inputtargetfield"));
                fieldMapping.setTargetfieldname(dy.getString("inputtargetfieldname"));
                fieldMapping.setRemark(dy.getString("inputremark"));
                fieldMapping.setTargetconstant(dy.getString("inputtargetconstant"));
                fieldMappingList.add(fieldMapping);
            }
            // Empty input leaves the list unset, so a consumer can tell a missing table from a
            // present one only by a null list.
            model.setInputsfieldmap(fieldMappingList);
        } else if ("output".equals(type)) {
            for (DynamicObject dy : fieldmap) {
                FieldMappingModel fieldMapping = new FieldMappingModel();
                fieldMapping.setSourcefield(dy.getString("outputsourcefield"));
                fieldMapping.setSourcefielddesc(dy.getString("outputsourcefielddesc"));
                fieldMapping.setFieldtype(dy.getString("outputfieldtype"));
                fieldMapping.setTargetfield(dy.getString("outputtargetfield"));
                fieldMapping.setTargetfieldname(dy.getString("outputtargetfieldname"));
                fieldMapping.setFormula(dy.getString("outputfieldformula"));
                fieldMapping.setFormuladesc(dy.getString("outputfieldformuladesc"));
                fieldMappingList.add(fieldMapping);
            }
            model.setOutputsfieldmap(fieldMappingList);
        }
    }

    /**
     * 查询可用的业务方案设置
     *
     * @param orgId     组织ID
     * @param entityKey 单据编码
     * @param operator  操作
     * @return List<DynamicObject>
     */
    private static List<DynamicObject> findAvailableProgramme(Long orgId, String entityKey, String operator) {

        // Only enabled programmes whose operator and bill entity match exactly are loaded; the
        // organization check follows in memory.
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and("operator", "=", operator);
        qFilter.and("billentity", "=", entityKey);
        // The selected properties include the organization entry fields read below and the entry
        // fields that parseProgramme reads.
        String selectProperties = "number,name,group,createorg,link,billentity,triggertype,operator,wholegroup,,apiassosettingentity.seq,apiassosettingentity.standardapi,apiassosettingentity.platformapi,apiassosettingentity.effectiveness,apiassosettingentity.apipurpose,orgentity.companyorg,orgentity.includesuborg";
        DynamicObject[] programmeDys = BusinessDataServiceHelper.load("pbd_service_programme", selectProperties, new QFilter[]{qFilter});
        List<DynamicObject> list = new ArrayList<>(8);
        if (programmeDys != null && programmeDys.length > 0) {
            for (DynamicObject dy : programmeDys) {
                DynamicObjectCollection entryEntitys = dy.getDynamicObjectCollection("orgentity");
                Boolean wholegroup = dy.getBoolean("wholegroup");
                // A whole-group programme with no organization rows applies to every org; a
                // whole-group programme that has rows still goes through the org check.
                if (wholegroup && CollectionUtils.isEmpty(entryEntitys)) {
                    list.add(dy);
                } else {
                    Set<Long> entrySubordinateOrgs = new HashSet<>(8);
                    Map<Long, Boolean> entryOrgIdIncludeSubOrgMap = new HashMap<>(8);
                    if (!CollectionUtils.isEmpty(entryEntitys)) {
                        for (DynamicObject orgdy : entryEntitys) {
                            //业务方案-所属组织分录
                            DynamicObject companyorg = orgdy.getDynamicObject("companyorg");
                            //业务方案-是否包含下级
                            Boolean includesuborg = orgdy.getBoolean("includesuborg");
                            // Rows without a company organization are skipped, and they add
                            // nothing to the set of organizations.
                            if (companyorg == null) {
                                continue;
                            }
                            // If two rows name the same organization, the later row's
                            // includesuborg flag replaces the earlier one.
                            entryOrgIdIncludeSubOrgMap.put((Long) companyorg.getPkValue(), includesuborg);
                        }
                        // PbdCreditUtils expands the organization-to-flag map into an ID set, and
                        // the flag for each org controls whether its lower-level orgs are added.
                        entrySubordinateOrgs = PbdCreditUtils.getAllSubordinateOrgs(entryOrgIdIncludeSubOrgMap, Boolean.FALSE);
                    }

                    // With no organization rows the set stays empty, so a programme that is not
                    // whole-group is dropped here.
                    if (entrySubordinateOrgs.contains(orgId)) {
                        list.add(dy);
                    }
                }
            }
        }
        return list;
    }


}
