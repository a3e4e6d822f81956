// Stand-in of the host platform's MessageBoxOptions.
package kd.bos.form;

public enum MessageBoxOptions {
    None
}
