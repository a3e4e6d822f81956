// Stand-in of the host platform's entity metadata: an entity's fields, as the definitions give them.
// Entity x is table t_x, field f is column ff, and the primary key is field id (column fid).
package kd.bos.entity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public class MainEntityType {
    private static final List<String> PLAIN_TYPES = Arrays.asList("text", "long", "string", "date");
    private final String name;
    private final Map<String, Field> fields = new LinkedHashMap<>();

    MainEntityType(String name, JSONObject fieldTypes) {
        this.name = name;
        fields.put("id", new Field("id", fieldTypes.getString("id") == null ? "long" : fieldTypes.getString("id")));
        fieldTypes.forEach((field, type) -> fields.put(field, new Field(field, type.toString())));
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return "t_" + name;
    }

    public Map<String, Field> getFields() {
        return fields;
    }

    public Field getField(String field) {
        return fields.get(field);
    }

    /** The entity that holds the last field of a dotted path. */
    public MainEntityType getPathType(String path) {
        int dot = path.indexOf('.');
        return dot < 0 ? this : getField(path.substring(0, dot)).getRefType().getPathType(path.substring(dot + 1));
    }

    public static class Field {
        private final String name;
        private final String type;

        Field(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isText() {
            return "text".equals(type);
        }

        /** A basedata field: its type is the referenced entity. */
        public boolean isRef() {
            return !PLAIN_TYPES.contains(type);
        }

        public MainEntityType getRefType() {
            return EntityMetadataCache.getDataEntityType(type);
        }

        /** The stored value of an empty reference: 0 for long keys, " " for string keys. */
        public Object emptyValue() {
            if (!isRef()) {
                return null;
            }
            return "string".equals(getRefType().getField("id").getType()) ? " " : (Object) 0L;
        }

        String sqlType() {
            if (isRef()) {
                return getRefType().getField("id").sqlType();
            }
            return "long".equals(type) ? "BIGINT" : ("date".equals(type) ? "TIMESTAMP" : "VARCHAR");
        }
    }
}
