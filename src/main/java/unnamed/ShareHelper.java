/*
 * Shares content through ShareSDK to QQ, Sina Weibo, WeChat and WeChat Moments. Each method fills
 * a Platform.ShareParams, looks up the platform by name, attaches the caller's listener and calls
 * share, so results arrive through that listener. Link shares fall back to a fixed head image when
 * no image URL is given.
 */
package unnamed;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareHelper {
    public static void shareToQQ(String title, String text, String url, String titleUrl, final PlatformActionListener listener) {
        // For QQ the url parameter becomes the image, and titleUrl is the page the title links to.
        String shareUrl = TextUtils.isEmpty(url) ? "https://img.travelapp.example/images/head.png" : url;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(shareUrl);
        sp.setTitleUrl(titleUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }

    public static void shareToWeibo(String title, String text, String url, String titleUrl, final PlatformActionListener listener) {
        String shareUrl = TextUtils.isEmpty(url) ? "https://img.travelapp.example/images/head.png" : url;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        // Weibo gets no share type and no separate link field. titleUrl is appended straight onto
        // the text with no separator, so "Nice" and "/t/1" give "Nice/t/1".
        sp.setText(text+titleUrl);
        sp.setImageUrl(shareUrl);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);

    }

    /**
     * @param title 标题
     * @param text 内容
     * @param imgUrl 图标的URL
     * @param url 微信要跳转的URL
     */
    public static void shareToWechat(String title, String text,  String imgUrl,String url, boolean isMini, String wxPath,final PlatformActionListener listener) {
        // Here the image comes from imgUrl, while url is the page WeChat opens.
        String shareUrl = TextUtils.isEmpty(imgUrl) ? "https://img.travelapp.example/images/head.png" : imgUrl;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(shareUrl);
        // With isMini the share becomes a WeChat mini program card opened at wxPath, with program
        // type 0. Otherwise it is a web page link to url.
        if (isMini) {
            //分享小程序的方式
            sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
            sp.setWxMiniProgramType(0);
            sp.setWxPath(wxPath); //路径
            sp.setWxUserName("YOUR_WX_MINI_PROGRAM_ID"); //原始ID
        } else {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);

    }

    /**
     * Same web page share as shareToWechat, sent to Moments, with no mini program option.
     */
    public static void shareToWechatMoments(String title, String text, String imgUrl,String url, final PlatformActionListener listener) {
        String shareUrl = TextUtils.isEmpty(imgUrl) ? "https://img.travelapp.example/images/head.png" : imgUrl;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(shareUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(listener);
        wechatMoments.share(sp);
    }

    public static void shareImage(String path, String type, final PlatformActionListener listener) {
        // type must not be null. It is compared exactly against "qq", "wechat", "wechat_moments"
        // and "sinaweibo", and any other value shares nothing and never calls the listener.
        if (type.equals("qq")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // path goes to setImagePath as a local image path, not a URL.
            sp.setImagePath(path);
            sp.setShareType(Platform.SHARE_IMAGE);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(listener);
            qq.share(sp);
        } else if (type.equals("wechat")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImagePath(path);
            sp.setShareType(Platform.SHARE_IMAGE);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(listener);
            wechat.share(sp);

        } else if (type.equals("wechat_moments")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImagePath(path);
            sp.setShareType(Platform.SHARE_IMAGE);
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoments.setPlatformActionListener(listener);
            wechatMoments.share(sp);
        } else if (type.equals("sinaweibo")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // The Weibo branch sets only the image path and leaves the share type unset.
            sp.setImagePath(path);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(listener);
            weibo.share(sp);
        }
    }
}
