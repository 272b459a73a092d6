/*
 * Shows a centered dialog for sharing a link with a title, content and image url to QQ, Weibo,
 * WeChat chat or WeChat Moments, each through the matching ShareHelper method. Each target closes
 * the dialog and shares. On completion it calls the optional ShareCallback, logs a Umeng event for
 * its platform and shows a success toast; on failure or cancel it shows a toast only. The
 * mini-program flag and path given at construction are passed only to the WeChat chat share.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;

import java.util.HashMap;

public class SharePopup {

    private Context context;

    /**
     * Holds the latest dialog. Each showShareDialog call dismisses the previous dialog and then
     * replaces it.
     */
    private PopupDialog popup;

    private boolean miniProgram; //是否小程序

    private String miniProgramPath; //小程序path

    /**
     * Called only after a share completes, before the analytics event and the toast; it is not
     * called on failure or cancel.
     */
    public interface ShareCallback {
        void success();
    }

    /**
     * Leaves miniProgram false and miniProgramPath null.
     */
    public SharePopup(Context context) {
        this.context = context;
    }

    public SharePopup(Context context, boolean miniProgram, String miniProgramPath) {
        this.context = context;
        this.miniProgram = miniProgram;
        this.miniProgramPath = miniProgramPath;
    }

    /**
     * Does nothing before the first showShareDialog call.
     */
    public void dismiss() {
        if (null != popup) {
            popup.dismiss();
        }
    }

    /**
     * The click listeners capture title, content, imageUrl and url and use them only when a target
     * is tapped; callback may be null.
     */
    public void showShareDialog(final String title, final String content, final String imageUrl, final String url, final ShareCallback callback) {
        View popup_view = View.inflate(context, R.layout.popup_share_layout, null);

        // The dialog is created on each call, so it always shows the newly inflated view
        // and the listeners wired onto it.
        if (null != popup) {
            popup.dismiss();
        }
        popup = PopupDialog.create(context, popup_view);

        LinearLayout share_qq = (LinearLayout) popup_view.findViewById(R.id.qq);
        LinearLayout share_weibo = (LinearLayout) popup_view.findViewById(R.id.weibo);
        LinearLayout share_we_chat = (LinearLayout) popup_view.findViewById(R.id.weixin);
        LinearLayout share_we_chat_moment = (LinearLayout) popup_view.findViewById(R.id.moment);
        ImageView share_cancel = (ImageView) popup_view.findViewById(R.id.cancel);

        // For QQ, the four link fields go to ShareHelper.shareToQQ. Only completion counts as
        // success, both for the callback and for the ShareQQFriendSuccess event.
        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before ShareHelper is called, so the result toasts appear
                // after it is gone.
                popup.dismiss();
                ShareHelper.shareToQQ(title, content, imageUrl, url, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (null != callback) {
                            callback.success();
                        }
                        // The event name carries the platform, so analytics count each target
                        // separately.
                        MobclickAgent.onEvent(context, "ShareQQFriendSuccess");
                        ToastUtil.show(context.getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.show(context.getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.show(context.getResources().getString(R.string.share_cancel));
                    }
                });
            }
        });
        // Weibo follows the same pattern as QQ and logs ShareSinaWeiBoSuccess.
        share_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ShareHelper.shareToWeibo(title, content, imageUrl, url, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (null != callback) {
                            callback.success();
                        }
                        MobclickAgent.onEvent(context, "ShareSinaWeiBoSuccess");
                        ToastUtil.show(context.getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.show(context.getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.show(context.getResources().getString(R.string.share_cancel));
                    }

                });
            }
        });
        // WeChat chat is the only target that also passes miniProgram and miniProgramPath; its
        // success event is ShareWechatSessionSuccess.
        share_we_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ShareHelper.shareToWechat(title, content, imageUrl, url, miniProgram, miniProgramPath, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (null != callback) {
                            callback.success();
                        }
                        MobclickAgent.onEvent(context, "ShareWechatSessionSuccess");
                        ToastUtil.show(context.getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.show(context.getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.show(context.getResources().getString(R.string.share_cancel));
                    }

                });
            }
        });
        // WeChat Moments shares without the mini-program fields and logs
        // ShareWechatTimelineSuccess on completion.
        share_we_chat_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ShareHelper.shareToWechatMoments(title, content, imageUrl, url, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (null != callback) {
                            callback.success();
                        }
                        MobclickAgent.onEvent(context, "ShareWechatTimelineSuccess");
                        ToastUtil.show(context.getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.show(context.getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.show(context.getResources().getString(R.string.share_cancel));
                    }
                });
            }
        });
        // The cancel icon closes the dialog through dismiss() without sharing or calling the
        // callback.
        share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dialog is shown only after every listener is set, using the centered animation.
        popup.show(PopupDialog.ANIM_CENTER);
    }

    /**
     * Shares with no ShareCallback, so a completed share still logs its event and shows its toast
     * but notifies no caller.
     */
    public void showShareDialog(String title, String content, String imageUrl, String url) {
        showShareDialog(title, content, imageUrl, url, null);
    }
}
