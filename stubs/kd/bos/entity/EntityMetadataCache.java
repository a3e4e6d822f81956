// Stand-in of the host platform's metadata cache: reads the host's definitions and the module's from
// the class path, and makes their tables with the preset rows.
package kd.bos.entity;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();
    private static final JSONObject FORMS = new JSONObject();
    private static final JSONObject ROWS = new JSONObject(true);

    static {
        for (String file : new String[]{"host_metadata.json", "tlmgt_metadata.json"}) {
            try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(file)) {
                JSONObject definitions = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Feature.OrderedField);
                definitions.getJSONObject("entities").forEach((name, fields) -> TYPES.put(name, new MainEntityType(name, (JSONObject) fields)));
                FORMS.putAll(definitions.getJSONObject("forms"));
                ROWS.putAll(definitions.getJSONObject("rows"));
            } catch (Exception e) {
                throw new IllegalStateException(file, e);
            }
        }
    }

    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            throw new IllegalArgumentException("no entity " + name);
        }
        return type;
    }

    /** The form definitions of an entity: the plug-ins of its form, list and import, list columns, filter columns. */
    public static JSONObject getFormDefinition(String entity) {
        return FORMS.getJSONObject(entity);
    }

    public static void createTables() {
        for (MainEntityType type : TYPES.values()) {
            DB.execute("create table " + type.getTable() + " (" + type.getFields().values().stream()
                    .map(f -> "f" + f.getName() + " " + f.sqlType() + ("id".equals(f.getName()) ? " primary key" : ""))
                    .collect(Collectors.joining(", ")) + ")");
        }
        ROWS.forEach((entity, rows) -> ((JSONArray) rows).forEach(row -> {
            DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
            ((JSONObject) row).forEach(object::set);
            SaveServiceHelper.save(new DynamicObject[]{object});
        }));
    }
}
