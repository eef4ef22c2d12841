// Stand-in for the host platform: the in-memory database behind the load and save helpers.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;

/**
 * Keeps one copy of each saved object, with references stored as primary keys. Loads return new
 * copies whose references are loaded again, so what was not saved is not seen. A load with a
 * select list gives an object holding only those properties; saving it changes only them.
 */
public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new LinkedHashMap<>();

    /** Gives an id to the object and its rows where they have none, and stores a copy. */
    public static synchronized void save(DynamicObject dy) {
        assignIds(dy);
        String name = dy.getDataEntityType().getName();
        Map<Object, DynamicObject> table = TABLES.computeIfAbsent(name, key -> new LinkedHashMap<>());
        DynamicObject stored = table.get(dy.getPkValue());
        table.put(dy.getPkValue(), merge(stored != null ? stored : new DynamicObject(EntityMetadataCache.getDataEntityType(name)), copy(dy, true)));
    }

    /** A copy with only the listed properties and the ids; "entry.field" lists a field of an entry's rows. */
    public static DynamicObject select(DynamicObject source, String selectProperties) {
        List<String> names = Arrays.asList(selectProperties.split(","));
        return merge(new DynamicObject(selectType(source.getDataEntityType(), "", names)), source);
    }

    private static IDataEntityType selectType(IDataEntityType type, String prefix, List<String> names) {
        EntityType selected = new EntityType(type.getName());
        for (IDataEntityProperty property : type.getProperties()) {
            DataEntityProperty prop = (DataEntityProperty) property;
            String name = prefix + prop.getName();
            if ("entry".equals(prop.getKind()) && names.stream().anyMatch(n -> n.startsWith(name + "."))) {
                selected.getProperties().add(new DataEntityProperty(prop.getName(), "entry", null, selectType(prop.getItemType(), name + ".", names)));
            } else if (!"entry".equals(prop.getKind()) && ("id".equals(prop.getName()) || names.contains(name))) {
                selected.getProperties().add(prop);
            }
        }
        return selected;
    }

    /** Sets onto the target each property that the source holds too; entry rows are matched by id. */
    private static DynamicObject merge(DynamicObject target, DynamicObject source) {
        for (IDataEntityProperty property : target.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (!source.containsProperty(name)) {
                continue;
            }
            if ("entry".equals(((DataEntityProperty) property).getKind())) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                List<DynamicObject> merged = new ArrayList<>();
                for (DynamicObject row : source.getDynamicObjectCollection(name)) {
                    DynamicObject old = rows.stream().filter(r -> Objects.equals(r.getPkValue(), row.getPkValue())).findFirst().orElse(null);
                    merged.add(merge(old != null ? old : new DynamicObject(((DataEntityProperty) property).getItemType()), row));
                }
                rows.clear();
                rows.addAll(merged);
            } else {
                target.set(name, source.get(name));
            }
        }
        return target;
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
