// Stand-in of the host platform's task click handler base: the host hands it the clicked task entry.
package kd.bos.schedule.form;

import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public abstract class AbstractTaskClick {
    JobForm job;

    public abstract void click(ClickEventArgs e);

    public TaskInfo queryTask() {
        return job.taskInfo;
    }

    /** The page that started the task, or null once it has closed. */
    public IFormView getParentView() {
        return job.parentView.isClosed() ? null : job.parentView;
    }

    public IFormView getMainView() {
        return FormView.getMainView();
    }

    public JobFormInfo getJobFormInfo() {
        return job.jobFormInfo;
    }

    public String getTaskId() {
        return job.taskInfo.getId();
    }

    public boolean isExistProgressForm() {
        return job.progressPageId != null;
    }

    public void setProgressPageId(String progressPageId) {
        job.progressPageId = progressPageId;
    }
}
