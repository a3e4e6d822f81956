// Stand-in of the host platform's bill plug-in base.
package kd.bos.bill;

import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
    public void afterImportData(ImportDataEventArgs e) {
    }
}
