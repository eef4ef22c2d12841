// Stand-in for the host platform: a plain form, a view over a model with its controls by key.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class FormView implements IFormView {

    private final IDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();

    public FormView(IDataModel model, Control... controls) {
        this.model = model;
        for (Control control : controls) {
            this.controls.put(control.getKey(), control);
        }
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public String get(String key) {
                return pageCache.get(key);
            }
        };
    }

    /** Shows or hides the controls of these keys; keys the form lacks are passed over. */
    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (controls.containsKey(key)) {
                controls.get(key).setVisible(visible);
            }
        }
    }

    @Override
    public void updateView() {
        // The stand-in has no client to refresh.
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }
}
