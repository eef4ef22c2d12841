// Stand-in for the host platform: an open form.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IPageCache getPageCache();

    void setVisible(Boolean visible, String... keys);

    void updateView();

    IDataModel getModel();

    <T extends Control> T getControl(String key);
}
