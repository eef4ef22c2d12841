// Stand-in for the host platform: the base of form plug-ins; the host hands the plug-in its view.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public abstract class AbstractFormPlugin {

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }
}
