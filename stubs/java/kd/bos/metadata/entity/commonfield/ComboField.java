// Stand-in for the host platform: field metadata, used only for its kind.
package kd.bos.metadata.entity.commonfield;

public class ComboField extends Field<Object> {
}
