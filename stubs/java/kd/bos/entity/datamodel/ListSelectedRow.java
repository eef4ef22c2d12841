// Stand-in for the host platform: one selected row of a list.
package kd.bos.entity.datamodel;

public class ListSelectedRow {

    private Object entryPrimaryKeyValue;

    public Object getEntryPrimaryKeyValue() {
        return entryPrimaryKeyValue;
    }

    public void setEntryPrimaryKeyValue(Object entryPrimaryKeyValue) {
        this.entryPrimaryKeyValue = entryPrimaryKeyValue;
    }
}
