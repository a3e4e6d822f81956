// Stand-in of the host platform's event of a click on the filter panel's search.
package kd.bos.form.events;

public class FilterContainerSearchClickArgs {
}
