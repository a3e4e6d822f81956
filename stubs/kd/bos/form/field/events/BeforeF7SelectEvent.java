// Stand-in of the host platform's event before a lookup (F7): its custom filters narrow the rows offered.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent {
    private final MainEntityType.Field property;
    private final List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(MainEntityType.Field property) {
        this.property = property;
    }

    public MainEntityType.Field getProperty() {
        return property;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
