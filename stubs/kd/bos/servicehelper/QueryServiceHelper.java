// Stand-in of the host platform's query service: flat rows keyed by the selected fields, a basedata
// field giving its pk.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        String[] fields = StringUtils.isBlank(selectFields)
                ? EntityMetadataCache.getDataEntityType(entity).getFields().keySet().toArray(new String[0]) : selectFields.split(",");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject object : BusinessDataServiceHelper.load(entity, selectFields, filters)) {
            DynamicObject row = new DynamicObject(null);
            Arrays.stream(fields).map(String::trim).forEach(f -> row.set(f, object.pathValue(f)));
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
