/*
 * Checks PbdSupplierMonitorHelper against the in-memory data store, putting bill rows under risk
 * monitoring and taking them off again. setUp saves a monitor group with two api rows and a
 * monitor bill with four supplier rows, then reloads the bill so each row has a saved id. The rows
 * differ in monitoring window and status code. Each test passes a set of row ids to addMonitor or
 * removeMonitor and then reads back the saved rows, the pbd_supplier_data records, the job id and
 * the group string. The answer-format property is cleared after every test so that only one test
 * uses the other format.
 */
package kd.scm.pbd.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pbd.common.HostData;

/**
 * Suppliers of a monitor bill go under risk monitoring and off it through the rules service.
 */
class SupplierMonitorTest {

    /**
     * The monitor group the bill points at; after an add, its "group" text is expected to match
     * the bill's groupstr.
     */
    private DynamicObject group;
    private DynamicObject bill;

    @BeforeEach
    void setUp() {
        // Empties the store so records from earlier tests do not count, for example in the total
        // of four supplier data records checked later.
        DataStore.clear();
        group = HostData.newObject("pbd_monitor_group");
        HostData.addRow(group, "entryentity", "apiid", "api1");
        HostData.addRow(group, "entryentity", "apiid", "api2");
        SaveServiceHelper.save(new DynamicObject[]{group});
        bill = HostData.newObject("pbd_supplier_monitor", "org", HostData.save("bos_org", "name", "Group"), "group", group);
        // In row order, Acme, Beta and Delta have windows from a day ago to 30 days ahead, and
        // Gamma's window ended a day ago; the starting statuses are A, C, A, B.
        addSupplier("Acme", -1, 30, "A");
        addSupplier("Beta", -1, 30, "C");
        addSupplier("Gamma", -30, -1, "A");
        addSupplier("Delta", -1, 30, "B");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // Reloads so the rows carry the ids given on save; allRows reads those ids from this
        // field.
        bill = reload();
    }

    @AfterEach
    void resetPlatform() {
        System.clearProperty("host.rules.platform");
    }

    /**
     * Both offsets count days from now: (-1, 30) gives a window that opened yesterday and closes
     * in 30 days.
     */
    private void addSupplier(String name, int fromDays, int toDays, String status) {
        Instant now = Instant.now();
        HostData.addRow(bill, "entryentity", "suppliername", name, "monitorstatus", status,
                "monitorbeforetime", Date.from(now.plus(fromDays, ChronoUnit.DAYS)), "monitoraftertime", Date.from(now.plus(toDays, ChronoUnit.DAYS)));
    }

    private DynamicObject reload() {
        return BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "pbd_supplier_monitor");
    }

    /**
     * Reads the bill held in the field, not a reload, so tests must reassign bill after saving new
     * rows.
     */
    private Set<Long> allRows() {
        return bill.getDynamicObjectCollection("entryentity").stream().map(row -> (Long) row.getPkValue()).collect(Collectors.toSet());
    }

    /**
     * Reloads, so the list shows what the helper saved, in row order Acme, Beta, Gamma, Delta.
     */
    private List<String> statuses() {
        return reload().getDynamicObjectCollection("entryentity").stream().map(row -> row.getString("monitorstatus")).collect(Collectors.toList());
    }

    @Test
    void addMonitorSendsEligibleRowsAndRecordsTheirStatus() {
        // Acme and Beta are expected to be sent: Delta is already B and Gamma's window has ended,
        // so the count is 2.
        String message = PbdSupplierMonitorHelper.addMonitor(bill, allRows(), "addmonitor");
        assertTrue(message.contains("2"), message);
        assertEquals(List.of("B", "B", "A", "B"), statuses());
        DynamicObject saved = reload();
        assertEquals("Acme,Beta", saved.getString("suppliernames"));
        assertTrue(saved.getBoolean("isbindurl"));
        assertEquals(saved.getString("groupstr"), BusinessDataServiceHelper.loadSingle(group.getPkValue(), "pbd_monitor_group").getString("group"));
        DynamicObject acme = BusinessDataServiceHelper.loadSingle("pbd_supplier_data", "monitorstatus,suppliermonitorid", new QFilter[]{new QFilter("suppliername", "=", "Acme")});
        assertEquals("B", acme.getString("monitorstatus"));
        assertEquals(bill.getPkValue(), acme.getLong("suppliermonitorid"));
        // One record is expected per bill row, four in all, not only the two rows that were sent.
        assertEquals(4, BusinessDataServiceHelper.load("pbd_supplier_data", "id", new QFilter[0]).length);

        // a stored job id: the next add reads that job's result instead of submitting again
        String jobid = saved.getString("jobid");
        addSupplier("Epsilon", -1, 30, "A");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        bill = reload();
        // Epsilon is expected to become B, yet the message still reports 2 and the job id stays
        // the same.
        assertTrue(PbdSupplierMonitorHelper.addMonitor(bill, allRows(), "addmonitor").contains("2"));
        assertEquals(jobid, reload().getString("jobid"));
        assertEquals(List.of("B", "B", "A", "B", "B"), statuses());
    }

    @Test
    void removeMonitorTakesMonitoredRowsOffAndANewAddReusesTheGroup() {
        PbdSupplierMonitorHelper.addMonitor(bill, allRows(), "addmonitor");
        String groupstr = reload().getString("groupstr");
        bill = reload();
        // Rows 0 and 2 are Acme, monitored after the add, and Gamma, which never was.
        Set<Long> acmeAndGamma = new HashSet<>(List.of((Long) bill.getDynamicObjectCollection("entryentity").get(0).getPkValue(),
                (Long) bill.getDynamicObjectCollection("entryentity").get(2).getPkValue()));
        // Only Acme is taken off, so the count is 1; Gamma is left as A and the stored job id is
        // reset to an empty string.
        assertTrue(PbdSupplierMonitorHelper.removeMonitor(bill, acmeAndGamma, "delmonitor").endsWith("1"));
        assertEquals(List.of("C", "B", "A", "B"), statuses());
        assertEquals("", reload().getString("jobid"));
        assertEquals("C", BusinessDataServiceHelper.loadSingle("pbd_supplier_data", new QFilter[]{new QFilter("suppliername", "=", "Acme")}).getString("monitorstatus"));

        bill = reload();
        // Re-adding sends only Acme again, and the group text on both the bill and the group must
        // stay the same as after the first add.
        assertTrue(PbdSupplierMonitorHelper.addMonitor(bill, acmeAndGamma, "addmonitor").contains("1"));
        assertEquals(groupstr, reload().getString("groupstr"));
        assertEquals(groupstr, BusinessDataServiceHelper.loadSingle(group.getPkValue(), "pbd_monitor_group").getString("group"));
        assertEquals(List.of("B", "B", "A", "B"), statuses());
    }

    @Test
    void nothingEligibleOrAFailedAnswerChangesNothing() {
        // An empty selection gives null, and so does removing only Gamma, which is not monitored;
        // no supplier names are saved.
        assertNull(PbdSupplierMonitorHelper.addMonitor(bill, new HashSet<>(), "addmonitor"));
        Set<Long> gamma = Set.of((Long) bill.getDynamicObjectCollection("entryentity").get(2).getPkValue());
        assertNull(PbdSupplierMonitorHelper.removeMonitor(bill, gamma, "delmonitor"));
        assertNull(reload().getString("suppliernames"));

        // The group is cleared only on the bill in memory; without it, the add gives null and no
        // status changes.
        bill.set("group", null);
        assertNull(PbdSupplierMonitorHelper.addMonitor(bill, allRows(), "addmonitor"));
        assertEquals(List.of("A", "C", "A", "B"), statuses());
    }

    @Test
    void tycMonitorAnswersAreReadFromTheirResultJson() {
        // Switches the answer format read from the rules service; the expected statuses are the
        // same as with the default format.
        System.setProperty("host.rules.platform", "TYC-MONITOR");
        assertTrue(PbdSupplierMonitorHelper.addMonitor(bill, allRows(), "addmonitor").contains("2"));
        assertEquals(List.of("B", "B", "A", "B"), statuses());
        // All three monitored rows become C and Gamma keeps A.
        assertTrue(PbdSupplierMonitorHelper.removeMonitor(reload(), allRows(), "delmonitor").endsWith("2"));
        assertEquals(List.of("C", "C", "A", "C"), statuses());
    }

    @Test
    void selectedRowIdsAreReadFromTheSerializedSelection() {
        // An id may be a number or a numeric string; both come back as Long values, and blank
        // input gives an empty set.
        assertEquals(Set.of(11L, 12L), PbdSupplierMonitorHelper.assembleSelectRowIds("[{\"entryPrimaryKeyValue\":11},{\"entryPrimaryKeyValue\":\"12\"}]"));
        assertTrue(PbdSupplierMonitorHelper.assembleSelectRowIds(" ").isEmpty());
    }
}
