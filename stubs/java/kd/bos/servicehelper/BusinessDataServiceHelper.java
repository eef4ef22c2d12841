// Stand-in for the host platform: loads data from the in-memory store (DataStore); a select list keeps only the properties it names.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/**
 * Serves each load from DataStore's in-memory tables, so every loaded object is a new copy; key
 * loads drop keys with nothing stored, and filtered single loads return the first match or null.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject[] load(Object[] pks, IDataEntityType type) {
        List<DynamicObject> found = new ArrayList<>(loadFromCache(pks, type.getName()).values());
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.find(entityName, filters).stream().map(dy -> DataStore.select(dy, selectProperties)).toArray(DynamicObject[]::new);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
        Map<Object, DynamicObject> found = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject dy = DataStore.get(entityName, pk);
            if (dy != null) {
                found.put(pk, dy);
            }
        }
        return found;
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return DataStore.get(entityName, pk);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject found = loadSingle(entityName, filters);
        return found == null ? null : DataStore.select(found, selectProperties);
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }
}
