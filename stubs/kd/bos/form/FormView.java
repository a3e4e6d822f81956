// Stand-in of the host platform's form view and its model. Opening a form creates the plug-ins that the
// definitions name and calls registerListener and preOpenForm. What the platform would show the user
// is kept here, and a few public methods act as the user.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FormView implements IFormView {
    private static final FormView MAIN_VIEW = new FormView(null, null);
    protected final MainEntityType type;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private DynamicObject dataEntity;
    private String confirmMessage;
    private ConfirmCallBackListener confirmCallBack;
    private boolean closed;
    private final IDataModel model = new IDataModel() {
        @Override
        public Object getValue(String key) {
            return dataEntity.get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            dataEntity.set(key, value);
        }

        @Override
        public DynamicObject getDataEntity() {
            return dataEntity;
        }
    };

    /** A view of the entity carrying the plug-ins that its definition names under kind (form or list). */
    protected FormView(String entity, String kind) {
        type = entity == null ? null : EntityMetadataCache.getDataEntityType(entity);
        if (kind != null) {
            for (Object className : EntityMetadataCache.getFormDefinition(entity).getJSONArray(kind)) {
                try {
                    AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className.toString()).getDeclaredConstructor().newInstance();
                    plugin.setView(this);
                    plugins.add(plugin);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The portal's main page, where the task panel shows its messages. */
    public static FormView getMainView() {
        return MAIN_VIEW;
    }

    /** Opens the form of an entity on its stored object, or on a new one when pk is null. */
    public static FormView openForm(String entity, Object pk) {
        FormView view = new FormView(entity, "form");
        view.dataEntity = pk == null ? BusinessDataServiceHelper.newDynamicObject(entity)
                : BusinessDataServiceHelper.load(new Object[]{pk}, view.type)[0];
        view.open(new FormShowParameter());
        return view;
    }

    protected void open(FormShowParameter parameter) {
        parameter.setFormId(type.getName());
        plugins.forEach(p -> p.registerListener(new EventObject(this)));
        PreOpenFormEventArgs args = new PreOpenFormEventArgs(parameter);
        plugins.forEach(p -> p.preOpenForm(args));
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public Control getControl(String key) {
        return controls.computeIfAbsent(key, this::createControl);
    }

    protected Control createControl(String key) {
        MainEntityType.Field field = type.getField(key);
        return field != null && field.isRef() ? new BasedataEdit() : new Control();
    }

    @Override
    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add(message);
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmTypes,
                            ConfirmCallBackListener callBack, Map<Integer, String> btnNameMaps) {
        confirmMessage = message;
        confirmCallBack = callBack;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    /** The user runs an operation: beforeDoOperation, then unless cancelled a save stores the object and afterDoOperation follows. */
    public boolean invokeOperation(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(operateKey));
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return false;
        }
        if ("save".equals(operateKey)) {
            SaveServiceHelper.save(new DynamicObject[]{dataEntity});
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey, new OperationResult(true));
        plugins.forEach(p -> p.afterDoOperation(after));
        return true;
    }

    /** The user opens the lookup (F7) of a basedata field: the rows it offers. */
    public List<DynamicObject> lookup(String key) {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(type.getField(key));
        ((BasedataEdit) getControl(key)).fireBeforeF7Select(event);
        return lookupRows(key + ".id", event.getCustomQFilters());
    }

    /** The rows of the entity that holds the path's last field, passing the filters. */
    protected List<DynamicObject> lookupRows(String path, List<QFilter> filters) {
        return Arrays.asList(BusinessDataServiceHelper.load(type.getPathType(path).getName(), "", filters.toArray(new QFilter[0])));
    }

    /** The user closes the confirm box. */
    public void closeConfirm() {
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(confirmCallBack.getCallBackId());
        plugins.forEach(p -> p.confirmCallBack(event));
    }

    /** The host calls back the plug-in that the close callback names. */
    public void closedCallBack(CloseCallBack callBack, Object returnData) {
        ClosedCallBackEvent event = new ClosedCallBackEvent(callBack.getActionId(), returnData);
        plugins.stream().filter(p -> p.getClass().getName().equals(callBack.getClassName())).forEach(p -> p.closedCallBack(event));
    }

    /** The user closes the page. */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The messages and notifications shown, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
