// Stand-in of the host platform's compare types of the filter panel.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    EQUAL("67");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
