// Stand-in of the host platform's request context: the user and account a call runs for.
package kd.bos.context;

public class RequestContext {
    private static RequestContext current = new RequestContext(1L, "tlmgt");
    private final long userId;
    private final String accountId;

    public RequestContext(long userId, String accountId) {
        this.userId = userId;
        this.accountId = accountId;
    }

    public static RequestContext get() {
        return current;
    }

    /** Makes the given context the current one and gives back the one it replaces. */
    public static RequestContext set(RequestContext context) {
        RequestContext old = current;
        current = context;
        return old;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getAccountId() {
        return accountId;
    }
}
