// Stand-in for the host platform: string checks, handed on to commons-lang3 and libphonenumber.
package kd.bos.dataentity.utils;

import java.util.regex.Pattern;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    public static boolean isBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }

    public static boolean equals(CharSequence text1, CharSequence text2) {
        return org.apache.commons.lang3.StringUtils.equals(text1, text2);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** A number valid in its region; one without a country code is read as a mainland China number. */
    public static boolean isPhoneNumberValid(String text) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return text != null && util.isValidNumber(util.parse(text, "CN"));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
