// Stand-in of the host platform's transactions.
package kd.bos.db.tx;

public class TX {
    /** Joins the running transaction or begins one. */
    public static TXHandle required() {
        return new TXHandle();
    }
}
