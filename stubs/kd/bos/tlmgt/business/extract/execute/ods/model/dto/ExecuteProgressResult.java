// Stand-in of the scheme engine's progress of a run.
package kd.bos.tlmgt.business.extract.execute.ods.model.dto;

import java.util.List;

public class ExecuteProgressResult {
    private final Boolean done;
    private final Boolean success;
    private final List<ExecuteActivityResult> executeActivityResults;

    public ExecuteProgressResult(Boolean done, Boolean success, List<ExecuteActivityResult> executeActivityResults) {
        this.done = done;
        this.success = success;
        this.executeActivityResults = executeActivityResults;
    }

    public Boolean getDone() {
        return done;
    }

    public Boolean getSuccess() {
        return success;
    }

    public List<ExecuteActivityResult> getExecuteActivityResults() {
        return executeActivityResults;
    }
}
