// Stand-in for the host platform: the type of base data, which names its name property.
package kd.bos.entity;

public class BasedataEntityType extends EntityType {

    private final String nameProperty;

    public BasedataEntityType(String name, String nameProperty) {
        super(name);
        this.nameProperty = nameProperty;
    }

    public String getNameProperty() {
        return nameProperty;
    }
}
