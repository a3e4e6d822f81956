/*
 * Narrows the choices offered by the form's "app" basedata field: registerListener attaches this
 * plugin as that field's BeforeF7SelectListener, so each time the app selection list opens,
 * beforeF7Select adds a filter excluding every id returned by CloudAppUtils.getStrandAppIds.
 */
package kd.bos.tlmgt.formplugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.common.utils.CloudAppUtils;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;

public class BaseConfigFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// The cast throws ClassCastException if the "app" control is not a BasedataEdit, so the
		// form must define it as a basedata field.
		BasedataEdit app = (BasedataEdit) this.getControl("app");
		app.addBeforeF7SelectListener(this);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		String name = event.getProperty().getName();
		if ("app".equals(name)) {
			// keep the strand apps out of the app selection list
			List<String> strandAppIds = CloudAppUtils.getStrandAppIds();
			event.addCustomQFilter(new QFilter("id", "not in", strandAppIds));
		}
	}

}
