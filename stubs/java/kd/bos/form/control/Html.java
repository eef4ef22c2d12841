// Stand-in for the host platform: an HTML control.
package kd.bos.form.control;

public class Html extends Control {

    private String conent;

    public Html(String key) {
        super(key);
    }

    public void setConent(String conent) {
        this.conent = conent;
    }
}
