// Stand-in for the host platform: a localized text; the stand-in keeps the text of the one current locale.
package kd.bos.dataentity.entity;

public class OrmLocaleValue {

    private final String localeValue;

    public OrmLocaleValue(String localeValue) {
        this.localeValue = localeValue;
    }

    public String getLocaleValue() {
        return localeValue;
    }

    @Override
    public String toString() {
        return localeValue;
    }
}
