// Stand-in of the host platform's job runtime: a dispatched job is an entry of the task panel, which
// the scheduler runs (run) and the user can click (click) before and after it ends.
package kd.bos.schedule.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.DBServiceHelper;

public class JobForm {
    private static final List<JobForm> TASKS = new ArrayList<>();
    final JobFormInfo jobFormInfo;
    final FormView parentView;
    final TaskInfo taskInfo = new TaskInfo();
    String progressPageId;

    private JobForm(JobFormInfo jobFormInfo, IFormView parentView) {
        this.jobFormInfo = jobFormInfo;
        this.parentView = (FormView) parentView;
        taskInfo.setId(String.valueOf(DBServiceHelper.genGlobalLongId()));
    }

    public static void dispatch(JobFormInfo jobFormInfo, IFormView parentView) {
        TASKS.add(new JobForm(jobFormInfo, parentView));
    }

    /** The entries of the task panel. */
    public static List<JobForm> getTasks() {
        return TASKS;
    }

    /** Runs the task as its user; at the end the plug-in named in the close callback gets closedCallBack. */
    public void run() {
        JobInfo jobInfo = jobFormInfo.getJobInfo();
        RequestContext context = new RequestContext(jobInfo.getRunByUserId(), RequestContext.get().getAccountId());
        taskInfo.setData(SerializationUtils.toJsonString(AbstractTask.run(jobInfo.getTaskClassname(), context, jobInfo.getParams())));
        taskInfo.setTaskEnd(true);
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("taskend", "true");
        returnData.put("taskinfo", SerializationUtils.toJsonString(taskInfo));
        if (!parentView.isClosed()) {
            parentView.closedCallBack(jobFormInfo.getCloseCallBack(), returnData);
        }
    }

    /** The user clicks the entry: the click class of the job form info handles it. */
    public void click() {
        try {
            AbstractTaskClick handler = (AbstractTaskClick) Class.forName(jobFormInfo.getClickClassName()).getDeclaredConstructor().newInstance();
            handler.job = this;
            ClickEventArgs args = new ClickEventArgs();
            handler.click(args);
            if (args.isClearTask()) {
                TASKS.remove(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
