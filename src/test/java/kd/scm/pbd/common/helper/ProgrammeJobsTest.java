/*
 * Drives the programme helpers in the order a plug-in uses them. setUp rebuilds the host data,
 * parses the programme for branch with purpose B and builds input and output mappings from the
 * supplier bill. Each test then takes the shared model and mappings through one later step: the
 * API call, answer conversion, saving or loading the standard bill, writing onto the supplier,
 * rule checks or the call log. Because HostData.create clears the store, every test starts from
 * the same records, and changes a test makes to the model do not carry over.
 */
package kd.scm.pbd.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pbd.common.HostData;
import kd.scm.pbd.common.entity.FieldMappingModel;
import kd.scm.pbd.common.entity.PbdServiceCalllogEntity;
import kd.scm.pbd.common.entity.ParseFieldMapping;
import kd.scm.pbd.common.entity.ProgrammeParserModel;
import kd.scm.pbd.common.utils.PbdBussinessInfoUtils;
import kd.scm.pbd.common.utils.PbdServiceCalllogUtils;

/**
 * A business-call programme run the way a plug-in runs it, on data in the stand-in store.
 */
class ProgrammeJobsTest {

    private HostData host;
    private ProgrammeParserModel model;
    private List<ParseFieldMapping> inputMapping;
    private List<ParseFieldMapping> outputMapping;

    @BeforeEach
    void setUp() {
        host = HostData.create();
        // branch lies inside company's subtree, so the programme covers it; the model is picked by
        // the one entry's id.
        model = parse((Long) host.branch.getPkValue(), "B").get(host.entryId);
        DynamicObject standardApi = model.getLoadSingleStandardapi();
        inputMapping = PbdServiceRuleMappingHelper.inputMapping(host.supplier, model, standardApi, model.getStandardEntryEntityId());
        outputMapping = PbdServiceRuleMappingHelper.outputMapping(host.supplier, model, standardApi, model.getStandardEntryEntityId());
    }

    /**
     * Fixes the bill entity and operation to those of the host programme, so only the org and
     * purpose vary.
     */
    private static Map<Long, ProgrammeParserModel> parse(Long orgId, String purpose) {
        return PbdProgrammeParserHelper.parse(orgId, "test_supplier", "save", purpose);
    }

    /**
     * Returns null when no mapping has that source field.
     */
    private static ParseFieldMapping bySource(List<ParseFieldMapping> mappings, String sourceField) {
        return mappings.stream().filter(m -> sourceField.equals(m.getSourceField())).findFirst().orElse(null);
    }

    /**
     * Keys are the third-party ids from the host's output rows. staffList holds one nested row
     * keyed by the staff children's third-party ids. regCap is text so that the decimal conversion
     * can be seen. extra has no output field at all and is expected to pass through unchanged.
     */
    private static Map<String, Object> answer(String name) {
        Map<String, Object> staff = new HashMap<>();
        staff.put("staffName", "Li");
        staff.put("title", "CEO");
        Map<String, Object> answer = new HashMap<>();
        answer.put("entName", name);
        answer.put("regCap", "100.5");
        answer.put("startDate", "2001-05-20");
        answer.put("remark", "A long remark");
        answer.put("staffList", new ArrayList<>(Collections.singletonList(staff)));
        answer.put("extra", 1);
        return answer;
    }

    /**
     * Converts a fixed answer and saves it as a standard bill for company: a null load creates a
     * new bill, while a loaded bill is updated in place.
     */
    private DynamicObject saveAnswer(DynamicObject load) {
        Object standard = PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, answer("Acme Ltd"));
        return PbdStandardApiMapperHelper.parseResultToStandardDy(load, model, inputMapping, outputMapping, standard, (Long) host.company.getPkValue());
    }

    @Test
    void parseFillsTheModelFromProgrammeLinkStandardApiAndRuleConfig() {
        assertEquals("2", model.getOpenStatusLink());
        assertEquals("TYC", model.getSyssourceNumber());
        assertEquals(host.apiRowId, model.getStandardEntryEntityId());
        assertEquals("test_company_std", model.getStandardBillKey());
        assertEquals(Collections.singletonList("bill"), model.getStandardEntityKeys());
        assertEquals("credit.company", model.getPlatformApiNumber());
        assertEquals("isc_apic_webapi", model.getContype());
        assertEquals(Integer.valueOf(7), model.getEffectiveness());
        assertEquals("name", model.getInputsfieldmap().get(0).getTargetfield());
        // Index 2 is the third outputs row saved by HostData, the staff mapping that carries the
        // formula.
        FieldMappingModel staffMap = model.getOutputsfieldmap().get(2);
        assertEquals("upper(name)", staffMap.getFormula());
        assertEquals("Upper case", staffMap.getFormuladesc());
        assertNull(staffMap.getRemark());
        assertEquals("name", model.getOutputscheckdata().get(0).getTargetfield());
        // HostData saves no input check rows, and the model then holds null rather than an empty
        // list.
        assertNull(model.getInputscheckdata());
        assertEquals("test.RulePlugin", model.getPluginPolicyRule().get(0).getPlclassname());
        assertTrue(model.getPluginPolicyRule().get(0).isPlisenable());
    }

    @Test
    void parseKeepsCoveredOrgsAndThePurposeAndOrdersEntriesBySeq() {
        // other lies outside company's subtree, and purpose A matches no entry, so both parses
        // come back empty.
        assertTrue(parse((Long) host.other.getPkValue(), "B").isEmpty());
        assertTrue(parse((Long) host.branch.getPkValue(), "A").isEmpty());

        // Switching to the whole group and dropping the org rows lets the programme cover other.
        // The extra seq 0 entry gets an empty rule config so that parse does not fail on it.
        host.programme.set("wholegroup", true);
        host.programme.getDynamicObjectCollection("orgentity").clear();
        Long first = HostData.addEntry(host.programme, 0, "B", host);
        SaveServiceHelper.save(new DynamicObject[]{host.programme});
        SaveServiceHelper.save(new DynamicObject[]{HostData.newObject("pbd_service_rule_config", "id", first)});
        Map<Long, ProgrammeParserModel> models = parse((Long) host.other.getPkValue(), "B");
        // Copying the key sets into lists checks the order: the seq 0 entry comes before the seq 1
        // entry.
        assertEquals(new ArrayList<>(List.of(first, host.entryId)), new ArrayList<>(models.keySet()));
        // the link covers the company's subtree only
        assertNull(models.get(host.entryId).getOpenStatusLink());
    }

    @Test
    void parseFailsWhenAnEntryHasNoRuleConfig() {
        // An entry saved without a matching rule config makes parse throw rather than skip it.
        HostData.addEntry(host.programme, 2, "B", host);
        SaveServiceHelper.save(new DynamicObject[]{host.programme});
        assertThrows(KDBizException.class, () -> parse((Long) host.branch.getPkValue(), "B"));
    }

    @Test
    void inputMappingReadsTheBillAndTheThirdPartyField() {
        ParseFieldMapping input = inputMapping.get(0);
        assertEquals("companyname", input.getSourceField());
        assertEquals("Acme Ltd", input.getSourceValue());
        assertEquals("keyword", input.getThirdField());
        // With no formula on the input map, the third-party value equals the bill value.
        assertEquals("Acme Ltd", input.getThirdValue());

        // An entry path on the target side reads every supplier staffentry row, so the target
        // value is a list holding the one existing staff name. The source side's entry part,
        // staff, becomes the source entry.
        FieldMappingModel entryMap = new FieldMappingModel();
        entryMap.setSourcefield("staff.staffname");
        entryMap.setFieldtype("0");
        entryMap.setTargetfield("staffentry.staffname");
        model.setInputsfieldmap(Collections.singletonList(entryMap));
        List<ParseFieldMapping> entryInput = PbdServiceRuleMappingHelper.inputMapping(host.supplier, model, model.getLoadSingleStandardapi(), host.apiRowId);
        assertEquals(Collections.singletonList("Old"), entryInput.get(0).getTargetValue());
        assertEquals("staff", entryInput.get(0).getSourceEntry());

        // A target field the supplier bill does not have makes inputMapping throw KDBizException.
        entryMap.setTargetfield("nosuchfield");
        assertThrows(KDBizException.class,
                () -> PbdServiceRuleMappingHelper.inputMapping(host.supplier, model, model.getLoadSingleStandardapi(), host.apiRowId));
    }

    @Test
    void outputMappingTakesThirdPartyIdsAndQualifiesUnmappedFields() {
        ParseFieldMapping staffName = bySource(outputMapping, "staffname");
        assertEquals("staffName", staffName.getThirdField());
        assertEquals("staffentry", staffName.getTargetEntry());
        assertEquals("staffname", staffName.getTargetField());
        // position has no rule-config map, so its target field stays null while its entry comes
        // from the field tree.
        ParseFieldMapping position = bySource(outputMapping, "position");
        assertEquals("staff", position.getSourceEntry());
        assertEquals("staff", position.getSourceTopEntry());
        assertNull(position.getTargetField());
        assertEquals("decimal", bySource(outputMapping, "regcapital").getSourceDatatype());
        // One mapping per output field of the API, mapped or not: HostData adds seven output rows.
        assertEquals(7, outputMapping.size());
    }

    @Test
    void callGoesThroughTheConnectionTypeOfTheModel() {
        Map<String, Object> params = Collections.singletonMap(inputMapping.get(0).getThirdField(), inputMapping.get(0).getThirdValue());
        // The model's connection type isc_apic_webapi goes the webapi way with the parameters
        // unchanged, while a datasource type goes the datasource way.
        Map<?, ?> call = (Map<?, ?>) PbdApiCallHelper.call(model.getContype(), "ds1", model.getPlatformApiNumber(), params);
        assertEquals("webapi", call.get("way"));
        assertEquals(params, call.get("params"));
        assertEquals("datasource", ((Map<?, ?>) PbdApiCallHelper.call("datasource", "ds1", "credit.company", params)).get("way"));
    }

    @Test
    void answerIsConvertedToStandardKeys() {
        Map<?, ?> standard = (Map<?, ?>) PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, answer("Acme Ltd"));
        assertEquals("Acme Ltd", standard.get("companyname"));
        assertEquals(new BigDecimal("100.5"), standard.get("regcapital"));
        Map<?, ?> staff = (Map<?, ?>) ((List<?>) standard.get("staff")).get(0);
        assertEquals("Li", staff.get("staffname"));
        assertEquals("CEO", staff.get("position"));
        // A key with no output field is copied through as it is.
        assertEquals(1, standard.get("extra"));

        // With a list of two answers, the staff rows of both end up in one list of two.
        Map<?, ?> rows = (Map<?, ?>) PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, List.of(answer("A"), answer("B")));
        assertEquals(2, ((List<?>) rows.get("staff")).size());
        List<Object> plain = List.of("x", "y");
        // Plain values under an entry key are returned unchanged when there are no field maps to
        // apply.
        assertEquals(plain, PbdStandardApiMapperHelper.parseMoreEntryResultToStandardBillKey(model, "tags", outputMapping, plain).get("tags"));
    }

    @Test
    void answerIsSavedAsANewStandardBillAndEntriesAreReplacedUnlessPurposeD() {
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(saveAnswer(null).getPkValue(), "test_company_std");
        // A new bill gets a bill number prefixed with the standard bill key and a dash, status C,
        // the given org, an update time on the header and an update time on each staff row.
        assertTrue(saved.getString("billno").startsWith("test_company_std-"));
        assertEquals("C", saved.getString("billstatus"));
        assertEquals(host.company.getPkValue(), saved.getDynamicObject("org").getPkValue());
        assertEquals("Acme Ltd", saved.getString("companyname"));
        assertNotNull(saved.getDate("updatetime"));
        DynamicObjectCollection staff = saved.getDynamicObjectCollection("staff");
        assertEquals("CEO", staff.get(0).getString("position"));
        assertNotNull(staff.get(0).getDate("staffupdatetime"));

        // Saving again onto the loaded bill with purpose B replaces the staff rows, so one row
        // remains; purpose D appends, which gives two.
        assertEquals(1, saveAnswer(saved).getDynamicObjectCollection("staff").size());
        model.setApipurpose("D");
        DynamicObject kept = saveAnswer(saved);
        assertEquals(2, BusinessDataServiceHelper.loadSingle(kept.getPkValue(), "test_company_std").getDynamicObjectCollection("staff").size());
    }

    @Test
    void standardBillIsLoadedBackOnlyWithinItsEffectiveness() {
        Object pk = saveAnswer(null).getPkValue();
        String key = model.getStandardBillKey();
        // The lookup matches on the input mapping's source values, so changing the company name
        // finds nothing.
        assertEquals(pk, PbdBussinessInfoUtils.loadByDB(inputMapping, 7, key, model.getStandardEntityKeys()).getPkValue());
        inputMapping.get(0).setSourceValue("Someone else");
        assertNull(PbdBussinessInfoUtils.loadByDB(inputMapping, 7, key, model.getStandardEntityKeys()));
        inputMapping.get(0).setSourceValue("Acme Ltd");

        // A bill last updated ten days ago is outside a seven-day effectiveness but is still found
        // with 0.
        DynamicObject stale = BusinessDataServiceHelper.loadSingle(pk, key);
        stale.set("updatetime", Timestamp.valueOf(LocalDateTime.now().minusDays(10)));
        PbdBussinessInfoUtils.save(stale);
        assertNull(PbdBussinessInfoUtils.loadByDB(inputMapping, 7, key, model.getStandardEntityKeys()));
        assertNotNull(PbdBussinessInfoUtils.loadByDB(inputMapping, 0, key, model.getStandardEntityKeys()));
        assertNull(PbdBussinessInfoUtils.loadByDB(inputMapping, 7, "", model.getStandardEntityKeys()));
    }

    @Test
    void standardBillIsReadBackWithLargeTextThroughItsTag() {
        // remark is expected to come back through its large-text tag with the full text.
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(saveAnswer(null).getPkValue(), "test_company_std");
        Map<String, Object> result = PbdStandardApiMapperHelper.parseDyToObjectResult(saved, model, outputMapping);
        assertEquals("Acme Ltd", result.get("companyname"));
        assertEquals("A long remark", result.get("remark"));

        // Naming staff as an entity key makes the entry rows come back as a list of maps under
        // that key.
        model.setStandardEntityKeys(Collections.singletonList("staff"));
        Map<?, ?> row = (Map<?, ?>) ((List<?>) PbdStandardApiMapperHelper.parseDyToObjectResult(saved, model, outputMapping).get("staff")).get(0);
        assertEquals("Li", row.get("staffname"));
    }

    @Test
    void answerIsWrittenOntoTheBusinessBillAndEntriesAreAppendedForPurposeD() {
        Object standard = PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, answer("Acme Holdings"));
        Map<String, Object> result = PbdServiceHandlerHelper.fieldMappingToDy(host.supplier, standard, outputMapping, "B");
        assertEquals(true, result.get("success"));
        assertEquals("Acme Holdings", host.supplier.getString("name"));
        assertEquals(new BigDecimal("100.5"), host.supplier.get("regcapital"));
        DynamicObjectCollection staff = host.supplier.getDynamicObjectCollection("staffentry");
        // Purpose B replaces the supplier's one existing staff row, so one row remains, carrying
        // the answer's staff name.
        assertEquals(1, staff.size());
        assertEquals("Li", staff.get(0).getString("staffname"));

        // Purpose D appends to the same collection object, which is why the earlier reference now
        // sees two rows; a null bill reports success false.
        PbdServiceHandlerHelper.fieldMappingToDy(host.supplier, standard, outputMapping, "D");
        assertEquals(2, staff.size());
        assertFalse((Boolean) PbdServiceHandlerHelper.fieldMappingToDy(null, standard, outputMapping, "B").get("success"));
    }

    @Test
    void ruleCheckComparesTheAnswerWithTheBill() {
        Object standard = PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, answer("Acme Ltd"));
        // The answer is written onto the bill first, so the bill's name and founded date agree
        // with the answer before the check.
        PbdServiceHandlerHelper.fieldMappingToDy(host.supplier, standard, outputMapping, "B");
        assertNotNull(host.supplier.getDate("founded"));
        assertTrue(PbdServiceHandlerHelper.fieldRuleCheckToDy(host.supplier, standard, outputMapping));

        // With the start date cleared, the check fails while the bill still holds the earlier
        // founded date. It passes once the same answer has been written onto the bill, and fails
        // again after the name changes.
        Map<String, Object> noDate = answer("Acme Ltd");
        noDate.put("startDate", null);
        Object empty = PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, noDate);
        assertFalse(PbdServiceHandlerHelper.fieldRuleCheckToDy(host.supplier, empty, outputMapping));
        PbdServiceHandlerHelper.fieldMappingToDy(host.supplier, empty, outputMapping, "B");
        assertTrue(PbdServiceHandlerHelper.fieldRuleCheckToDy(host.supplier, empty, outputMapping));
        host.supplier.set("name", "Other Ltd");
        assertFalse(PbdServiceHandlerHelper.fieldRuleCheckToDy(host.supplier, empty, outputMapping));
        // A standard result that is not a map fails the check.
        assertFalse(PbdServiceHandlerHelper.fieldRuleCheckToDy(host.supplier, "not a map", outputMapping));
    }

    @Test
    void callLogReusesTheSavedHeaderAndItsEntryPerStandardApi() {
        // Thirty copies of seven characters make a 210-character request, longer than the 100
        // characters kept in the request column.
        String request = String.join("", Collections.nCopies(30, "abcdefg"));
        PbdServiceCalllogEntity entity = PbdServiceCalllogUtils.buildPbdServiceCalllogEntity(model.getStandardapi(), model.getPlatformapi(), "test", request, "ok");
        DynamicObject log = PbdServiceCalllogUtils.buildCallLog(model, null, entity);
        SaveServiceHelper.save(new DynamicObject[]{log});
        DynamicObject row = log.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(100, row.getString("request").length());
        // The tag column keeps the whole request as a quoted JSON string, and in this data the
        // header is filed under the root org.
        assertEquals("\"" + request + "\"", row.getString("request_tag"));
        assertEquals(host.root.getPkValue(), log.get("org"));

        // Building again with no header reuses the saved one and adds no row for the same standard
        // API; a different standard API id adds a second row.
        DynamicObject again = PbdServiceCalllogUtils.buildCallLog(model, null, entity);
        assertEquals(log.getPkValue(), again.getPkValue());
        assertEquals(1, again.getDynamicObjectCollection("entryentity").size());
        model.setStandardapi(model.getStandardapi() + 1);
        assertEquals(2, PbdServiceCalllogUtils.buildCallLog(model, again, entity).getDynamicObjectCollection("entryentity").size());
    }
}
