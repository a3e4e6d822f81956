// Stand-in of the host platform's delete service.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
    public static int delete(MainEntityType type, Object[] pks) {
        int count = 0;
        for (Object pk : pks) {
            count += DB.execute("delete from " + type.getTable() + " where fid = ?", pk);
        }
        return count;
    }

    public static int delete(String entity, QFilter[] filters) {
        Object[] pks = Arrays.stream(BusinessDataServiceHelper.load(entity, "id", filters)).map(DynamicObject::getPkValue).toArray();
        return delete(EntityMetadataCache.getDataEntityType(entity), pks);
    }
}
