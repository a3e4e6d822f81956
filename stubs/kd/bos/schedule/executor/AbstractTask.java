// Stand-in of the host platform's task base, with the scheduler that runs a task by class name.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {
    private Map<String, Object> customData;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void feedbackCustomdata(Map<String, Object> customData) {
        this.customData = customData;
    }

    /** The scheduler: runs the task class with its params under the context, and gives what it fed back. */
    public static Map<String, Object> run(String taskClassName, RequestContext context, Map<String, Object> params) {
        RequestContext previous = RequestContext.set(context);
        try {
            AbstractTask task = (AbstractTask) Class.forName(taskClassName).getDeclaredConstructor().newInstance();
            task.execute(context, params);
            return task.customData;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(taskClassName, e);
        } finally {
            RequestContext.set(previous);
        }
    }
}
