// Stand-in of the host platform's scheme filter row of a basedata field: names with a compare type,
// the default one until the user picks another.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

public class SchemeBaseDataFilterColumn extends FilterColumn {
    private String defaultCompareType;
    private String compareType;
    private List<Object> values = new ArrayList<>();

    public SchemeBaseDataFilterColumn(String fieldName) {
        super(fieldName);
    }

    public void setDefaultCompareType(String defaultCompareType) {
        this.defaultCompareType = defaultCompareType;
    }

    public String getCompareType() {
        return compareType == null ? defaultCompareType : compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }
}
