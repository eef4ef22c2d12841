// Stand-in for the host platform: a large text property; its full text is kept in the "<name>_tag" companion.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.DataEntityProperty;

public class LargeTextProp extends DataEntityProperty {

    public LargeTextProp(String name) {
        super(name, "largetext", null, null);
    }
}
