// Stand-in of the host platform's save service: inserts or updates each object's row; an object
// without an id gets one.
package kd.bos.servicehelper.operation;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.DBServiceHelper;

public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            MainEntityType type = object.getDataEntityType();
            if (object.getPkValue() == null) {
                long id = DBServiceHelper.genGlobalLongId();
                object.set("id", "long".equals(type.getField("id").getType()) ? (Object) id : String.valueOf(id));
            }
            Set<String> fields = type.getFields().keySet();
            DB.execute("merge into " + type.getTable() + " (f" + String.join(", f", fields) + ") key (fid) values ("
                    + String.join(", ", Collections.nCopies(fields.size(), "?")) + ")", fields.stream().map(object::getStoredValue).toArray());
        }
        return objects;
    }

    public static DynamicObject[] update(DynamicObject[] objects) {
        return save(objects);
    }
}
