// Stand-in of the host platform's event before a lookup of a filter panel field.
package kd.bos.form.field.events;

public class BeforeFilterF7SelectEvent extends BeforeF7SelectEvent {
    private final String fieldName;

    public BeforeFilterF7SelectEvent(String fieldName) {
        super(null);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
