/*
 * Asks the server whether an update exists and, if so, shows an update dialog whose buttons either
 * open the download URL or let the caller continue through UpdateCallback.noUpdate. For a forced
 * update the caller is never told to continue: closing the dialog opens a second dialog whose only
 * choices are leaving the activity or opening the URL. The activity is kept in a field so openUrl
 * can start the view intent later.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.UpdateModel;
import com.bramerix.tourscool.view.AppUpdateDialog;

/**
 * @Description: App更新管理器
 *
 */
public class AppUpdateManager {
    /**
     * Replaced on every checkUpdate call. The listeners below read this field rather than a local
     * copy, so a newer call would point older listeners at the newer dialog.
     */
    private AppUpdateDialog updateDialog;
    private Activity activity;

    /**
     * Called whenever the caller may go on: no update offered, a failed check, or a non-forced
     * update that was closed or accepted.
     */
    public interface UpdateCallback {
        void noUpdate();
    }

    // 私有构造函数
    private AppUpdateManager() {
    }

    // 获取单例
    public static AppUpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    // 静态内部类实现单例
    static class InstanceHolder {
        private static final AppUpdateManager instance = new AppUpdateManager();
    }

    /**
     * 检查App是否需要更新，如果需要则弹出Dialog
     * @param activity
     * @param callback 更新回调
     */
    public void checkUpdate(final Activity activity, final UpdateCallback callback) {
        this.activity = activity;
        // Built before the request so it exists when the response arrives; it is shown only if the
        // server returns a model.
        updateDialog = new AppUpdateDialog(activity);
        updateDialog.setCanceledOnTouchOutside(false);
        TourApi.checkUpdate(new ApiCallback<UpdateModel>() {
            @Override
            public void onSuccess(UpdateModel model) {
                super.onSuccess(model);
                // A null model means no update is offered, so the caller continues at once.
                if (model != null) {
                    updateDialog.show();
                    updateDialog.setUpdateModel(model);
                    updateDialog.getCloseButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            // A forced update cannot be skipped. The close button swaps this
                            // dialog for one that offers only quitting or updating, and it returns
                            // before noUpdate is reached.
                            if (model.is_force_update) {
                                updateDialog.dismiss();
                                CommonDialog strongDialog = new CommonDialog();
                                strongDialog.showDialog(activity);//activity是传进来的上下文
                                strongDialog.setCancelableOnTouchOutside(false);
                                strongDialog.setTitle(activity.getString(R.string.dialog_update_title_force));
                                strongDialog.setCancelButton(activity.getString(R.string.dialog_update_no), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining a forced update ends the activity that started
                                        // the check.
                                        activity.finish();
                                    }
                                });
                                // The confirm button of the forced dialog opens the update URL.
                                strongDialog.setConfirmButton(activity.getString(R.string.app_update_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openUrl(model.url);
                                    }
                                });
                                return;
                            }
                            updateDialog.dismiss();
                            callback.noUpdate();
                        }
                    });
                    updateDialog.getUpdateButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both branches open the URL, but only the non-forced one also closes
                            // the dialog and lets the caller continue. A forced update therefore
                            // keeps the dialog up.
                            if (model.is_force_update) {
                                openUrl(model.url);
                            } else {
                                openUrl(model.url);
                                updateDialog.dismiss();
                                callback.noUpdate();
                            }
                        }
                    });
                } else {
                    callback.noUpdate();
                }
            }

            @Override
            public void onError(HttpException e) {
                // A failed check is treated like "no update", so network errors do not stop the
                // caller.
                callback.noUpdate();
            }
        });
    }

    /**
     * Builds a plain VIEW intent for the URL and starts it from the stored activity. The URL comes
     * straight from the update model and is passed to Uri.parse unchecked.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }
}
