/*
 * Sets up a complete chain of records and then runs one business-call programme end to end. main
 * first saves an org, a credit link, a platform API and a standard API whose input and output
 * field rows each name a standard key and a third-party key. It then saves a programme entry tied
 * to that API and a rule config that maps standard fields onto supplier bill fields. The second
 * half parses the programme for the org and builds input and output mappings from an unsaved
 * supplier bill. It then calls the API, converts a hand-made answer into standard keys and saves
 * it as a new standard bill. Each step reads what the earlier steps saved, so their order matters.
 */
package example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pbd.common.entity.ParseFieldMapping;
import kd.scm.pbd.common.entity.ProgrammeParserModel;
import kd.scm.pbd.common.helper.PbdApiCallHelper;
import kd.scm.pbd.common.helper.PbdProgrammeParserHelper;
import kd.scm.pbd.common.helper.PbdServiceRuleMappingHelper;
import kd.scm.pbd.common.helper.PbdStandardApiMapperHelper;

/**
 * Plays the host (an org, a credit link, a standard API, a programme with its rule config and a
 * supplier bill in the stand-in store), then runs one programme as a plug-in would: parse, map,
 * call the API, convert a sample answer and save it as the standard bill.
 */
public class ProgrammeExample {

    public static void main(String[] args) {
        DynamicObject org = save("bos_org", "number", "ORG01", "name", "Example company");
        DynamicObject syssource = save("bos_syssource", "number", "TYC", "name", "Credit platform", "systype", "X");
        DynamicObject link = save("pbd_credit_link", "number", "LINK01", "openstatus", "2", "syssource", syssource, "wholegroup", true);
        DynamicObject platformApi = save("bos_platformapi", "number", "credit.company", "name", "Company info",
                "full_name", "Credit platform company info", "contype", "isc_apic_webapi");
        DynamicObject standardBill = save("bos_entityobject", "id", "example_company_std", "number", "example_company_std");
        DynamicObject supplierEntity = save("bos_entityobject", "id", "example_supplier", "number", "example_supplier");
        DynamicObject source = save("pbd_standard_source", "source", standardBill, "entitycode", "bill");

        DynamicObject standardApi = BusinessDataServiceHelper.newDynamicObject("pbd_standard_api");
        standardApi.set("number", "STD01");
        standardApi.set("source", source);
        DynamicObject apiRow = standardApi.getDynamicObjectCollection("entryentity").addNew();
        // The row id is generated first so that every field row added below can point at this row
        // through its entryentityid.
        long apiRowId = DBServiceHelper.genGlobalLongId();
        apiRow.set("id", apiRowId);
        apiRow.set("platformapi", platformApi);
        addField(standardApi, "inputs", apiRowId, "companyname", "string", "keyword");
        addField(standardApi, "outputs", apiRowId, "companyname", "string", "name");
        addField(standardApi, "outputs", apiRowId, "regcapital", "decimal", "regCapital");
        addField(standardApi, "outputs", apiRowId, "legalperson", "string", "legalPersonName");
        SaveServiceHelper.save(new DynamicObject[]{standardApi});

        DynamicObject programme = BusinessDataServiceHelper.newDynamicObject("pbd_service_programme");
        programme.set("number", "PRG01");
        programme.set("enable", "1");
        programme.set("operator", "save");
        programme.set("billentity", supplierEntity);
        programme.set("link", link);
        programme.set("wholegroup", true);
        DynamicObject entry = programme.getDynamicObjectCollection("apiassosettingentity").addNew();
        entry.set("seq", 1);
        entry.set("standardapi", standardApi);
        entry.set("platformapi", platformApi);
        entry.set("effectiveness", 7);
        // Must match the purpose passed to parse further down, because parse leaves out entries
        // with another purpose.
        entry.set("apipurpose", "B");
        SaveServiceHelper.save(new DynamicObject[]{programme});

        DynamicObject ruleConfig = BusinessDataServiceHelper.newDynamicObject("pbd_service_rule_config");
        // The rule config takes the programme entry's primary key as its own id, which is how
        // parse finds the config for that entry.
        ruleConfig.set("id", entry.getPkValue());
        DynamicObject inputMap = ruleConfig.getDynamicObjectCollection("inputsfieldmap").addNew();
        inputMap.set("inputsourcefield", "companyname");
        inputMap.set("inputfieldtype", "0");
        inputMap.set("inputtargetfield", "name");
        // Each pair maps a standard output field onto a supplier bill field, for example
        // regcapital onto regcapital.
        for (String[] pair : new String[][]{{"companyname", "name"}, {"regcapital", "regcapital"}, {"legalperson", "legalperson"}}) {
            DynamicObject outputMap = ruleConfig.getDynamicObjectCollection("outputsfieldmap").addNew();
            outputMap.set("outputsourcefield", pair[0]);
            outputMap.set("outputtargetfield", pair[1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{ruleConfig});

        // The supplier bill is never saved; the mapping helpers below only read its fields.
        DynamicObject supplier = BusinessDataServiceHelper.newDynamicObject("example_supplier");
        supplier.set("name", "Acme Trading Ltd");

        Long orgId = (Long) org.getPkValue();
        Map<Long, ProgrammeParserModel> models = PbdProgrammeParserHelper.parse(orgId, "example_supplier", "save", "B");
        // Takes the first model. parse returns an empty map when no entry covers the org with this
        // bill, operation and purpose, and next() would then throw NoSuchElementException.
        ProgrammeParserModel model = models.values().iterator().next();
        System.out.println("Parsed model: " + model);

        DynamicObject loadedApi = model.getLoadSingleStandardapi();
        List<ParseFieldMapping> inputMapping = PbdServiceRuleMappingHelper.inputMapping(supplier, model, loadedApi, model.getStandardEntryEntityId());
        List<ParseFieldMapping> outputMapping = PbdServiceRuleMappingHelper.outputMapping(supplier, model, loadedApi, model.getStandardEntryEntityId());
        Map<String, Object> params = new HashMap<>();
        // Call parameters are keyed by the third-party field, so the bill's companyname goes out
        // under keyword.
        inputMapping.forEach(field -> params.put(field.getThirdField(), field.getThirdValue()));
        System.out.println("API call: " + PbdApiCallHelper.call(model.getContype(), null, model.getPlatformApiNumber(), params));

        // The answer uses the third-party keys of the output rows. Conversion renames them to
        // companyname, regcapital and legalperson, and the decimal type of regcapital turns the
        // capital text into a BigDecimal.
        Map<String, Object> answer = new HashMap<>();
        answer.put("name", params.get("keyword"));
        answer.put("regCapital", "5000000.00");
        answer.put("legalPersonName", "Li Lei");
        Object standardResult = PbdStandardApiMapperHelper.parseResultToStandardBillKey(model, outputMapping, answer);
        // A null bill makes the helper create and save a new standard bill for orgId; a loaded
        // bill passed here would be updated instead.
        DynamicObject saved = PbdStandardApiMapperHelper.parseResultToStandardDy(null, model, inputMapping, outputMapping, standardResult, orgId);
        System.out.println("Saved standard bill: " + BusinessDataServiceHelper.loadSingle(saved.getPkValue(), "example_company_std"));
    }

    /**
     * Takes field names and values as alternating pairs and saves at once, so ("number", "ORG01",
     * "name", ...) sets two fields. An odd count throws ArrayIndexOutOfBoundsException, and a name
     * that is not a String throws ClassCastException.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            dy.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
        return dy;
    }

    /**
     * Builds every field name from the way prefix, so way "inputs" writes inputsfieldid into the
     * inputsentity collection. The same type goes into both the standard and the third-party type
     * column. The row is stored only when the standard API itself is saved.
     */
    private static void addField(DynamicObject standardApi, String way, long apiRowId, String key, String type, String thirdKey) {
        DynamicObject row = standardApi.getDynamicObjectCollection(way + "entity").addNew();
        row.set(way + "entryentityid", apiRowId);
        row.set(way + "fieldid", key);
        row.set(way + "fieldtype", type);
        row.set(way + "thirdfieldid", thirdKey);
        row.set(way + "thirdfieldtype", type);
    }
}
