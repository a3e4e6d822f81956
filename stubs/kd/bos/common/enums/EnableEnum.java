// Stand-in of the host platform's yes/no enum.
package kd.bos.common.enums;

public enum EnableEnum {
    N("0");

    private final String code;

    EnableEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
