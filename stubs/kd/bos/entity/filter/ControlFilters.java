// Stand-in of the host platform's filters of the filter panel, by field key.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControlFilters {
    private final Map<String, List<ControlFilter>> filtersListMap = new LinkedHashMap<>();

    public void addFilter(String key, ControlFilter filter) {
        filtersListMap.computeIfAbsent(key, k -> new ArrayList<>()).add(filter);
    }

    public Map<String, List<ControlFilter>> getFiltersListMap() {
        return filtersListMap;
    }
}
