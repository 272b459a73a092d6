/*
 * Stand-in for the unserved share and sign-in service ShareSDK: a share/sign-in platform with the
 * members this app calls. A plain stand-in: share and authorize reach no client and answer the
 * listener at once, "cancelled" unless a test set the next answer (ShareSDK.completeNext).
 */
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The stand-in plays every platform's client, so it is always there.
     */
    public boolean isClientValid() {
        return true;
    }

    /**
     * The argument is ignored in this stub. In ShareSDK, true turns off authorizing through the
     * installed client, so authorization goes through a web page instead.
     */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        ShareSDK.answer(this, ACTION_SHARE);
    }

    public void authorize() {
        ShareSDK.answer(this, ACTION_AUTHORIZING);
    }

    /**
     * What a share carries: link card, picture or mini program.
     */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private String imagePath;
        private int shareType;
        private int wxMiniProgramType;
        private String wxPath;
        private String wxUserName;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }
    }
}
