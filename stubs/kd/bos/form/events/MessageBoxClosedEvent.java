// Stand-in of the host platform's event of a closed confirm box.
package kd.bos.form.events;

public class MessageBoxClosedEvent {
    private final String callBackId;

    public MessageBoxClosedEvent(String callBackId) {
        this.callBackId = callBackId;
    }

    public String getCallBackId() {
        return callBackId;
    }
}
