/*
 * Shows download progress for one VoiceGuideTask by acting as its TaskStateListener. bindTask
 * detaches from any previous task, fills the title and size labels, and attaches itself. Progress
 * callbacks update the bar and the downloaded/total text. On completion the view detaches and asks
 * the presenter to rebuild the download screen.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramerix.tourscool.R;

public class TaskLoadingView implements VoiceGuideTask.TaskStateListener {


    private void logMessage(String msg) {
        Log.d("VoiceGuideTaskLoadingVIew", msg);
    }

    private VoiceGuidePresenter presenter;
    private View loadingContainer;
    private TextView languageSpeakerText;
    private TextView sizeText;
    private ProgressBar progressBar;
    private TextView progressText;
    private VoiceGuideTask currentTask;

    public TaskLoadingView(View view, VoiceGuidePresenter presenter) {
        loadingContainer = view.findViewById(R.id.ll_downloading);
        //副标题，语速标题
        languageSpeakerText = (TextView) view.findViewById(R.id.tv_language_speaker_ing);
        sizeText = (TextView) view.findViewById(R.id.tv_size_ing);
        this.presenter = presenter;
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //M/N
        progressText = (TextView) view.findViewById(R.id.tv_progress);
    }

    public void bindTask(VoiceGuideTask task) {
        //先释放之前的监听
        releaseListeners();
        currentTask = task;
        languageSpeakerText.setText(task.getTitleLabel());
        sizeText.setText(task.getSizeLabel());
        //将此界面加入task的监听列表中
        task.attachListener(this);
        logMessage("attachListener-succss");
    }

    public void releaseListeners() {
        if (currentTask != null) {
            // release clears the task's outer listener and detaches its per-file download
            // listeners, so this view stops getting callbacks. currentTask itself stays set, which
            // reattachListener relies on.
            currentTask.release();
            logMessage("releaseListeners-succss");
            return;
        }
        logMessage("releaseListeners-faile");
    }

    public void setLoadingVisibility(int visibility) {
        loadingContainer.setVisibility(visibility);
    }

    public int getVisibility() {
        return loadingContainer.getVisibility();
    }


    @Override
    public void onReady(VoiceGuidePackage voiceGuidePackage) {
        // NO Operate
    }

    /**
     * downloaded and budget arrive in units of 1024 bytes. The bar gets their ratio as a whole
     * percentage, so 5120 of 12800 gives 40.
     */
    @Override
    public void onProgress(VoiceGuidePackage voiceGuidePackage, long downloaded, long budget) {
        logMessage("------------");
        // Dividing by 1024 gives megabytes to one decimal. For example, 5120 shows as 5.0M, then a
        // slash, then the size label taken from sizeText.
        progressText.setText(String.format("%.1f", downloaded * 1.0 / 1024.0) + "M" + "/" + sizeText.getText());

        //下载百分比
        progressBar.setProgress((int) (downloaded * 1.0 / budget * 100));

    }

    /**
     * 释放监听器，回调到初始化界面
     */
    @Override
    public void onCompleted(VoiceGuidePackage voiceGuidePackage) {
        releaseListeners();
        presenter.initDownloadUi();
    }

    /**
     * The old listeners are released first so the task's dispatcher listeners are not registered
     * twice. attachListener then reports the current state again: completed, pending or ready.
     */
    public void reattachListener() {
        if (currentTask == null) {
            return;
        }
        //释放原来的监听器
        releaseListeners();
        //重新注册监听
        currentTask.attachListener(this);

    }

    @Override
    public void onPending(VoiceGuidePackage voiceGuidePackage) {
        //No Operate
    }
}
