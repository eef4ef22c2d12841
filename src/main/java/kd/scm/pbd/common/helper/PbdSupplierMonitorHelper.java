/*
 * Adds and removes monitoring for the selected supplier rows of a monitor bill. It calls the
 * remote business rules service, then records the outcome on the bill's rows and in
 * pbd_supplier_data. addMonitor gathers eligible supplier names and creates the monitoring group
 * remotely when the bill has none yet. It then submits the job, or reuses a stored jobid, and for
 * QiXinBao replies queries the job result to get a success count. analysisResult turns each raw
 * service reply into a TycMonitorResultDto whose data holds a group id, a job id or a count,
 * depending on the operator and the sysnumber. removeMonitor follows the same path with status C,
 * and assembleSelectRowIds turns a serialized list selection into the entry id set both entry
 * points take.
 */
package kd.scm.pbd.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.CodeRuleUtil;
import kd.scm.pbd.common.entity.TycMonitorResultDto;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 天眼查添加或者移除监控类
 *
 */
public class PbdSupplierMonitorHelper {

    /**
     * State value checked case-insensitively against the DTO state; QiXinBao results get it by
     * default because that reply carries no state.
     */
    private static final String OK = "OK";

    private static Log log = LogFactory.getLog(PbdSupplierMonitorHelper.class);

    /**
     * Returns a success message, or null when no selected row qualifies, group creation fails, the
     * reply cannot be parsed, the state is not OK or the success count is zero; dy must have org
     * set, since its primary key is read unconditionally below.
     */
    public static String addMonitor(DynamicObject dy, Set<Long> selectedRows, String operator) {
        DynamicObject org = dy.getDynamicObject("org");
        DynamicObjectCollection entryentity = dy.getDynamicObjectCollection("entryentity");
        // Only selected rows passing addMonitorCheck contribute names, and the joined list reaches
        // the service through the suppliernames field of dy.
        String suppliername = getColFieldDatas(entryentity, selectedRows, "suppliername", true, true);
        if (StringUtils.isEmpty(suppliername)) {
            return null;
        }
        dy.set("suppliernames", suppliername);
        DynamicObject group = dy.getDynamicObject("group");
        String groupstrid = dy.getString("groupstr");
        // opttype 1 marks an add request; removeMonitor sends 0 for the same field.
        dy.set("opttype", "1");
        // Once groupstr holds a remote group id, later calls skip group creation, so each bill
        // creates its group at most once.
        if (group != null && StringUtils.isBlank(groupstrid)) {
            String groupid = addMonitorGroup(org.getPkValue(), group);
            if (groupid == null) {
                log.warn("调用启信宝添加监控分组返回为空。");
                return null;
            }
            dy.set("groupstr", groupid);
        }
        String jobid = dy.getString("jobid");
        TycMonitorResultDto monitorResultDto = null;
        String operatorName = ResManager.loadKDString("加入监控企业","PbdSupplierMonitorHelper_1","scm-pbd-common",new Object[0]);
        if (StringUtils.isBlank(jobid)) {
            // With operator "addmonitor", a QiXinBao reply's jobid becomes the DTO data, which the
            // branch below then exchanges for a success count.
            Object result = DispatchServiceHelper.invokeBizService("scm", "pbd", "IBusinessRulesService", "query", new Object[]{org.getPkValue(), "pbd_supplier_monitor", operator, dy});
            log.info("调用查询类接口返回result:{}", SerializationUtils.toJsonString(result));
            // selectedRows.size() only matters in the delmonitor case of analysisQiXinBaoResult;
            // other operators ignore it.
            monitorResultDto = analysisResult(result, operator, selectedRows.size());
        } else {
            // A stored job id means the job was already submitted. The service is skipped and a
            // synthetic OK QiXinBao result carrying that job id is built, so the flow goes
            // straight to the result query.
            monitorResultDto = new TycMonitorResultDto();
            monitorResultDto.setSysnumber("SCM-QiXinBao");
            monitorResultDto.setState(OK);
            monitorResultDto.setData(jobid);
        }
        if (null != monitorResultDto) {
            String sysnumber = monitorResultDto.getSysnumber();
            // The job id is stored on dy before the result query because that query receives dy
            // rather than the id itself.
            if (sysnumber.contains("QiXinBao")) {
                //继续设置参数，调用结果查询
                String data = monitorResultDto.getData();
                dy.set("jobid", data);
                String successCountStr = executeQiXinBaoMonitorResult(dy, org.getPkValue());
                //重新赋值 monitorResultDto
                monitorResultDto.setData(successCountStr);
            }
            Object state = monitorResultDto.getState();
            if (state != null && OK.equalsIgnoreCase(state.toString())) {
                Integer successCount = 0;
                if (StringUtils.isNotBlank(monitorResultDto.getData())) {
                    // Data must be a decimal count at this point, for example "3" gives 3; blank
                    // data counts as zero.
                    successCount = Integer.valueOf(monitorResultDto.getData());
                }
                // A zero count leaves row statuses unchanged but still saves the bill below, so
                // groupstr and jobid persist for the next attempt.
                if (successCount > 0) {
                    for (DynamicObject entrydy : entryentity) {
                        Long entryId = (Long) entrydy.getPkValue();
                        // The check is evaluated again per row, so rows already at status B or
                        // outside their monitoring window stay untouched.
                        if (selectedRows.contains(entryId) && addMonitorCheck(entrydy)) {
                            entrydy.set("monitorstatus", "B");
                        }
                    }
                    // The flag is set right after the bind call, so later successful adds on this
                    // bill skip binding.
                    Boolean isbindurl = dy.getBoolean("isbindurl");
                    if (!isbindurl) {
                        bindCallBack(dy, "bindcallback");
                        dy.set("isbindurl", true);
                    }
                    // Saved before the supplier data sync, which copies the bill's primary key
                    // into suppliermonitorid.
                    SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[] {dy});
                    updateSupplierData(dy);//改变供应商基础数据状态
                    return parseResult(monitorResultDto, operatorName);
                }
            }
            // Reached when the state is not OK or nothing succeeded; the saved jobid lets the next
            // addMonitor go straight to the result query.
            SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[] {dy});
        }
        return null;
    }

    /**
     *
     * @param result 接口返回result
     * @param operator 操作类型
     * @param size 选择行数
     */
    private static TycMonitorResultDto analysisResult(Object result, String operator, Integer size) {
        TycMonitorResultDto tycmonitorResult = null;
        if (result instanceof Map) {
            Map map = (Map)result;
            Boolean success = (Boolean)map.get("success");
            if (!success || map.get("data") == null) {
                return null;
            }
            Object sysnumberObj = map.get("sysnumber");
            Object data = map.get("data");
            log.info("调用监控接口返回结果data:{}", SerializationUtils.toJsonString(data));
            if (sysnumberObj != null) {
                String sysnumber = sysnumberObj.toString();
                if (sysnumber.contains("TYC-MONITOR")) {//天眼查
                    if (data instanceof Map) {
                        Map dataMap = (Map)data;
                        if (!dataMap.containsKey("result")) {
                            return null;
                        }
                        String resultTyc = (String)dataMap.get("result");
                        tycmonitorResult = SerializationUtils.fromJsonString(resultTyc, TycMonitorResultDto.class);
                        tycmonitorResult.setSysnumber(sysnumber);
                    }
                } else if (sysnumber.contains("QiXinBao")) {
                    tycmonitorResult = new TycMonitorResultDto();
                    // Raw data as JSON text is the default; the operator switch below overwrites
                    // it only for the operators and shapes it recognises.
                    tycmonitorResult.setData(SerializationUtils.toJsonString(data));
                    tycmonitorResult.setSysnumber(sysnumber);
                    //接口返回没有状态，默认按成功处理
                    tycmonitorResult.setState(OK);
                    analysisQiXinBaoResult(tycmonitorResult, data, operator, size);
                }
            }
        }
        return tycmonitorResult;
    }

    /**
     * A map reply is read by operator, while a list reply only counts for getaddmonitorresult. The
     * JSONNull checks are needed because net.sf.json represents a JSON null as JSONNull rather
     * than Java null.
     */
    private static void analysisQiXinBaoResult(TycMonitorResultDto tycmonitorResult, Object data, String operator, Integer size) {
        if (data instanceof Map) {
            JSONObject fromObject = JSONObject.fromObject(data);
            switch (operator) {
                case "addgroup"://：添加监控分组 返回的groupid
                    Object groupIdObj = fromObject.get("group_id");
                    if (groupIdObj != null && !(groupIdObj instanceof JSONNull)) {
                        // Cast assumes the group id arrives as a JSON string; absent or null ids
                        // leave the default JSON text in data.
                        String groupId = (String)groupIdObj;
                        tycmonitorResult.setData(groupId);
                    }
                    break;
                case "addmonitor"://：提交监控异步任务 返回的jobid
                    Object jobidObj = fromObject.get("jobid");
                    if (jobidObj != null && !(jobidObj instanceof JSONNull)) {
                        String jobid = (String)jobidObj;
                        tycmonitorResult.setData(jobid);
                    }
                    break;
                // The removed count here is the number of monitored rows sent by the caller, not a
                // number returned by the service.
                case "delmonitor"://：移除监控企业 返回的移除条数
                    tycmonitorResult.setData(String.valueOf(size));
                    break;
                default:break;
            }
        } else if (data instanceof List) {
            // Each list element counts as one success, for example three entries give "3" and an
            // empty list gives "0".
            if ("getaddmonitorresult".equals(operator)) {//：获取提交监控结果 返回成功条数
                JSONArray jsonArray = JSONArray.fromObject(data);
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    tycmonitorResult.setData(String.valueOf(jsonArray.size()));
                } else {
                    tycmonitorResult.setData("0");
                }
            }
        }
    }

    //查询提交监控结果，返回成功条数
    private static String executeQiXinBaoMonitorResult(DynamicObject dy, Object orgId) {
        Object result = DispatchServiceHelper.invokeBizService("scm", "pbd", "IBusinessRulesService", "query", new Object[]{orgId, "pbd_supplier_monitor", "getaddmonitorresult", dy});
        TycMonitorResultDto monitorResultDto = analysisResult(result, "getaddmonitorresult", 1);
        if (null != monitorResultDto) {
            return monitorResultDto.getData();
        }
        return "0";
    }

    /**
     * Every apiid in the group's entries is sent, with no row filter; null is returned when there
     * are none or the reply cannot be parsed.
     */
    private static String addMonitorGroup(Object orgId, DynamicObject group) {
        DynamicObjectCollection entryentity = group.getDynamicObjectCollection("entryentity");
        String apiidstr = getColFieldDatas(entryentity, null, "apiid", false, false);
        if (StringUtils.isEmpty(apiidstr)) {
            return null;
        }
        group.set("apiids", apiidstr);
        Object result = DispatchServiceHelper.invokeBizService("scm", "pbd", "IBusinessRulesService", "query", new Object[]{orgId, "pbd_monitor_group", "addgroup", group});
        log.info("调用启信宝添加监控分组接口返回结果result:{}", SerializationUtils.toJsonString(result));
        TycMonitorResultDto monitorResultDto = analysisResult(result, "addgroup", 1);
        if (monitorResultDto == null) {
            return null;
        }
        String data = monitorResultDto.getData();
        Object pkValue = group.getPkValue();
        // A freshly loaded copy receives the remote id and is saved, so the apiids value set on
        // the passed group object is not written here.
        DynamicObject loadSingle = BusinessDataServiceHelper.loadSingle(pkValue, "pbd_monitor_group");
        loadSingle.set("group", data);
        SaveServiceHelper.save(new DynamicObject[] {loadSingle});
        return data;
    }

    /**
     * Joins the field values with commas, for example selected rows "A" and "B" give "A,B". It
     * returns null rather than an empty string when nothing matches. With filterSelected false,
     * every row is taken and selectedRows is ignored. With isAdd false, rows are filtered by
     * removeMonitorCheck instead of addMonitorCheck.
     */
    private static String getColFieldDatas(DynamicObjectCollection entryentity, Set<Long> selectedRows, String fieldCode, Boolean filterSelected, Boolean isAdd) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject entrydy : entryentity) {
            String fielddata = entrydy.getString(fieldCode);
            if (filterSelected) {
                Long entryId = (Long)entrydy.getPkValue();
                // Both checks read the row, but only the one matching isAdd decides whether the
                // name is kept.
                boolean check = addMonitorCheck(entrydy);
                if(!isAdd) {
                    check = removeMonitorCheck(entrydy);
                }
                if (selectedRows != null && selectedRows.contains(entryId) && check) {
                    sb.append(fielddata).append(",");
                }
            } else {
                sb.append(fielddata).append(",");
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        if (sb.length() > 0) {
            // Drops the trailing comma, so "A,B," becomes "A,B".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * True only for rows already monitored (status B), the only rows a removal may target.
     */
    public static boolean removeMonitorCheck(DynamicObject entrydy) {
        //选择行已加入监控,true可调用接口
        String monitorstatus = entrydy.getString("monitorstatus");
        if (!"B".equals(monitorstatus)) {
            return false;
        }
        return true;
    }

    /**
     * For example data "2" yields the operation name, the localized count label, then "2" and
     * CRLF.
     */
    private static String parseResult(TycMonitorResultDto data, String operatorName) {
        StringBuilder sbResult = new StringBuilder();
        Object successCount = data.getData();
        sbResult.append(operatorName)
            .append(ResManager.loadKDString("成功条数：","PbdSupplierMonitorHelper_2","scm-pbd-common",new Object[0]))
            .append(successCount.toString())
            .append("\r\n");
        return sbResult.toString();
    }

    /**
     * Eligible when now falls in [monitorbeforetime, monitoraftertime) and the row is not at
     * status B. Example: start yesterday, end tomorrow, status C gives true, while an end time
     * equal to now gives false. Both dates must be non-null because compareTo is called on them
     * directly.
     */
    public static boolean addMonitorCheck(DynamicObject entrydy) {
        //起监控时间
        Date monitorbeforetime = entrydy.getDate("monitorbeforetime");
        //监控到期时间
        Date monitoraftertime = entrydy.getDate("monitoraftertime");
        //当前时间
        Date date = KDDateUtils.now();
        if (monitorbeforetime.compareTo(date) <= 0 && monitoraftertime.compareTo(date) > 0) {
            String monitorstatus = entrydy.getString("monitorstatus");
            if ("B".equals(monitorstatus)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirrors addMonitor without the group or job steps; the count passed on is the number of
     * joined names, for example "A,B" gives 2, which the delmonitor case reports as removed.
     */
    public static String removeMonitor(DynamicObject dy, Set<Long> selectedRows, String operator) {
        DynamicObject org = dy.getDynamicObject("org");
        DynamicObjectCollection entryentity = dy.getDynamicObjectCollection("entryentity");
        String suppliername = getColFieldDatas(entryentity, selectedRows, "suppliername", true, false);
        if (StringUtils.isEmpty(suppliername)) {
            return null;
        }
        dy.set("suppliernames", suppliername);
        dy.set("opttype", "0");
        Object result = DispatchServiceHelper.invokeBizService("scm", "pbd", "IBusinessRulesService", "query", new Object[]{org.getPkValue(), "pbd_supplier_monitor", operator, dy});
        log.info("调用天眼查移除监控企业接口返回result:{}", SerializationUtils.toJsonString(result));
        TycMonitorResultDto monitorResultDto = analysisResult(result, operator, suppliername.split(",").length);
        if (monitorResultDto == null) {
            return null;
        }
        Object state = monitorResultDto.getState();
        // The state comes from the deserialized TYC reply, or is the default OK for QiXinBao.
        if (state != null && OK.equalsIgnoreCase(state.toString())) {
            for (DynamicObject entrydy : entryentity) {
                Long entryId = (Long)entrydy.getPkValue();
                //选择行已加入监控,可调用移除监控接口
                if (selectedRows.contains(entryId) && removeMonitorCheck(entrydy)) {
                    // C marks rows removed from monitoring; rows not at B keep their status.
                    entrydy.set("monitorstatus", "C");
                }
            }
            // Cleared so the next addMonitor submits a new job instead of reusing the old one.
            dy.set("jobid", "");
            SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[] {dy});//保存本单据数据
            updateSupplierData(dy);//改变供应商基础数据pbd_supplier_data状态
            String msg = ResManager.loadKDString("移除监控企业成功条数：","PbdSupplierMonitorHelper_5","scm-pbd-common",new Object[0]);
            return msg + monitorResultDto.getData();
        }
        return null;
    }

    /**
     * The reply is only logged, so callers get no signal whether binding succeeded.
     */
    public static void bindCallBack(DynamicObject dyn, String operator) {
        DynamicObject org = dyn.getDynamicObject("org");
        Object result = DispatchServiceHelper.invokeBizService("scm", "pbd", "IBusinessRulesService", "query", new Object[]{org.getPkValue(), "pbd_supplier_monitor", operator, dyn});
        log.info("绑定回调地址返回result:{}", SerializationUtils.toJsonString(result));
    }

    /**
     * 更新供应商基础数据pbd_supplier_data
     */
    public static void updateSupplierData(DynamicObject dyn) {
        DynamicObjectCollection entryentity = dyn.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return;
        }
        List<DynamicObject> list = new ArrayList<>();
        DynamicObject org = dyn.getDynamicObject("org");
        for (DynamicObject dy : entryentity) {
            String suppliername = dy.getString("suppliername");
            Date monitorbeforetime = dy.getDate("monitorbeforetime");
            Date monitoraftertime = dy.getDate("monitoraftertime");
            String monitorstatus = dy.getString("monitorstatus");
            QFilter qf = new QFilter("suppliername", "=", suppliername);
            DynamicObject load = BusinessDataServiceHelper.loadSingle("pbd_supplier_data", "billno,billstatus,org,suppliername,monitorstatus,suppliermonitorid,monitorbeforetime,monitoraftertime", new QFilter[] {qf});
            if (load == null) {
                load = BusinessDataServiceHelper.newDynamicObject("pbd_supplier_data");
            }
            String billno = load.getString("billno");
            if (StringUtils.isEmpty(billno)) {
                // New records take their number from the pbd_service_rule_config code rule.
                String codeRule = CodeRuleUtil.getCodeRule("pbd_service_rule_config");
                load.set("billno", codeRule);
            }
            load.set("billstatus", "C");
            load.set("suppliername", suppliername);
            load.set("monitorbeforetime", monitorbeforetime);
            load.set("monitoraftertime", monitoraftertime);
            load.set("suppliermonitorid", dyn.getPkValue());//监控列表id
            load.set("org", org.getPkValue());
            load.set("monitorstatus", monitorstatus);
            list.add(load);
        }
        SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
    }

    /**
     * 解析出选择的行
     */
    public static Set<Long> assembleSelectRowIds(String listselectedrowcollection) {
        Set<Long> selectRows = new HashSet<>(8);
        if (StringUtils.isNotBlank(listselectedrowcollection)) {
            ListSelectedRowCollection rows =
                SerializationUtils.fromJsonString(listselectedrowcollection, ListSelectedRowCollection.class);
            if (rows != null && !rows.isEmpty()) {
                Object[] entryPrimaryKeyValues = rows.getEntryPrimaryKeyValues();
                if (entryPrimaryKeyValues != null) {
                    Arrays.stream(entryPrimaryKeyValues).forEach(row -> selectRows.add(Long.valueOf(row.toString())));
                }
            }
        }
        return selectRows;
    }

}
