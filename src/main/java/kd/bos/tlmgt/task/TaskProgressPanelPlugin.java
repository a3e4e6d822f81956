/*
 * Runs background jobs through the schedule framework's progress UI. The static buildJobFormInfo
 * overloads fill in a realtime JobInfo for the current user and language, attach a close callback
 * to the calling plugin, and dispatch it with this class registered as the click handler. When the
 * user clicks the running task, click either reports completion, reports that the launching page
 * is gone, or opens the modal progress form. getFeedBackCustomData is the matching reader for the
 * caller's closed callback.
 */
package kd.bos.tlmgt.task;

import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public class TaskProgressPanelPlugin extends AbstractTaskClick {
    public void click(ClickEventArgs e) {
        TaskInfo taskInfo = this.queryTask();
        IFormView parentView = this.getParentView();
        // The task-ended check comes first, so a finished task is cleared and reported even if the
        // page that launched it has since closed.
        if (taskInfo.isTaskEnd()) {
            e.setClearTask(true);
            this.getMainView().showMessage(ResManager.loadKDString("任务已经完成。", "TaskProgressPanelPlugin_0", "bos-tlmgt-formplugin", new Object[0]));
        } else if (parentView == null) {
            this.getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面。", "TaskProgressPanelPlugin_1", "bos-tlmgt-formplugin", new Object[0]));
        } else {
            this.showProgressForm(parentView);
        }

    }

    private void showProgressForm(IFormView view) {
        // This guard keeps repeated clicks from opening a second progress dialog for the same
        // task.
        if (!this.isExistProgressForm()) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("sch_taskprogress");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            if (StringUtils.isNotBlank(this.getJobFormInfo().getCaption())) {
                showParameter.setCaption(this.getJobFormInfo().getCaption());
            }

            // The progress form gets the app id, the whole JobFormInfo serialized as JSON, and the
            // task id, which together let it reattach to the running job.
            showParameter.getCustomParams().put("ServiceAppId", this.getJobFormInfo().getJobInfo().getAppId());
            String jobInfoStr = SerializationUtils.toJsonString(this.getJobFormInfo());
            showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
            showParameter.getCustomParams().put("sch_taskid", this.getTaskId());
            // Reusing the caller's callback means that closing the progress form returns control
            // to the plugin that started the job.
            showParameter.setCloseCallBack(this.getJobFormInfo().getCloseCallBack());
            // The form is shown on the parent view, its action is then sent through the main view,
            // and the new page id is recorded on this click handler.
            view.showForm(showParameter);
            this.getMainView().sendFormAction(view);
            this.setProgressPageId(showParameter.getPageId());
        }

    }

    /**
     * Defaults the action id to "taskCloseBack", so the caller's closed-callback handling must
     * match that id.
     */
    public static void buildJobFormInfo(String taskName, String taskClass, AbstractFormPlugin plugin, Map<String, Object> params, boolean canBackground) {
        buildJobFormInfo(taskName, taskClass, plugin, "taskCloseBack", params, canBackground);
    }

    /**
     * This is the shortest form: it uses the default action id and allows the job to run in the
     * background.
     */
    public static void buildJobFormInfo(String taskName, String taskClass, AbstractFormPlugin plugin, Map<String, Object> params) {
        buildJobFormInfo(taskName, taskClass, plugin, params, true);
    }

    public static void buildJobFormInfo(String taskName, String taskClass, AbstractFormPlugin plugin, String actionId, Map<String, Object> params) {
        buildJobFormInfo(taskName, taskClass, plugin, actionId, params, true);
    }

    /**
     * The app id is fixed to "bos", and canStop is false, so the job is not offered a stop from
     * the progress form.
     */
    public static void buildJobFormInfo(String taskName, String taskClass, AbstractFormPlugin plugin, String actionId, Map<String, Object> params, boolean canBackground) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("bos");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setTaskClassname(taskClass);
        jobInfo.setParams(params);
        jobInfo.setName(taskName);
        jobInfo.setRunByLang(Lang.get());
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCloseCallBack(new CloseCallBack(plugin, actionId));
        jobFormInfo.setCanBackground(canBackground);
        jobFormInfo.setCanStop(false);
        jobFormInfo.setClickClassName(TaskProgressPanelPlugin.class.getName());
        JobForm.dispatch(jobFormInfo, plugin.getView());
    }

    /**
     * Data is returned only when returnData is a map whose "taskend" is exactly the string "true".
     * The "taskinfo" entry is TaskInfo JSON whose data field is itself JSON, hence the two
     * deserializations.
     */
    public static Map<String, Object> getFeedBackCustomData(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        if (returnData instanceof Map) {
            Map<String, Object> maps = (Map)returnData;
            if ("true".equals(maps.get("taskend"))) {
                TaskInfo taskInfo = SerializationUtils.fromJsonString((String)maps.get("taskinfo"), TaskInfo.class);
                return SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);
            }
        }

        // Every other case yields an empty, immutable map, so callers can read keys without null
        // checks but must not put into it.
        return Collections.emptyMap();
    }
}
