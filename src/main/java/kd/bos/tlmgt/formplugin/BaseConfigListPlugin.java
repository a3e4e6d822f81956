/*
 * Sets the list's filter on the issystem field while the list form is being prepared to open.
 */
package kd.bos.tlmgt.formplugin;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public class BaseConfigListPlugin extends AbstractListPlugin {

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		super.preOpenForm(e);
		// The cast holds only when this plugin is bound to a list form, whose show parameter is a
		// ListShowParameter.
		ListShowParameter listShowParameter = (ListShowParameter) e.getFormShowParameter();
		// list only the non-system configurations
		listShowParameter.getListFilterParameter().setFilter(new QFilter("issystem", "=", "0"));
	}

}
