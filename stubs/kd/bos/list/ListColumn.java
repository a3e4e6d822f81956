// Stand-in of the host platform's list column: a field path and its caption.
package kd.bos.list;

import kd.bos.dataentity.entity.LocaleString;

public class ListColumn implements IListColumn {
    private final String listFieldKey;
    private LocaleString caption;

    public ListColumn(String listFieldKey, LocaleString caption) {
        this.listFieldKey = listFieldKey;
        this.caption = caption;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    @Override
    public LocaleString getCaption() {
        return caption;
    }

    @Override
    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
