// Stand-in for the host platform: the i18n service; telephone numbers ("+<country>-<number>") are checked by libphonenumber.
package kd.bos.i18n.mservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import kd.bos.i18n.api.model.TelephoneVerifyResult;

public class I18nServiceHelper {

    public static List<TelephoneVerifyResult> batchVerifyTelephoneNumber(List<String> phoneNumbers) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<TelephoneVerifyResult> results = new ArrayList<>();
        for (String phoneNumber : phoneNumbers) {
            try {
                boolean valid = util.isValidNumber(util.parse(phoneNumber, null));
                results.add(new TelephoneVerifyResult(true, null, valid,
                        valid ? Collections.emptyMap() : Collections.singletonMap("message", phoneNumber + " is not a valid telephone number")));
            } catch (NumberParseException e) {
                results.add(new TelephoneVerifyResult(false, phoneNumber + ": " + e.getMessage(), false, Collections.emptyMap()));
            }
        }
        return results;
    }
}
