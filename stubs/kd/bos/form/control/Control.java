// Stand-in of the host platform's control of a form.
package kd.bos.form.control;

public class Control {
}
