// Stand-in of the host platform's form view (see FormView).
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    Control getControl(String key);

    Map<String, String> getPageCache();

    void showErrorNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmTypes,
                     ConfirmCallBackListener callBack, Map<Integer, String> btnNameMaps);

    void showForm(FormShowParameter parameter);

    void sendFormAction(IFormView view);
}
