/*
 * Builds one fixed data set for the programme tests and hands back the records the tests reach
 * for. create clears the store first, so every call starts from an empty store and then saves
 * records in dependency order: the org tree, the link, the platform and standard APIs, the
 * programme and finally the rule config keyed by the programme entry. The small static helpers
 * take field names and values as alternating pairs. newObject and addRow leave saving to the
 * caller, so rows can be added to an object before it is saved once. The supplier bill is built
 * but never saved.
 */
package kd.scm.pbd.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The host's part in the tests: an org tree, a credit link, a standard API with its fields, a
 * programme with one entry and its rule config, and a supplier bill, as a plug-in would find them.
 */
public class HostData {

    /**
     * Org tree from create: root has company and other as children, and branch sits under company.
     * The link and the programme both cover only company's subtree, so branch is covered and other
     * is not.
     */
    public DynamicObject root;
    public DynamicObject company;
    public DynamicObject branch;
    public DynamicObject other;
    public DynamicObject link;
    public DynamicObject platformApi;
    public DynamicObject standardApi;
    public DynamicObject programme;
    public DynamicObject supplier;
    /**
     * Id of the standard API entry row that holds the platform API; every input and output field
     * row points at it through its entryentityid.
     */
    public Long apiRowId;
    /**
     * Primary key of the programme's API entry from create; the rule config is saved under this
     * same id.
     */
    public Long entryId;

    public static DynamicObject newObject(String entity, Object... values) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        set(dy, values);
        return dy;
    }

    public static DynamicObject save(String entity, Object... values) {
        DynamicObject dy = newObject(entity, values);
        SaveServiceHelper.save(new DynamicObject[]{dy});
        return dy;
    }

    /**
     * Appends a row to the named entry collection and fills it; the parent object is not saved
     * here.
     */
    public static DynamicObject addRow(DynamicObject dy, String entry, Object... values) {
        DynamicObject row = dy.getDynamicObjectCollection(entry).addNew();
        set(row, values);
        return row;
    }

    /**
     * Reads values as name/value pairs, e.g. ("name", "Group", "parent", root) sets two fields. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    private static void set(DynamicObject dy, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            dy.set((String) values[i], values[i + 1]);
        }
    }

    /** Saves a programme covering "company" and its subordinates, for bill test_supplier on save. */
    public static HostData create() {
        // Clears everything stored by earlier calls, so tests that call create in setUp never see
        // each other's records.
        DataStore.clear();
        HostData host = new HostData();
        host.root = save("bos_org", "name", "Group");
        host.company = save("bos_org", "name", "Company", "parent", host.root);
        host.branch = save("bos_org", "name", "Branch", "parent", host.company);
        host.other = save("bos_org", "name", "Other", "parent", host.root);
        DynamicObject syssource = save("bos_syssource", "number", "TYC", "systype", "X");
        // Left unsaved so that its org row can be added before the single save below.
        host.link = newObject("pbd_credit_link", "openstatus", "2", "syssource", syssource);
        addRow(host.link, "orgentity", "companyorg", host.company, "includesuborg", true);
        SaveServiceHelper.save(new DynamicObject[]{host.link});
        host.platformApi = save("bos_platformapi", "number", "credit.company", "name", "Company", "contype", "isc_apic_webapi");
        DynamicObject standardBill = save("bos_entityobject", "id", "test_company_std");
        DynamicObject source = save("pbd_standard_source", "source", standardBill, "entitycode", "bill");

        // Both ids are generated up front so that field rows can reference the API row and the
        // staff row before anything is saved.
        host.apiRowId = DBServiceHelper.genGlobalLongId();
        long staffId = DBServiceHelper.genGlobalLongId();
        host.standardApi = newObject("pbd_standard_api", "source", source);
        // a row with no platform API comes first and is passed over
        addRow(host.standardApi, "entryentity");
        addRow(host.standardApi, "entryentity", "id", host.apiRowId, "platformapi", host.platformApi);
        addRow(host.standardApi, "inputsentity", "inputsentryentityid", host.apiRowId, "inputsfieldid", "companyname",
                "inputsfieldtype", "string", "inputsthirdfieldid", "keyword", "inputsthirdfieldtype", "string");
        // pid 0 marks a top-level output. staff gets an explicit id so that the two outputs after
        // it can name it as their pid, which nests staffname and position inside a staff list in
        // the answer.
        addOutput(host, 0L, "companyname", "string", "entName");
        addOutput(host, 0L, "regcapital", "decimal", "regCap");
        addOutput(host, 0L, "founded", "datetime", "startDate");
        addOutput(host, 0L, "remark", "string", "remark");
        addOutput(host, 0L, "staff", "string", "staffList").set("id", staffId);
        addOutput(host, staffId, "staffname", "string", "staffName");
        addOutput(host, staffId, "position", "string", "title");
        SaveServiceHelper.save(new DynamicObject[]{host.standardApi});

        host.programme = newObject("pbd_service_programme", "enable", "1", "operator", "save",
                "billentity", save("bos_entityobject", "id", "test_supplier"), "link", host.link);
        addRow(host.programme, "orgentity", "companyorg", host.company, "includesuborg", true);
        host.entryId = addEntry(host.programme, 1, "B", host);
        SaveServiceHelper.save(new DynamicObject[]{host.programme});

        // Saved under entryId so that parse can find the config for that programme entry.
        DynamicObject config = newObject("pbd_service_rule_config", "id", host.entryId);
        addRow(config, "inputsfieldmap", "inputsourcefield", "companyname", "inputfieldtype", "0", "inputtargetfield", "name");
        addRow(config, "outputsfieldmap", "outputsourcefield", "companyname", "outputtargetfield", "name");
        addRow(config, "outputsfieldmap", "outputsourcefield", "regcapital", "outputtargetfield", "regcapital");
        // Dotted paths on both sides map the staff entry's staffname onto the supplier's
        // staffentry rows, with a formula and its description attached.
        addRow(config, "outputsfieldmap", "outputsourcefield", "staff.staffname", "outputtargetfield", "staffentry.staffname",
                "outputfieldformula", "upper(name)", "outputfieldformuladesc", "Upper case", "outputfieldtype", "0");
        addRow(config, "outputsfieldmap", "outputsourcefield", "founded", "outputtargetfield", "founded");
        // Check row that compares the answer's companyname with the bill's name, which the
        // rule-check test relies on.
        addRow(config, "outputscheckdata", "outputsrcrulefield", "companyname", "outputtarrulefield", "name", "outputruletype", "0");
        addRow(config, "pluginpolicyrule", "plclassnamerule", "test.RulePlugin", "plisenablerule", true);
        SaveServiceHelper.save(new DynamicObject[]{config});

        // One existing staffentry row lets tests tell whether written answers replace entry rows
        // or are appended to them.
        host.supplier = newObject("test_supplier", "name", "Acme Ltd");
        addRow(host.supplier, "staffentry", "staffname", "Old");
        return host;
    }

    /**
     * Adds one API entry with a fresh id that links the host's standard and platform APIs with
     * effectiveness 7. It returns the id so that callers can save a rule config under it; the
     * programme itself is not saved here.
     */
    public static Long addEntry(DynamicObject programme, int seq, String purpose, HostData host) {
        DynamicObject entry = addRow(programme, "apiassosettingentity", "id", DBServiceHelper.genGlobalLongId(), "seq", seq,
                "standardapi", host.standardApi, "platformapi", host.platformApi, "effectiveness", 7, "apipurpose", purpose);
        return (Long) entry.getPkValue();
    }

    /**
     * Every output row belongs to apiRowId, and type fills both the standard and the third-party
     * type column.
     */
    private static DynamicObject addOutput(HostData host, Long pid, String key, String type, String thirdKey) {
        return addRow(host.standardApi, "outputsentity", "outputsentryentityid", host.apiRowId, "pid", pid,
                "outputsfieldid", key, "outputsfieldtype", type, "outputsthirdfieldid", thirdKey, "outputsthirdfieldtype", type);
    }
}
