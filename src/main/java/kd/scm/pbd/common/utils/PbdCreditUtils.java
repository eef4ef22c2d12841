/*
 * Helpers for credit setup forms that work with company-org entries. getOrgEntityMap reads the
 * "orgentity" rows into an org-id-to-include-sub-org map. getAllSubordinateOrgs expands that map
 * into a set of org ids. updateApplyOrg writes a readable summary of the same rows into the
 * "applyorg" field. platformF7Select limits an F7 list to the system types that creditTypes
 * returns.
 */
package kd.scm.pbd.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class PbdCreditUtils {
    /**
     * With isWholeGroup set, the map is ignored and all orgs of view "01" are returned. Otherwise
     * orgs without the sub-org flag are added as they are. Flagged orgs are expanded in a single
     * call on view "15". The HashSet merges any id that both paths produce.
     */
    public static Set<Long> getAllSubordinateOrgs(Map<Long, Boolean> orgIdIncludeSubOrgMap, Boolean isWholeGroup) {
        Set<Long> orgIds = new HashSet<>(8);
        if (isWholeGroup) {
            List<Long> allOrgIds = OrgUnitServiceHelper.getAllOrgByViewNumber("01", Boolean.FALSE);
            orgIds.addAll(allOrgIds);
            return orgIds;
        }
        List<Long> orgIdIncludeSubOrgId = new ArrayList<>(8);
        for (Map.Entry<Long, Boolean> entry : orgIdIncludeSubOrgMap.entrySet()) {
            Long orgId = entry.getKey();
            Boolean includeSubOrg = entry.getValue();
            if (includeSubOrg) {
                orgIdIncludeSubOrgId.add(orgId);
                continue;
            }
            orgIds.add(orgId);
        }
        // When no entry asks for sub-orgs, the org service is not called.
        if (CollectionUtils.isEmpty(orgIdIncludeSubOrgId)) {
            return orgIds;
        }
        List<Long> subOrgIds = OrgUnitServiceHelper.getAllSubordinateOrgs("15", orgIdIncludeSubOrgId, Boolean.TRUE);
        orgIds.addAll(subOrgIds);
        return orgIds;
    }

    public static void updateApplyOrg(IDataModel model, IFormView view) {
        Boolean wholegroup = model.getDataEntity().getBoolean("wholegroup");
        if (wholegroup) {
            model.setValue("applyorg", ResManager.loadKDString("全集团", "PbdCreditUtils_1", "scm-pbd-common", new Object[0]));
            return;
        }
        // Each row with an org adds its localized name, the sub-org suffix when flagged, and a
        // full-width semicolon. Rows with org A and org B (flagged) give "A；B及下级组织；" before
        // trimming.
        DynamicObjectCollection entryEntitys = model.getEntryEntity("orgentity");
        StringBuilder sb = new StringBuilder();
        String subStr = ResManager.loadKDString("及下级组织", "PbdCreditUtils_2", "scm-pbd-common", new Object[0]);
        String subSplit = "；";
        for (DynamicObject dy : entryEntitys) {
            DynamicObject companyorg = dy.getDynamicObject("companyorg");
            if (companyorg == null)
                continue;
            String orgName = companyorg.getLocaleString("name").getLocaleValue();
            sb.append(orgName);
            Boolean includesuborg = dy.getBoolean("includesuborg");
            if (includesuborg)
                sb.append(subStr);
            sb.append(subSplit);
        }
        int length = sb.length();
        // 超长时截断并以省略号结尾，否则去掉末尾的分隔符
        if (length > 0)
            if (length >= 999) {
                sb.delete(996, length - 1);
                sb.append("...");
            } else {
                sb.deleteCharAt(sb.length() - 1);
            }
        model.setValue("applyorg", sb.toString());
    }

    /**
     * The whole-group flag is always passed as false here, so the result depends only on the
     * link's org rows.
     */
    public static Set<Long> getLinkCompanyOrgIds(DynamicObject loadSingleLink) {
        Map<Long, Boolean> entryOrgIdIncludeSubOrgMapLink = getOrgEntityMap(loadSingleLink);
        return getAllSubordinateOrgs(entryOrgIdIncludeSubOrgMapLink, Boolean.FALSE);
    }

    /**
     * Rows without a company org are skipped. If two rows name the same org, the later row's
     * sub-org flag replaces the earlier one.
     */
    public static Map<Long, Boolean> getOrgEntityMap(DynamicObject loadSingleLink) {
        Map<Long, Boolean> entryOrgIdIncludeSubOrgMapLink = new HashMap<>(8);
        DynamicObjectCollection companyorgDys = loadSingleLink.getDynamicObjectCollection("orgentity");
        if (!CollectionUtils.isEmpty(companyorgDys))
            for (DynamicObject companyorgDy : companyorgDys) {
                Boolean linkIncludeSubOrg = companyorgDy.getBoolean("includesuborg");
                DynamicObject linkCompanyOrgDy = companyorgDy.getDynamicObject("companyorg");
                if (linkCompanyOrgDy != null)
                    entryOrgIdIncludeSubOrgMapLink.put((Long) linkCompanyOrgDy.getPkValue(), linkIncludeSubOrg);
            }
        return entryOrgIdIncludeSubOrgMapLink;
    }


    /**
     * The show parameter is cast to ListShowParameter, and any list filter set on it before this
     * call is replaced.
     */
    public static void platformF7Select(BeforeF7SelectEvent args) {
        List<String> types = creditTypes();
        QFilter qFilter = new QFilter("systype", "in", types);
        ListShowParameter showParameter = (ListShowParameter) args.getFormShowParameter();
        showParameter.getListFilterParameter().setFilter(qFilter);
    }

    /**
     * A new mutable list is built on each call, so callers may change it without affecting others.
     * It holds twelve codes, both cases of the same six letters.
     */
    public static List<String> creditTypes() {
        List<String> types = new ArrayList<>(8);
        types.add("U");
        types.add("V");
        types.add("W");
        types.add("X");
        types.add("Y");
        types.add("Z");
        types.add("u");
        types.add("v");
        types.add("w");
        types.add("x");
        types.add("y");
        types.add("z");
        return types;
    }
}
