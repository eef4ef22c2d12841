// Stand-in for the host platform: a control of a form.
package kd.bos.form.control;

public class Control {

    private final String key;
    private boolean visible = true;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
