// Stand-in of the host platform's import log.
package kd.bos.entity.plugin;

public class ImportLogger {
}
