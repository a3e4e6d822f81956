// Stand-in of the scheme engine's scope: resource type, file codes, and cloud and app numbers.
package kd.bos.tlmgt.business.extract.dto;

import java.util.List;

public class ExecuteScopeParam {
    private String domainIdentifier;
    private String moduleIdentifier;
    private String resourceType;
    private List<String> fileCodes;

    public String getDomainIdentifier() {
        return domainIdentifier;
    }

    public void setDomainIdentifier(String domainIdentifier) {
        this.domainIdentifier = domainIdentifier;
    }

    public String getModuleIdentifier() {
        return moduleIdentifier;
    }

    public void setModuleIdentifier(String moduleIdentifier) {
        this.moduleIdentifier = moduleIdentifier;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public List<String> getFileCodes() {
        return fileCodes;
    }

    public void setFileCodes(List<String> fileCodes) {
        this.fileCodes = fileCodes;
    }
}
