// Stand-in of the host platform's cloud and app helpers, computed from the strand flags of the
// host's clouds and apps.
package kd.bos.common.utils;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CloudAppUtils {
    /** The ids of the controlled clouds and of the apps in them. */
    public static List<String> getStrandCloudIds() {
        List<String> ids = ids("bos_devportal_bizcloud", new QFilter("strand", "=", "1"));
        ids.addAll(ids("bos_devportal_bizapp", new QFilter("bizcloud", "in", ids)));
        return ids;
    }

    /** The ids of the controlled apps. */
    public static List<String> getStrandAppIds() {
        return ids("bos_devportal_bizapp", new QFilter("strand", "=", "1"));
    }

    private static List<String> ids(String entity, QFilter filter) {
        return QueryServiceHelper.query(entity, "id", filter.toArray()).stream().map(v -> v.getString("id")).collect(Collectors.toList());
    }
}
