// Stand-in of the scheme engine's execution parameter (see SchemeExecuteService).
package kd.bos.tlmgt.business.extract.dto;

import java.util.ArrayList;
import java.util.List;

public class ExecuteParam {
    private String operationType;
    private String lang;
    private String diff;
    private final List<ExecuteScopeParam> customScopeParams = new ArrayList<>();

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public List<ExecuteScopeParam> getCustomScopeParams() {
        return customScopeParams;
    }
}
