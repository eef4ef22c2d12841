/*
 * Records service calls made under a programme in pbd_service_calllog documents: one header per
 * programme, call time and org, with one entry row per standard API. buildPbdServiceCalllogEntity
 * captures a single call, serializing its request and result to JSON. buildCallLog then finds or
 * creates the header through getCalResult, picks or adds the matching entry row, and copies the
 * captured call into it. The object comes back in memory only; nothing here saves it.
 */
package kd.scm.pbd.common.utils;

import kd.bos.config.client.util.StringUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scm.common.util.CodeRuleUtil;
import kd.scm.pbd.common.entity.PbdServiceCalllogEntity;
import kd.scm.pbd.common.entity.ProgrammeParserModel;

public class PbdServiceCalllogUtils {

    private final static String PBD_SERVICE_CALLLOG = "pbd_service_calllog";

	
	 public static  DynamicObject  getCalResult(ProgrammeParserModel req){
        StringBuilder  sb = new StringBuilder();

        // These are the header fields plus the entryentity sub-fields that buildCallLog and
        // getEntryEntity later read or overwrite on a loaded log.
        sb.append("id,billno,calluser,calldatetime,billentity,triggertype,operator,org,programme,link");
        sb.append(",");
        
        sb.append("entryentity");
        sb.append(".");
        sb.append("standardapi");
        sb.append(",");
        
        sb.append("entryentity");
        sb.append(".");
        sb.append("platformapi");
        sb.append(",");
        
        sb.append("entryentity");
        sb.append(".");
        sb.append("source");
        sb.append(",");
        
        sb.append("entryentity");
        sb.append(".");
        sb.append("request");
        sb.append(",");
        
        sb.append("entryentity");
        sb.append(".");
        sb.append("result");
        sb.append(",entryentity.request_tag,entryentity.result_tag,entryentity.calltime");
        
        // The programme, call time and org together identify one header, matching the values
        // buildCallLog writes on a new header. loadSingle yields null when none exists.
        QFilter filters = new QFilter("programme", "=",req.getId());
        filters.and("calldatetime", "=", req.getDateTime());   
        Long orgId = getOrgId();
        filters.and("org", "=", orgId);   
        return BusinessDataServiceHelper.loadSingle(PBD_SERVICE_CALLLOG,sb.toString(),new QFilter[] {filters}); 
	 } 
	 
	 public static PbdServiceCalllogEntity buildPbdServiceCalllogEntity(Long standardapi, Long platformapi,String source, Object request,Object result) {
		 PbdServiceCalllogEntity entity = new PbdServiceCalllogEntity();
		 entity.setCalltime(KDDateUtils.now());
		 entity.setStandardapi(standardapi);
		 entity.setPlatformapi(platformapi);
		 entity.setSource(source);
		 if (request != null) {
			 // Null request or result leaves the field unset, which setLargeTextField treats as
			 // empty and skips.
			 entity.setRequest(SerializationUtils.toJsonString(request));
		 }
		 if (result != null) {
			 entity.setResult(SerializationUtils.toJsonString(result));
		 }
		 return entity;
	 }

	 /**
	  * Passing a non-null dy skips the lookup entirely, so repeated calls for one programme run
	  * can reuse the same header and gather one entry per standard API.
	  */
	 public static DynamicObject buildCallLog(ProgrammeParserModel req, DynamicObject dy, PbdServiceCalllogEntity entity) {
		 //构建newDynamicObject
		 if (dy == null) {
			 dy = getCalResult(req);
			 if (dy == null) {
				 dy = BusinessDataServiceHelper.newDynamicObject(PBD_SERVICE_CALLLOG);
				 // A fresh object has no bill number, so one is taken from the code rule. All date
				 // fields use the request's time, and all user fields use the current user.
				 String billno = dy.getString("billno");
				 if (StringUtils.isEmpty(billno)) {
				 	String codeRule = CodeRuleUtil.getCodeRule(PBD_SERVICE_CALLLOG);
					dy.set("billno",codeRule);
				 }
				 dy.set("billstatus", "C");
				 dy.set("programme", req.getId());
				 dy.set("calldatetime", req.getDateTime());
				 dy.set("createtime", req.getDateTime());
				 dy.set("modifytime", req.getDateTime());
				 dy.set("auditdate", req.getDateTime());
				 Long orgId = getOrgId();
				 dy.set("org", orgId);
				 dy.set("calluser", RequestContext.get().getCurrUserId());
				 dy.set("modifier", RequestContext.get().getCurrUserId());
				 dy.set("creator", RequestContext.get().getCurrUserId());
				 dy.set("auditor", RequestContext.get().getCurrUserId());
				 
				 dy.set("billentity", req.getBillentity());
				 dy.set("triggertype", req.getTriggertype());
				 dy.set("operator", req.getOperator());
				 dy.set("link", req.getLink());
			 }
		 }
		 DynamicObject dyEntity = null;
		 DynamicObjectCollection dyc = dy.getDynamicObjectCollection("entryentity");
		 if (CollectionUtils.isEmpty(dyc)) {
			 dyEntity = dyc.addNew();
		 } else {
			 // The row is matched on the request's standard API id, while setEntryEntity writes
			 // the standard API from the captured entity; the two must agree for a later call to
			 // find the same row.
			 dyEntity = getEntryEntity(req, dyc);
			 if (dyEntity == null) {
				 dyEntity = dyc.addNew();
			 }
		 }

		 setEntryEntity(entity, dyEntity);
		 
		 return dy;
	 }
	 
	 private static Long getOrgId() {
		 Long orgId = RequestContext.get().getOrgId();
		 // An org id of 0 means the request context has no org, so the root org is used, both when
		 // searching and when creating headers.
		 if (orgId == 0) {
			 orgId = OrgUnitServiceHelper.getRootOrgId();
		 }
		 return orgId;
	}
	
	private static DynamicObject getEntryEntity(ProgrammeParserModel req,
			DynamicObjectCollection dyc) {
		Long standardapiPkId = req.getStandardapi();
		for (DynamicObject entryDy : dyc) {
			Object standardapiObj = entryDy.get("standardapi");
			// The field may hold a loaded base-data object or a raw Long id, depending on whether
			// the row was loaded or set in memory, so both forms are compared against the id.
			if(standardapiObj instanceof DynamicObject) {
				DynamicObject standardapi = entryDy.getDynamicObject("standardapi");
				if(standardapi != null) {
					Long pkValue = (Long) standardapi.getPkValue();
					if(standardapiPkId.equals(pkValue)) {
						return entryDy;
					}
				}
			} else if(standardapiObj instanceof Long) {
				Long pkValue = (Long) standardapiObj;
				if(standardapiPkId.equals(pkValue)) {
					return entryDy;
				}
			}

		}
		return null;
	}


	private static void setEntryEntity(PbdServiceCalllogEntity entity, DynamicObject dyEntity) {
		if (dyEntity == null) {
			return;
		}
		if (entity == null) {
			return;
		}
		dyEntity.set("standardapi", entity.getStandardapi());
		dyEntity.set("platformapi", entity.getPlatformapi());
		dyEntity.set("source", entity.getSource());

		// The _tag fields hold the full JSON, while the plain request and result fields get only a
		// preview from setLargeTextField.
		dyEntity.set("request_tag",entity.getRequest());
		setLargeTextField(dyEntity, "request", entity.getRequest());

		dyEntity.set("result_tag", entity.getResult());
		setLargeTextField(dyEntity, "result", entity.getResult());
		dyEntity.set("calltime",entity.getCalltime());
	 }
	 
	 private static void setLargeTextField(DynamicObject dyEntity, String field,String text) {
	 	int maxLength = 100;
		 if (StringUtils.isNotEmpty(text)) {
			 // Text of 100 or more characters keeps its first 100, so a 250-character JSON keeps
			 // characters 0–99. Null or empty text leaves the field as it was.
			 if (text.length() >= maxLength) {
				 String shortText = text.substring(0, maxLength);
				 dyEntity.set(field, shortText);
			 } else {
				 dyEntity.set(field, text);
			 }
		 }
	 }
}
