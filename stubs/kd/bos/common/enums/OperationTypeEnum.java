// Stand-in of the host platform's scheme operation types.
package kd.bos.common.enums;

public enum OperationTypeEnum {
    EXTRACT, APPLY;

    public String getType() {
        return name();
    }
}
