/*
 * A centred popup where the user picks voice-guide languages and then follows the download of
 * their packages. It lazily creates one presenter and passes itself to it as the
 * VoiceGuideCallback. setVoiceInfo must run before the popup is created, because onCreate only
 * asks the presenter to initialise the download UI when voice info is present. The callbacks then
 * choose which of three panels is visible: the language/speaker selection panel when there is no
 * download data, the loading panel for the first unfinished task, or the completed panel when
 * every task is finished. The loading panel's listeners are released on dismiss and reattached on
 * show while it is still visible.
 */
package com.bramerix.voiceguide.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;
import com.bramerix.tourscool.R;
import com.bramerix.voiceguide.model.VoiceInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CompleteTaskView;
import unnamed.LanguageSpeakerPanel;
import unnamed.ScreenUtils;
import unnamed.TaskListBuilder;
import unnamed.TaskLoadingView;
import unnamed.VoiceGuideCallback;
import unnamed.VoiceGuidePackage;
import unnamed.VoiceGuidePresenter;
import unnamed.VoiceGuideTask;

/**
 * 多语言选择、加载鲁邦化语音包
 */
public class DownLoadPopupView extends CenterPopupView implements VoiceGuideCallback {

    /**
     * Set to true in onCreate right after the presenter has been asked to initialise the download
     * UI.
     */
    private boolean isInitFromOnCreate = false;

    /**
     * Created on first use by getVM, so setVoiceInfo and onCreate share the same presenter
     * whichever of them runs first.
     */
    private VoiceGuidePresenter viewModel;
    private VoiceInfoBean voiceInfoBean;
    /**
     * The three panels are built on first show, each with this popup and the shared presenter, and
     * are afterwards only toggled between VISIBLE and GONE.
     */
    private LanguageSpeakerPanel mCreateView;
    private TaskLoadingView mLoadingView;
    private CompleteTaskView mCompleteView;
    public DownLoadPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_download;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");

        // Without voice info nothing is initialised and the close button gets no listener, so
        // setVoiceInfo has to come before the popup is shown.
        if (voiceInfoBean != null) {
            getVM().initDownloadUi();
            isInitFromOnCreate = true;

            findViewById(R.id.iv_close).setOnClickListener(v->this.dismiss());
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        log("onShow");

        // The loading panel exists only once onInitExistsDownloadDataUI has shown unfinished
        // tasks. Its listeners, released in onDismiss, are reattached only if it is still the
        // visible panel.
        if (mLoadingView != null) {
            // 每次显示 加载界面时重新绑定数据
            if (mLoadingView.getVisibility() == View.VISIBLE) {

                mLoadingView.reattachListener();

            }

        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Counterpart of the reattach in onShow, so a hidden popup holds no loading listeners.
        if (mLoadingView != null) {
            mLoadingView.releaseListeners();
        }

    }


    private VoiceGuidePresenter getVM() {
        if (viewModel == null) {
            viewModel = new VoiceGuidePresenter(this);
        }
        return viewModel;
    }

    /**
     * Forwards the info to the presenter at once, creating the presenter if needed.
     */
    public void setVoiceInfo(VoiceInfoBean it) {
        this.voiceInfoBean = it;
        getVM().setVoiceInfo(voiceInfoBean);
    }

    private void log(String log) {
        Log.i("DownloadUI", log);
    }

    /*-------------------------------
            show other view
     --------------------------------*/
    private void showCreateView() {
        if (mCreateView == null) {
            mCreateView = new LanguageSpeakerPanel(this, getVM());
            // The "later" button listener is attached only once, together with the first creation
            // of the selection panel.
            findViewById(R.id.btn_later).setOnClickListener(v -> DownLoadPopupView.this.dismiss());
        }
        mCreateView.setPanelVisibility(View.VISIBLE);
        // Runs on every show, so a panel that is shown again reflects the current selection.
        mCreateView.refreshSelection();
    }

    private void hideCreateView() {
        if (mCreateView != null) {
            mCreateView.setPanelVisibility(View.GONE);
        }
    }

    private void showTaskLoadingView(List<VoiceGuideTask> tasks) {
        if (mLoadingView == null) {
            mLoadingView = new TaskLoadingView(this, getVM());
        }
        mLoadingView.setLoadingVisibility(View.VISIBLE);
        // Only the first unfinished task is bound. onInitExistsDownloadDataUI calls this only when
        // its list is non-empty, so index 0 exists.
        mLoadingView.bindTask(tasks.get(0));
    }

    private void hideTaskLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setLoadingVisibility(View.GONE);
            // Hiding also drops the listeners, so a hidden loading panel does not keep receiving
            // task updates.
            mLoadingView.releaseListeners();
        }

    }

    private void showTaskCompleteView(List<VoiceGuideTask> tasks) {
        if (mCompleteView == null) {
            mCompleteView = new CompleteTaskView(this, getVM());
        }
        mCompleteView.setCompleteVisibility(View.VISIBLE);
        mCompleteView.setTasks(tasks);
    }

    private void hideTaskCompleteView() {
        if (mCompleteView != null) {
            mCompleteView.setCompleteVisibility(View.GONE);
        }
    }

    @Override
    public void onInitNoneDownloadDataUI() {
        // No download data means only the selection panel is visible. The other two are hidden
        // even if they were never created, since their hide methods check for null.
        showCreateView();
        hideTaskCompleteView();
        hideTaskLoadingView();
    }

    @Override
    public void onInitExistsDownloadDataUI(List<VoiceGuidePackage> list) {
        hideCreateView();

        // Splits the built tasks in place, using the iterator's remove so the list can shrink
        // during the loop. Example: tasks [A complete, B unfinished] leave tasks = [B] and
        // completes = [A], so the loading panel is shown bound to B.
        List<VoiceGuideTask> tasks = TaskListBuilder.buildTasks(list);
        List<VoiceGuideTask> completes = new ArrayList<>();
        for (Iterator<VoiceGuideTask> iter = tasks.iterator(); iter.hasNext(); ) {
            VoiceGuideTask item = iter.next();
            if (item.isAllCompleted()) {
                completes.add(item);
                iter.remove();
            }
        }
        // 没有未完成的任务时显示已完成界面
        if (tasks.isEmpty()) {
            showTaskCompleteView(completes);
            hideTaskLoadingView();
        } else {
            showTaskLoadingView(tasks);
            hideTaskCompleteView();
        }


    }



    @Override
    public void onVoiceGuidePkgPrepare(VoiceGuidePackage pkg) {
        // When a package becomes ready, the whole panel choice is made again through the
        // presenter, which may switch from loading to completed.
        getVM().initDownloadUi();
    }

    /**
     * Request errors are ignored here, and the current panel stays as it is.
     */
    @Override
    public void onVoiceGuideRequestError(Throwable throwable) {
    }
    @Override
    public int getMaxWidth() {
        // Caps the popup at 80% of the screen width, e.g. 1080 px gives 864 px.
        return (int) (ScreenUtils.getScreenWidth(getContext()) * 0.80f);
    }

}
