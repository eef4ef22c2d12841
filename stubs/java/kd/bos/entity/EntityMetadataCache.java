// Stand-in for the host platform: entity metadata, read from the schema "metadata/<entity>.json" on the classpath.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.exception.KDBizException;

/**
 * Schema format: property name to kind (text, largetext, localetext, int, long, decimal, boolean,
 * date, "ref:entity"), or a nested object for an entry's rows. "id" is a long unless declared,
 * "$name" names the name property of base data, and a largetext gets its "_tag" companion.
 */
public class EntityMetadataCache {

    private static final Map<String, IDataEntityType> TYPES = new ConcurrentHashMap<>();

    public static IDataEntityType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name, EntityMetadataCache::read);
    }

    private static IDataEntityType read(String name) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("metadata/" + name + ".json")) {
            if (in == null) {
                throw new KDBizException("No metadata for entity " + name);
            }
            return build(name, new ObjectMapper().readTree(in));
        } catch (IOException e) {
            throw new KDBizException("Unreadable metadata for entity " + name + ": " + e.getMessage());
        }
    }

    private static EntityType build(String name, JsonNode schema) {
        EntityType type = schema.has("$name") ? new BasedataEntityType(name, schema.get("$name").asText()) : new EntityType(name);
        if (!schema.has("id")) {
            type.getProperties().add(new DataEntityProperty("id", "long", null, null));
        }
        Iterator<Map.Entry<String, JsonNode>> fields = schema.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();
            JsonNode value = field.getValue();
            if (key.startsWith("$")) {
                continue;
            }
            if (value.isObject()) {
                type.getProperties().add(new DataEntityProperty(key, "entry", null, build(name + "." + key, value)));
            } else if ("largetext".equals(value.asText())) {
                type.getProperties().add(new LargeTextProp(key));
                type.getProperties().add(new DataEntityProperty(key + "_tag", "text", null, null));
            } else if (value.asText().startsWith("ref:")) {
                type.getProperties().add(new DataEntityProperty(key, "ref", value.asText().substring(4), null));
            } else {
                type.getProperties().add(new DataEntityProperty(key, value.asText(), null, null));
            }
        }
        return type;
    }
}
