// Stand-in of the host platform's event when a common filter column's dropdown opens; it carries the
// ids picked in the common filter columns.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterColumnSetFilterEvent extends SetFilterEvent {
    private final Map<String, List<Object>> commonFilterValues;

    public FilterColumnSetFilterEvent(String fieldName, Map<String, List<Object>> commonFilterValues) {
        super(fieldName, new ArrayList<>());
        this.commonFilterValues = commonFilterValues;
    }

    public List<Object> getCommonFilterValue(String fieldName) {
        return commonFilterValues.get(fieldName);
    }
}
