/*
 * One shared UnifiedListenerManager fans out okdownload callbacks. All three methods go through
 * the singleton's manager, so every caller sees the same listener sets.
 */
package unnamed;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;

/**
 * Hands each download's events to every listener attached to it, so a screen can attach to a
 * download already running and detach again while it keeps running.
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    /**
     * Owns the per-task listener lists; since the single static instance holds it, it lives as
     * long as the class stays loaded.
     */
    private final UnifiedListenerManager manager = new UnifiedListenerManager();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    /** Starts the download with its first listener; later ones attach through attachListener. */
    public void enqueue(DownloadTask task, DownloadListener listener) {
        manager.enqueueTaskWithUnifiedListener(task, listener);
    }

    public void attachListener(DownloadTask task, DownloadListener listener) {
        manager.attachListener(task, listener);
    }

    public void detachListener(DownloadTask task, DownloadListener listener) {
        manager.detachListener(task, listener);
    }
}
