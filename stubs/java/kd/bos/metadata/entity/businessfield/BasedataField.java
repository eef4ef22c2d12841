// Stand-in for the host platform: field metadata, used only for its kind.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;

public class BasedataField extends Field<Object> {
}
