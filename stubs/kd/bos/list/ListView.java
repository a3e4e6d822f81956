// Stand-in of the host platform's list view and its filter panel: a common filter column holds picked
// ids and filters on <path>.id; a scheme row holds names under its field name with a compare type.
package kd.bos.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeBaseDataFilterColumn;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterColumnSetFilterEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView extends FormView implements IListView {
    private final JSONObject definition;
    private final ListShowParameter parameter = new ListShowParameter();
    private final Map<String, List<Object>> commonFilterValues = new LinkedHashMap<>();
    private final List<FilterColumn> schemeFilterColumns = new ArrayList<>();
    private final List<IListColumn> columns = new ArrayList<>();
    private List<DynamicObject> rows;

    private ListView(String entity) {
        super(entity, "list");
        definition = EntityMetadataCache.getFormDefinition(entity);
        definition.getJSONObject("columns").forEach((key, caption) -> columns.add(new ListColumn(key, new LocaleString(caption.toString()))));
        definition.getJSONArray("schemeFilters").forEach(field -> schemeFilterColumns.add(new SchemeBaseDataFilterColumn(field.toString())));
    }

    /** Opens the list of an entity: filterContainerInit, setFilter, beforeCreateListColumns, then its rows. */
    public static ListView openList(String entity) {
        ListView view = new ListView(entity);
        view.open(view.parameter);
        view.refresh(false);
        return view;
    }

    /** The user picks ids in a common filter column of the definitions; no ids clears it. */
    public void setCommonFilter(String fieldName, Object... ids) {
        if (!definition.getJSONArray("commonFilters").contains(fieldName)) {
            throw new IllegalArgumentException(fieldName);
        }
        commonFilterValues.remove(fieldName);
        if (ids.length > 0) {
            commonFilterValues.put(fieldName, Arrays.asList(ids));
        }
    }

    /** The user fills a scheme filter row, adding it when the scheme has none for the field. */
    public void setSchemeFilter(String fieldName, String compareType, Object... names) {
        SchemeBaseDataFilterColumn column = (SchemeBaseDataFilterColumn) schemeFilterColumns.stream()
                .filter(c -> c.getFieldName().equals(fieldName)).findFirst().orElse(null);
        if (column == null) {
            column = new SchemeBaseDataFilterColumn(fieldName);
            schemeFilterColumns.add(column);
        }
        column.setCompareType(compareType);
        column.setValues(Arrays.asList(names));
    }

    /** The user removes a scheme filter row. */
    public void removeSchemeFilter(String fieldName) {
        schemeFilterColumns.removeIf(c -> c.getFieldName().equals(fieldName));
    }

    /** The user clicks search: filterContainerInit, filterContainerSearchClick, then the rows again. */
    public void search() {
        refresh(true);
    }

    private void refresh(boolean search) {
        FilterContainerInitArgs init = new FilterContainerInitArgs(schemeFilterColumns);
        listPlugins().forEach(p -> p.filterContainerInit(init));
        if (search) {
            FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs();
            listPlugins().forEach(p -> p.filterContainerSearchClick(args));
        }
        loadRows();
    }

    /** setFilter, beforeCreateListColumns, then the rows that pass the panel's, the custom and the list's filters. */
    void loadRows() {
        List<QFilter> panelFilters = new ArrayList<>();
        getControlFilters().getFiltersListMap().forEach((key, filters) -> filters.forEach(f -> panelFilters.add(
                new QFilter(key, CompareTypeEnum.EQUAL.getId().equals(f.getCompareType()) ? "in" : "not in", f.getValue()))));
        SetFilterEvent event = new SetFilterEvent(null, panelFilters);
        listPlugins().forEach(p -> p.setFilter(event));
        BeforeCreateListColumnsArgs args = new BeforeCreateListColumnsArgs(columns);
        listPlugins().forEach(p -> p.beforeCreateListColumns(args));
        List<QFilter> filters = new ArrayList<>(panelFilters);
        filters.addAll(event.getCustomQFilters());
        if (parameter.getListFilterParameter().getFilter() != null) {
            filters.add(parameter.getListFilterParameter().getFilter());
        }
        rows = Arrays.asList(BusinessDataServiceHelper.load(type.getName(), "", filters.toArray(new QFilter[0])));
    }

    @Override
    public ControlFilters getControlFilters() {
        ControlFilters filters = new ControlFilters();
        commonFilterValues.forEach((field, ids) -> filters.addFilter(field.substring(0, field.lastIndexOf('.')) + ".id",
                new ControlFilter(CompareTypeEnum.EQUAL.getId(), ids)));
        for (FilterColumn column : schemeFilterColumns) {
            SchemeBaseDataFilterColumn row = (SchemeBaseDataFilterColumn) column;
            filters.addFilter(row.getFieldName(), new ControlFilter(row.getCompareType(), row.getValues()));
        }
        return filters;
    }

    /** The user opens a common filter column's dropdown: the rows it offers. */
    public List<DynamicObject> lookupCommonFilter(String fieldName) {
        FilterColumnSetFilterEvent event = new FilterColumnSetFilterEvent(fieldName, commonFilterValues);
        listPlugins().forEach(p -> p.filterColumnSetFilter(event));
        return lookupRows(fieldName, event.getCustomQFilters());
    }

    /** The user opens the lookup of a scheme filter row: the rows it offers. */
    public List<DynamicObject> lookupSchemeFilter(String fieldName) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(fieldName);
        listPlugins().forEach(p -> p.filterContainerBeforeF7Select(event));
        return lookupRows(fieldName, event.getCustomQFilters());
    }

    @Override
    protected Control createControl(String key) {
        return key.equals(definition.getString("listControl")) ? new BillList(this) : super.createControl(key);
    }

    public List<IListColumn> getColumns() {
        return columns;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    private Stream<AbstractListPlugin> listPlugins() {
        return plugins.stream().map(p -> (AbstractListPlugin) p);
    }
}
