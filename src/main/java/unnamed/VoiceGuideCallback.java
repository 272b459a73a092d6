/*
 * Implemented by the screen. One init method takes no list and the other takes the area's
 * packages; failures arrive as the raised Throwable.
 */
package unnamed;

import java.util.List;

/**
 * What the offline package screen is told by VoiceGuidePresenter: which state to show (no package
 * yet, or the packages of the area), a package being prepared, or a failed request.
 */
public interface VoiceGuideCallback {
    void onInitExistsDownloadDataUI(List<VoiceGuidePackage> list);

    void onInitNoneDownloadDataUI();

    void onVoiceGuidePkgPrepare(VoiceGuidePackage pkg);

    void onVoiceGuideRequestError(Throwable throwable);
}
