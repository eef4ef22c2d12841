// Stand-in for the host platform: org structure, read from the orgs (bos_org, with a parent) in the store; one tree for every view.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgUnitServiceHelper {

    private static final String ORG = "bos_org";

    public static List<Long> getAllOrgByViewNumber(String viewNumber, Boolean onlyEnabled) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject org : BusinessDataServiceHelper.load(ORG, "id", new QFilter[0])) {
            orgIds.add((Long) org.getPkValue());
        }
        return orgIds;
    }

    /** The orgs below any of orgIds, at any depth, and orgIds themselves when includeSelf. */
    public static List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeSelf) {
        List<Long> subOrgIds = new ArrayList<>();
        for (DynamicObject org : BusinessDataServiceHelper.load(ORG, "id,parent", new QFilter[0])) {
            boolean below = includeSelf && orgIds.contains(org.getPkValue());
            for (DynamicObject parent = org.getDynamicObject("parent"); parent != null && !below; parent = parent.getDynamicObject("parent")) {
                below = orgIds.contains(parent.getPkValue());
            }
            if (below) {
                subOrgIds.add((Long) org.getPkValue());
            }
        }
        return subOrgIds;
    }

    /** The first org without a parent, or 0 when there is none. */
    public static long getRootOrgId() {
        for (DynamicObject org : BusinessDataServiceHelper.load(ORG, "id,parent", new QFilter[0])) {
            if (org.getDynamicObject("parent") == null) {
                return (Long) org.getPkValue();
            }
        }
        return 0L;
    }
}
