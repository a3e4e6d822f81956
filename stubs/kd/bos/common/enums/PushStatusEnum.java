// Stand-in of the host platform's push status of an original word.
package kd.bos.common.enums;

public enum PushStatusEnum {
    PUSHED("1");

    private final String type;

    PushStatusEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
