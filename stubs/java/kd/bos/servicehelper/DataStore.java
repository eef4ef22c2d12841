// Stand-in for the host platform: the in-memory database behind the load and save helpers.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;

/**
 * Keeps one copy of each saved object, with references stored as primary keys. Loads return new
 * copies whose references are loaded again, so what was not saved is not seen.
 */
public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new LinkedHashMap<>();

    /** Gives an id to the object and its rows where they have none, and stores a copy. */
    public static synchronized void save(DynamicObject dy) {
        assignIds(dy);
        TABLES.computeIfAbsent(dy.getDataEntityType().getName(), name -> new LinkedHashMap<>())
                .put(dy.getPkValue(), copy(dy, true));
    }

    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject stored : TABLES.getOrDefault(entity, new LinkedHashMap<>()).values()) {
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match = match && (filter == null || filter.test(stored));
            }
            if (match) {
                found.add(copy(stored, false));
            }
        }
        return found;
    }

    public static synchronized DynamicObject get(String entity, Object pk) {
        DynamicObject stored = pk == null ? null : TABLES.getOrDefault(entity, new LinkedHashMap<>()).get(pk);
        return stored == null ? null : copy(stored, false);
    }

    /** Empties the store: the host's part in an example or a test starting afresh. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    private static void assignIds(DynamicObject dy) {
        Object pk = dy.getPkValue();
        if (pk == null || Long.valueOf(0L).equals(pk)) {
            dy.set("id", DBServiceHelper.genGlobalLongId());
        }
        for (IDataEntityProperty property : dy.getDataEntityType().getProperties()) {
            if ("entry".equals(((DataEntityProperty) property).getKind())) {
                dy.getDynamicObjectCollection(property.getName()).forEach(DataStore::assignIds);
            }
        }
    }

    /** Saving turns references into primary keys; loading turns them back into loaded objects. */
    private static DynamicObject copy(DynamicObject source, boolean forSave) {
        DynamicObject target = new DynamicObject(source.getDataEntityType());
        for (IDataEntityProperty property : source.getDataEntityType().getProperties()) {
            DataEntityProperty prop = (DataEntityProperty) property;
            String name = prop.getName();
            Object value = source.get(name);
            if ("entry".equals(prop.getKind())) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row, forSave));
                }
            } else if ("ref".equals(prop.getKind()) && value != null) {
                Object pk = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
                target.set(name, forSave ? pk : get(prop.getRefEntity(), pk));
            } else {
                target.set(name, value);
            }
        }
        return target;
    }
}
