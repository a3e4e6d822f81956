// Stand-in of the host platform's language service: the languages of inte_language whose enable is 1.
package kd.bos.servicehelper.inte;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.inte.api.EnabledLang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class InteServiceHelper {
    public static List<EnabledLang> getEnabledLang() {
        return QueryServiceHelper.query("inte_language", "number", new QFilter("enable", "=", "1").toArray()).stream()
                .map(v -> new EnabledLang(v.getString("number"))).collect(Collectors.toList());
    }
}
