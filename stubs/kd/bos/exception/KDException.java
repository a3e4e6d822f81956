// Stand-in of the host platform's exception.
package kd.bos.exception;

public class KDException extends RuntimeException {
}
