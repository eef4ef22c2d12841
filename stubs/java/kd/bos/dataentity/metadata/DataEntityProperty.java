// Stand-in for the host platform: a property read from an entity schema (kind, reference target, entry row type).
package kd.bos.dataentity.metadata;

public class DataEntityProperty implements IDataEntityProperty {

    private final String name;
    private final String kind;
    private final String refEntity;
    private final IDataEntityType itemType;

    public DataEntityProperty(String name, String kind, String refEntity, IDataEntityType itemType) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    /** text, largetext, localetext, int, long, decimal, boolean, date, ref or entry. */
    public String getKind() {
        return kind;
    }

    /** The entity a ref property points at. */
    public String getRefEntity() {
        return refEntity;
    }

    /** The row type of an entry property. */
    public IDataEntityType getItemType() {
        return itemType;
    }
}
