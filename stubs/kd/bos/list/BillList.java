// Stand-in of the host platform's list control.
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {
    private final ListView view;

    public BillList(ListView view) {
        this.view = view;
    }

    /** Loads the list's rows again. */
    public void refresh() {
        view.loadRows();
    }
}
