/*
 * Combines the per-file downloads of one voice-guide package into a single task with total
 * progress. Construction creates one DownloadTask and one FileDownloadItem per package file.
 * attachListener registers an internal DownloadListener3 with TaskDispatcher for each task. Its
 * progress and completion callbacks update the matching item and push either summed progress or
 * completion to the one TaskStateListener. release clears that listener and detaches the internal
 * one.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.util.Log;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.util.ArrayList;
import java.util.List;

//内部有多个task
public class VoiceGuideTask {
    /**
     * Package size in units of 1024 bytes (sizeMb times 1024), passed as the budget in progress
     * reports.
     */
    public long totalSize;
    private List<DownloadTask> downloadTasks;
    /**
     * Built in the same order as downloadTasks. Each item keeps its task so dispatcher callbacks
     * can be matched with equals.
     */
    private List<FileDownloadItem> fileItems;
    private VoiceGuidePackage voiceGuidePackage;

    public VoiceGuidePackage getVoiceGuidePackage() {
        return voiceGuidePackage;
    }

    public VoiceGuideTask(VoiceGuidePackage voiceGuidePackage) {
        this.voiceGuidePackage = voiceGuidePackage;
        initTasks();
    }

    private void initTasks() {
        totalSize = (long)(voiceGuidePackage.sizeMb * 1024F);
        List<PackageFile> files = TaskListBuilder.getPackageFiles(voiceGuidePackage);
        fileItems = new ArrayList<>(files.size());
        downloadTasks = new ArrayList<>(files.size());
        for (PackageFile pack : files) {
            DownloadTask task = TaskListBuilder.createDownloadTask(pack);
            downloadTasks.add(task);
            fileItems.add(new FileDownloadItem(pack, task));
        }
    }

    private void onTaskCompleted(DownloadTask task) {
        //更新子项的完成状态
        for (FileDownloadItem item : fileItems) {
            // Only the first matching item is updated; a task that is not in this package is
            // ignored.
            if (item.task.equals(task)) {
                item.markFinished();
                notifyListener();
                break;
            }
        }
    }

    /**
     * Offsets arrive in bytes and are stored divided by 1024 to match totalSize. For example,
     * 3145728 bytes becomes 3072.
     */
    private void onTaskProgress(DownloadTask task, long downloadedBytes) {
        for (FileDownloadItem item : fileItems) {
            if (item.task.equals(task)) {
                //设置item的当前的进度
                item.setDownloaded(downloadedBytes / 1024);
                //每次跟新完进度，就马上通知
                notifyListener();
                break;
            }
        }
    }

    /**
     * Finished files count at their full size here because markFinished sets downloadedBytes to
     * totalBytes.
     */
    private long sumDownloaded() {
        long sum = 0;
        for (FileDownloadItem item : fileItems) {
            sum += item.downloadedBytes;
        }
        return sum;
    }


    /**
     * Completion is decided by StatusUtil for every task, not by the item totals. Until then the
     * listener receives the summed progress together with totalSize.
     */
    private void notifyListener() {
        if (isAllCompleted()) {
            listener.onCompleted(voiceGuidePackage);
        } else {
            listener.onProgress(voiceGuidePackage, sumDownloaded(), totalSize);
        }
    }

    /**
     * Only completed and progress change any state; the other callbacks only log.
     */
    private DownloadListener downloadListener = new DownloadListener3() {
        void logEvent(String event) {
            Log.d("MMM" + downloadListener.hashCode() + "   HH" + listener.hashCode(), event);
        }

        @Override
        public void started(@NonNull DownloadTask task) {
            logEvent("started:" + task.getId());
        }

        @Override
        public void completed(@NonNull DownloadTask task) {
            logEvent("completed:" + task.getId());
            //回调到监听器中
            onTaskCompleted(task);
        }

        @Override
        public void canceled(@NonNull DownloadTask task) {
            logEvent("canceled:" + task.getId());
        }

        @Override
        public void error(@NonNull DownloadTask task, @NonNull Exception e) {
            logEvent("error:" + task.getId() + " \n" + e);
        }

        @Override
        public void warn(@NonNull DownloadTask task) {
            logEvent("warn:" + task.getId());
        }

        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            logEvent("retry:" + task.getId() + "\n" + cause);
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            logEvent("connected:" + task.getId() + " blockCount=" + blockCount
                    + " currentOffset=" + currentOffset + " totalLength" + totalLength);
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            logEvent("progress:" + task.getId() + " currentOffset=" + currentOffset
                    + " totalLength=" + totalLength);
            //每个task进度信息的回调
            onTaskProgress(task, currentOffset);

        }
    };
    private TaskStateListener listener;

    /**
     * After release, dispatcher callbacks no longer reach this task until attachListener is called
     * again.
     */
    public void release() {
        //将向外的回调置空，并注销各task的监听
        this.listener = null;
        for (DownloadTask task : downloadTasks) {
            TaskDispatcher.getInstance().detachListener(task, downloadListener);
        }
    }

    /**
     * A task holds a single outer listener, so attaching replaces the previous one.
     */
    public void attachListener(final TaskStateListener listener) {
        this.listener = listener;
        // The state is checked before any per-task listener is registered. A completed task is
        // reported and not attached to TaskDispatcher.
        if (isAllCompleted()) {
            this.listener.onCompleted(voiceGuidePackage);
            return;
        }
        // Pending is reported only when every task is pending; any other mix reports onReady
        // before the dispatcher registration below.
        if (isAllPending()) {
            this.listener.onPending(voiceGuidePackage);
        } else {
            this.listener.onReady(voiceGuidePackage);
        }
        //告诉TaskDispatcher。把列表中的任务注册到这个界面
        for (DownloadTask task : downloadTasks) {
            //相当于是动态注册
            TaskDispatcher.getInstance().attachListener(task, downloadListener);
        }
    }


    /**
     * An empty task list counts as both all completed and all pending, because neither loop finds
     * a counterexample.
     */
    public boolean isAllCompleted() {
        for (DownloadTask task : downloadTasks) {
            //任一个未加载完成。就全不算完成
            if (!StatusUtil.isCompleted(task)) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllPending() {
        for (DownloadTask task : downloadTasks) {
            //只要有一个不是等待的，就全不算等待
            if (StatusUtil.getStatus(task) != StatusUtil.Status.PENDING) {
                return false;
            }
        }
        return true;
    }

    public String getPackageId() {
        return voiceGuidePackage.packageId;
    }

    public String getPackageName() {
        return voiceGuidePackage.packageName;
    }

    public String getCountLabel() {
        return voiceGuidePackage.voiceCount + "个语音讲解";
    }

    public String getTitleLabel() {
        return voiceGuidePackage.languageName + "、" + voiceGuidePackage.speakerName;
    }

    public String getSizeLabel() {
        return voiceGuidePackage.sizeMb + "M";
    }


    /**
     * On attach a view receives one of onCompleted, onPending or onReady. After that it gets
     * onProgress reports until onCompleted.
     */
    public interface TaskStateListener {
        //开始下载
        void onReady(VoiceGuidePackage voiceGuidePackage);

        //下载中(progressTask的回调方法)
        void onProgress(VoiceGuidePackage voiceGuidePackage, long downloaded, long budget);

        //尚未下载的排队状态
        void onPending(VoiceGuidePackage voiceGuidePackage);

        //下载完成
        void onCompleted(VoiceGuidePackage voiceGuidePackage);
    }
}
