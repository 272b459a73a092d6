/*
 * Holds the voice info for one tour city and answers the views' questions about it. These cover
 * which language/speaker pairs exist, which speakers a language has and their sizes, the default
 * language, and whether a pair is already stored. It also requests a package's file list through
 * TourApi, registers the package and its downloads with TaskListBuilder, and reports results
 * through VoiceGuideCallback. setVoiceInfo must be called before any method that reads voiceInfo.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.LanguageBean;
import com.bramerix.tourscool.model.SpeakerBean;
import com.bramerix.voiceguide.model.VoiceDownLoadModel;
import com.bramerix.voiceguide.model.VoiceInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VoiceGuidePresenter {
    private VoiceInfoBean voiceInfo;
    private List<Pair<String, String>> speakerPairs;
    private VoiceGuideCallback callback;

    public VoiceGuidePresenter(VoiceGuideCallback callback) {
        this.callback = callback;
    }

    public VoiceInfoBean getVoiceInfo() {
        return voiceInfo;
    }

    /**
     * Built once from voice_list_size, whose keys are language ids mapping to speaker-id-to-size
     * maps. Each non-empty inner map adds one (languageId, speakerId) pair per speaker. The cached
     * list is not rebuilt if setVoiceInfo later replaces voiceInfo.
     */
    public List<Pair<String, String>> getDownloadPairs() {
        if (speakerPairs == null) {
            speakerPairs = new ArrayList<>();
            //构建数据列表
            for (String key : voiceInfo.voice_list_size.keySet()) {
                Map<String, String> map = voiceInfo.voice_list_size.get(key);
                if (map == null || map.isEmpty()) {
                    continue;
                }
                for (String speakerKey : map.keySet()) {
                    speakerPairs.add(Pair.create(key, speakerKey));
                }
            }
        }
        return speakerPairs;
    }

    public void setVoiceInfo(VoiceInfoBean voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public void initDownloadUi() {
        // A city with stored packages opens the existing-downloads screen; otherwise the
        // no-download screen opens.
        List<VoiceGuidePackage> packages = TaskListBuilder.findPackagesByCity(voiceInfo.tour_city_id);
        if (packages != null && !packages.isEmpty()) {
            callback.onInitExistsDownloadDataUI(packages);
        } else {
            callback.onInitNoneDownloadDataUI();
        }
    }

    public void initNoneDownloadUi() {
        callback.onInitNoneDownloadDataUI();
    }

    /**
     * 判断某语音包是否已经下载
     */
    public boolean isDownloaded(long languageId, String languageName, long speakerId, String speakerName) {
        // The key uses only the city, language and speaker ids, so the two name parameters do not
        // affect the result.
        String tag = TaskListBuilder.buildPackageKey(voiceInfo.tour_city_id, languageId, speakerId);
        return TaskListBuilder.findPackage(tag) != null;
    }

    public void downloadVoicePackage(final LanguageBean languageBean, final SpeakerBean speakerBean) {

        int cityId = voiceInfo.tour_city_id;
        long languageId = languageBean.language_id;
        long speakerId = speakerBean.speaker_id;
        TourApi.getVoiceDownloads(String.valueOf(cityId), String.valueOf(languageId), String.valueOf(speakerId), new ApiCallback<VoiceDownLoadModel>() {
            @Override
            public void onSuccess(VoiceDownLoadModel voiceDownLoadModel) {
                super.onSuccess(voiceDownLoadModel);
                if (voiceDownLoadModel != null) {
                    // The package is created and registered before its downloads are enqueued. The
                    // callback then receives it right away, without waiting for any file.
                    VoiceGuidePackage voiceGuidePackage = TaskListBuilder.createPackage(voiceDownLoadModel, voiceInfo, languageBean, speakerBean);
                    TaskListBuilder.prepareVoiceFiles(voiceDownLoadModel.list);
                    TaskListBuilder.registerPackage(voiceGuidePackage);
                    //将task进行入队操作
                    TaskListBuilder.enqueueDownloads(voiceDownLoadModel, new DownloadListener2() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task) {
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                        }
                    });
                    //回调，刷新UI
                    VoiceGuidePresenter.this.callback.onVoiceGuidePkgPrepare(voiceGuidePackage);

                } else {
                    // A null model is reported through the same error callback as a network
                    // failure.
                    VoiceGuidePresenter.this.callback.onVoiceGuideRequestError(new IllegalArgumentException("没有声音下载文件。"));
                }

            }

            @Override
            public void onError(HttpException httpError) {
                Log.d("DOWNLOAD",httpError.toString());
                VoiceGuidePresenter.this.callback.onVoiceGuideRequestError(httpError);

            }
        });
    }

    /**
     * @return Pair<SpeakerBean, String> String->文件大小/MB
     */
    public List<Pair<SpeakerBean, String>> getSortedSpeakers(int languageId) {
        //取得该语言下各声优的文件大小
        Map<String, String> map = voiceInfo.voice_list_size.get(String.valueOf(languageId));
        //取出此条数据中出现的声优
        List<Pair<SpeakerBean, String>> speakerList = new ArrayList<Pair<SpeakerBean, String>>();

        // Speakers are taken in voiceInfo.speakers order and kept only if the language's size map
        // holds a non-empty size under their id. A language with no map yields an empty list.
        // Example: map {"2":"12.5"} with speakers 1 and 2 keeps only speaker 2, paired with
        // "12.5".
        for (SpeakerBean speaker : voiceInfo.speakers) {
            String speakSize = map == null ? null : map.get(String.valueOf(speaker.speaker_id));
            if (TextUtils.isEmpty(speakSize)) {//此语言没有该声优时为空
                continue;
            }
            Pair<SpeakerBean, String> speakerPair = Pair.create(speaker, speakSize);
            speakerList.add(speakerPair);
        }
        //按声优id排序
        Collections.sort(speakerList, new Comparator<Pair<SpeakerBean, String>>() {
            @Override
            public int compare(Pair<SpeakerBean, String> o1, Pair<SpeakerBean, String> o2) {
                // Sorts ascending by speaker_id. The panel preselects index 0, so the lowest id
                // becomes the default speaker.
                return o1.first.speaker_id - o2.first.speaker_id;
            }
        });

        return speakerList;
    }

    /**
     * Returns the first supported language with tag index 0, or null when the list is null or
     * empty.
     */
    public Pair<LanguageBean, Integer> getDefaultLanguage() {
        if (voiceInfo.support_language == null || voiceInfo.support_language.isEmpty()) {
            return null;
        }
        return Pair.create(voiceInfo.support_language.get(0), 0);
    }
}
