// Stand-in of the scheme engine's result of one scope of a run.
package kd.bos.tlmgt.business.extract.execute.ods.model.dto;

public class ExecuteActivityResult {
    private final Long activityId;

    public ExecuteActivityResult(Long activityId) {
        this.activityId = activityId;
    }

    public Long getActivityId() {
        return activityId;
    }
}
