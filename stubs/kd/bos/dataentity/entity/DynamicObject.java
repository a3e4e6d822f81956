// Stand-in of the host platform's data object. A basedata field holds the referenced pk, or the
// referenced object once read; reading it gives the object. A text field that holds nothing reads as "".
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class DynamicObject {
    private final MainEntityType type;
    private final Map<String, Object> values = new HashMap<>();

    /** A type of null makes a flat query row, whose values read as they were set. */
    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        Object value = values.get(name);
        MainEntityType.Field field = type == null ? null : type.getField(name);
        if (field != null && field.isRef()) {
            if (isEmpty(value) || value instanceof DynamicObject) {
                return isEmpty(value) ? null : value;
            }
            DynamicObject[] loaded = BusinessDataServiceHelper.load(new Object[]{value}, field.getRefType());
            if (loaded.length > 0) {
                values.put(name, loaded[0]);
            }
            return loaded.length > 0 ? loaded[0] : null;
        }
        return value == null && field != null && field.isText() ? "" : value;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** The value stored to the database: a basedata field gives its pk, or its empty value. */
    public Object getStoredValue(String name) {
        Object value = values.get(name);
        MainEntityType.Field field = type.getField(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return field.isRef() && isEmpty(value) ? field.emptyValue() : value;
    }

    /** The value at a dotted path; a basedata field at its end, or followed by id, gives its pk. An unknown path gives null. */
    public Object pathValue(String path) {
        int dot = path.indexOf('.');
        String name = dot < 0 ? path : path.substring(0, dot);
        MainEntityType.Field field = type == null ? null : type.getField(name);
        if (field == null) {
            return type == null ? values.get(path) : null;
        }
        if (dot < 0 || field.isRef() && "id".equals(path.substring(dot + 1))) {
            return field.isRef() ? getStoredValue(name) : get(name);
        }
        DynamicObject ref = getDynamicObject(name);
        return ref == null ? null : ref.pathValue(path.substring(dot + 1));
    }

    private static boolean isEmpty(Object value) {
        return value == null || value instanceof Number && ((Number) value).longValue() == 0
                || value instanceof String && StringUtils.isBlank((String) value);
    }
}
