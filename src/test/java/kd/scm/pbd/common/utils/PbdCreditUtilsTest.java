/*
 * Checks PbdCreditUtils against an org tree that HostData.create saves anew for each test. It
 * covers which org ids a map of orgs and include-subordinate flags covers, and the org text a form
 * writes into applyorg. It also checks the filter that the credit platform picker puts on its
 * list.
 */
package kd.scm.pbd.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pbd.common.HostData;

/**
 * Org coverage, the applicable-org summary of a form and the credit platform picker.
 */
class PbdCreditUtilsTest {

    private HostData host;

    @BeforeEach
    void setUp() {
        host = HostData.create();
    }

    private Long id(DynamicObject org) {
        return (Long) org.getPkValue();
    }

    @Test
    void orgCoverageFollowsTheOrgTree() {
        // An empty map with the flag true is expected to cover every org of the created tree, four
        // in all.
        assertEquals(4, PbdCreditUtils.getAllSubordinateOrgs(Collections.emptyMap(), true).size());
        // Company with subordinates covers company and branch.
        assertEquals(Set.of(id(host.company), id(host.branch)), PbdCreditUtils.getAllSubordinateOrgs(Map.of(id(host.company), true), false));
        // Branch with subordinates adds no other org, and other without them covers itself only.
        assertEquals(Set.of(id(host.branch), id(host.other)),
                PbdCreditUtils.getAllSubordinateOrgs(Map.of(id(host.branch), true, id(host.other), false), false));
        assertEquals(Set.of(id(host.company), id(host.branch)), PbdCreditUtils.getLinkCompanyOrgIds(host.link));
    }

    @Test
    void applyOrgSummarizesTheOrgRowsOfTheForm() {
        // The whole-group flag gives the fixed whole-group text, whatever the org rows hold.
        DynamicObject link = HostData.newObject("pbd_credit_link", "wholegroup", true);
        DataModel model = new DataModel(link);
        PbdCreditUtils.updateApplyOrg(model, new FormView(model));
        assertEquals("全集团", link.getString("applyorg"));

        DynamicObject programme = HostData.newObject("pbd_service_programme");
        // A row marked to include subordinate orgs gets the subordinate-org suffix, a plain row
        // gives the name alone, and the row with no org adds nothing; entries are joined with "；".
        HostData.addRow(programme, "orgentity", "companyorg", host.company, "includesuborg", true);
        HostData.addRow(programme, "orgentity", "companyorg", host.other);
        HostData.addRow(programme, "orgentity");
        model = new DataModel(programme);
        PbdCreditUtils.updateApplyOrg(model, new FormView(model));
        assertEquals("Company及下级组织；Other", programme.getString("applyorg"));

        // Twelve more rows of a 100-character name push the text well past 1000 characters, so it
        // is expected to be cut to exactly 1000 characters ending in "；...".
        char[] longName = new char[100];
        Arrays.fill(longName, 'n');
        host.other.set("name", new String(longName));
        for (int i = 0; i < 12; i++) {
            HostData.addRow(programme, "orgentity", "companyorg", host.other);
        }
        PbdCreditUtils.updateApplyOrg(model, new FormView(model));
        assertEquals(1000, programme.getString("applyorg").length());
        assertTrue(programme.getString("applyorg").endsWith("；..."));
    }

    @Test
    void platformPickerListsCreditSystemTypesOnly() {
        // Saves a source of another system type, which the picker's filter must leave out.
        HostData.save("bos_syssource", "number", "ERP", "systype", "A");
        ListShowParameter list = new ListShowParameter();
        PbdCreditUtils.platformF7Select(new BeforeF7SelectEvent(list));
        // Runs the filter the picker set on the list parameter against the store; only the TYC
        // record should remain.
        DynamicObject[] shown = BusinessDataServiceHelper.load("bos_syssource", "number", new QFilter[]{list.getListFilterParameter().getFilter()});
        assertEquals(1, shown.length);
        assertEquals("TYC", shown[0].getString("number"));
    }
}
