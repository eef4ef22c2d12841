// Stand-in for the host platform: a data object holding exactly the properties of its entity type.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.exception.KDBizException;

public class DynamicObject {

    private final IDataEntityType dataEntityType;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(IDataEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
        for (IDataEntityProperty property : dataEntityType.getProperties()) {
            DataEntityProperty prop = (DataEntityProperty) property;
            if ("entry".equals(prop.getKind())) {
                values.put(prop.getName(), new DynamicObjectCollection(prop.getItemType()));
            } else if ("id".equals(prop.getName()) && "long".equals(prop.getKind())) {
                values.put("id", 0L);
            }
        }
    }

    public IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    public boolean containsProperty(String name) {
        return dataEntityType.getProperties().get(name) != null;
    }

    public Object getPkValue() {
        return get("id");
    }

    public Object get(String name) {
        property(name);
        return values.get(name);
    }

    /** Stores the value as given; a text on a localetext property becomes an OrmLocaleValue. */
    public void set(String name, Object value) {
        DataEntityProperty prop = property(name);
        if ("localetext".equals(prop.getKind()) && value instanceof String) {
            value = new OrmLocaleValue((String) value);
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        }
        return value == null ? null : value.toString();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && (Boolean) value;
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public OrmLocaleValue getLocaleString(String name) {
        Object value = get(name);
        return value instanceof OrmLocaleValue || value == null ? (OrmLocaleValue) value : new OrmLocaleValue(value.toString());
    }

    private DataEntityProperty property(String name) {
        IDataEntityProperty prop = dataEntityType.getProperties().get(name);
        if (prop == null) {
            throw new KDBizException(dataEntityType.getName() + " has no property " + name);
        }
        return (DataEntityProperty) prop;
    }

    @Override
    public String toString() {
        return dataEntityType.getName() + values;
    }
}
