// Stand-in of the host platform's event after an import row is filled into the model.
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.List;

public class ImportDataEventArgs {
    private final List<String> cancelMessages = new ArrayList<>();
    private boolean cancel;

    public void addCancelMessage(int rowIndex, int entryRowIndex, String message) {
        cancelMessages.add(message);
    }

    public List<String> getCancelMessages() {
        return cancelMessages;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
