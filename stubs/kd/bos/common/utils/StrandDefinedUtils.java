// Stand-in of the host platform's controlled ("strand") definitions: languages whose strand flag is 1.
package kd.bos.common.utils;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class StrandDefinedUtils {
    public static List<Long> getStrandLanguages() {
        return QueryServiceHelper.query("inte_language", "id", new QFilter("strand", "=", "1").toArray()).stream()
                .map(v -> (Long) v.get("id")).collect(Collectors.toList());
    }
}
