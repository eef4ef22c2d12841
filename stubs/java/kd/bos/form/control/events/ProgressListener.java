// Stand-in for the host platform: listens to a progress bar.
package kd.bos.form.control.events;

public interface ProgressListener {

    void onProgress(ProgressEvent event);
}
