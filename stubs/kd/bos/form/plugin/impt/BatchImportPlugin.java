// Stand-in of the host platform's import and its plug-in base. The import of an entity offers the
// plug-in's key fields, with its default ones chosen, locks its controls and takes its import type;
// each row is filled into a model of the entity's form, whose plug-ins get afterImportData, and saved
// unless they cancel it.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BatchImportPlugin {
    private MainEntityType type;
    private String importType;
    private List<String> keyFields;
    private List<String> lockedUIs;

    public String getDefaultImportType() {
        return "new";
    }

    public List<String> getDefaultLockUIs() {
        return new ArrayList<>();
    }

    public List<ComboItem> getOverrideFieldsConfig() {
        return new ArrayList<>();
    }

    public String getDefaultKeyFields() {
        return "";
    }

    /** The user imports rows into an entity through the import plug-in of its definitions. */
    public static ApiResult importData(String entity, List<JSONObject> rows) {
        try {
            String className = EntityMetadataCache.getFormDefinition(entity).getJSONArray("import").getString(0);
            BatchImportPlugin plugin = (BatchImportPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.type = EntityMetadataCache.getDataEntityType(entity);
            List<String> offered = plugin.getOverrideFieldsConfig().stream().map(ComboItem::getValue).collect(Collectors.toList());
            plugin.keyFields = Arrays.stream(plugin.getDefaultKeyFields().split(",")).filter(offered::contains).collect(Collectors.toList());
            plugin.lockedUIs = plugin.getDefaultLockUIs();
            plugin.importType = plugin.getDefaultImportType();
            return plugin.save(rows.stream().map(ImportBillData::new).collect(Collectors.toList()), new ImportLogger());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves each row; the data is a list of maps with success, and id or message. */
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        ArrayList<Map<String, Object>> results = new ArrayList<>();
        for (ImportBillData row : rowdatas) {
            Map<String, Object> result = new HashMap<>();
            String message = saveRow(row.getData(), result);
            result.put("success", message == null);
            if (message != null) {
                result.put("message", message);
            }
            results.add(result);
        }
        return new ApiResult(results);
    }

    private String saveRow(JSONObject row, Map<String, Object> result) {
        Object pk = null;
        if ("override".equals(importType)) {
            QFilter[] keys = keyFields.stream().map(k -> new QFilter(k, "=", row.get(k))).toArray(QFilter[]::new);
            DynamicObject[] matched = BusinessDataServiceHelper.load(type.getName(), "id", keys);
            if (matched.length == 0) {
                return ResManager.loadKDString("没有找到要覆盖的数据。", "BatchImportPlugin_0", "bos-import", new Object[0]);
            }
            pk = matched[0].getPkValue();
        }
        FormView bill = FormView.openForm(type.getName(), pk);
        row.forEach((key, value) -> bill.getModel().setValue(key, toValue(type.getField(key), value)));
        ImportDataEventArgs args = new ImportDataEventArgs();
        bill.getPlugins().stream().filter(p -> p instanceof AbstractBillPlugIn).forEach(p -> ((AbstractBillPlugIn) p).afterImportData(args));
        if (args.isCancel()) {
            return String.join(" ", args.getCancelMessages());
        }
        SaveServiceHelper.save(new DynamicObject[]{bill.getModel().getDataEntity()});
        result.put("id", bill.getModel().getDataEntity().getPkValue());
        return null;
    }

    private static Object toValue(MainEntityType.Field field, Object value) {
        if (!field.isRef()) {
            return value;
        }
        DynamicObject ref = QueryServiceHelper.queryOne(field.getRefType().getName(), "id", new QFilter("number", "=", value).toArray());
        return ref == null ? null : ref.get("id");
    }
}
