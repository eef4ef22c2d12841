// Stand-in for the host platform: a progress bar whose countdown lasts the setting host.progressbar.seconds (60 when unset).
package kd.bos.form.control;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgressListener;

public class ProgressBar extends Control {

    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
    private Timer timer;

    public ProgressBar(String key) {
        super(key);
    }

    public void addProgressListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /** Starts the countdown; when it ends, every listener is told. */
    public synchronized void start() {
        stop();
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                listeners.forEach(listener -> listener.onProgress(new ProgressEvent(ProgressBar.this)));
            }
        }, Long.getLong("host.progressbar.seconds", 60L) * 1000);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
