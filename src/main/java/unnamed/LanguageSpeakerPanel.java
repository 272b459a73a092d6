/*
 * Drives the language and speaker picker: two single-select tag flows, a ready button, and labels
 * for the chosen pair and its size. Picking a language reloads the speaker list from the
 * presenter, preselects its first speaker and refreshes the ready state. Picking a speaker only
 * refreshes the ready state. The ready state asks the presenter whether the pair is already
 * downloaded, and the ready button starts the download through the presenter. Both flows must be
 * built before the default language is selected, because selectLanguage uses the speaker adapter.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.model.LanguageBean;
import com.bramerix.tourscool.model.SpeakerBean;
import com.bramerix.voiceguide.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LanguageSpeakerPanel implements View.OnClickListener {
    /**
     * Speaker paired with its size string, as returned by getSortedSpeakers. It stays null until a
     * language is selected.
     */
    Pair<SpeakerBean, String> selectedSpeaker;
    private TextView readyButton;
    private LinearLayout paramsLayout;
    private TextView contentText;
    private TextView languageSpeakerText;
    private LanguageBean selectedLanguage = null;
    private TextView sizeText;
    private TagFlowLayout speakerFlow;
    VoiceGuidePresenter presenter;
    private TagFlowLayout languageFlow;
    private VoiceTagAdapter<LanguageBean> languageAdapter;
    private VoiceTagAdapter<Pair<SpeakerBean, String>> speakerAdapter;
    /**
     * Backing list shared with speakerAdapter. It is cleared and refilled in place so the adapter
     * keeps the same list object.
     */
    private List<Pair<SpeakerBean, String>> speakerList;

    public LanguageSpeakerPanel(View view, VoiceGuidePresenter presenter) {
        this.presenter = presenter;

        paramsLayout = (LinearLayout) view.findViewById(R.id.ll_params);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        languageSpeakerText = (TextView) view.findViewById(R.id.tv_language_speaker);
        readyButton = (TextView) view.findViewById(R.id.btn_ready);
        readyButton.setOnClickListener(this);
        sizeText = (TextView) view.findViewById(R.id.tv_size);


        setupLanguageFlow(view);

        setupSpeakerFlow(view);

        //扫尾操作
        //默认一个语言的选中
        Pair<LanguageBean, Integer> defaultLanguagePair = presenter.getDefaultLanguage();
        if (defaultLanguagePair != null) {
            // The second element of the default pair is the tag index to mark as selected.
            // getDefaultLanguage returns index 0 for the first supported language, which matches
            // the adapter built from the same support_language list.
            languageAdapter.setSelectedList(new int[]{defaultLanguagePair.second});
            selectLanguage(defaultLanguagePair.first);
        }

    }


    private void setupLanguageFlow(View root) {
        languageFlow = (TagFlowLayout) root.findViewById(R.id.tag_language);
        languageFlow.setMaxSelectCount(1);
        // Tags are built from support_language in order, so a tag position equals the list index
        // that getDefaultLanguage uses.
        languageAdapter = new VoiceTagAdapter<LanguageBean>(presenter.getVoiceInfo().support_language) {

            @Override
            public View getView(FlowLayout parent, int position, LanguageBean o) {
                TextView languageText = (TextView) LayoutInflater.from(TApplication.getAppContext())
                        .inflate(R.layout.tag_language_speaker, languageFlow, false);
                languageText.setText(o.name);
                return languageText;
            }
        };
        languageFlow.setAdapter(languageAdapter);
        languageFlow.setOnTagClickListener(this::onLanguageTagClick);

    }

    private boolean onLanguageTagClick(View view, int position, FlowLayout parent) {
        //获取select languate
        LanguageBean languageBean = languageAdapter.getItem(position);
        selectLanguage(languageBean);
        return true;
    }

    private void selectLanguage(LanguageBean language) {
        //如果和之前选中的相同的话。则不再进行处理。
        if (selectedLanguage != null && selectedLanguage.language_id == language.language_id) {
            return;
        }
        //assign the selected language
        selectedLanguage = language;
        //获取此种语言支持的声优
        List<Pair<SpeakerBean, String>> speakers = presenter.getSortedSpeakers(selectedLanguage.language_id);
        speakerList.clear();
        speakerList.addAll(speakers);
        //    Update List Items
        speakerAdapter.notifyDataChanged();
        //默认选中第一个声优
        speakerAdapter.setSelectedList(new int[]{0});
        selectSpeaker(speakerAdapter.getItem(0), true);

    }

    private void setupSpeakerFlow(View root) {
        speakerFlow = (TagFlowLayout) root.findViewById(R.id.tag_speaker);
        speakerFlow.setMaxSelectCount(1);
        speakerList = new ArrayList<>();
        speakerAdapter = new VoiceTagAdapter<Pair<SpeakerBean, String>>(speakerList) {

            @Override
            public View getView(FlowLayout parent, int position, Pair<SpeakerBean, String> o) {
                TextView languageText = (TextView) LayoutInflater.from(TApplication.getAppContext())
                        .inflate(R.layout.tag_language_speaker, speakerFlow, false);
                languageText.setText(o.first.name);
                return languageText;
            }
        };
        speakerFlow.setAdapter(speakerAdapter);
        speakerFlow.setOnTagClickListener(this::onSpeakerTagClick);

    }

    private boolean onSpeakerTagClick(View view, int position, FlowLayout parent) {
        Pair<SpeakerBean, String> speakPair = speakerAdapter.getItem(position);
        selectSpeaker(speakPair, true);
        return true;
    }

    /**
     * With refreshReadyButton false the choice is stored without touching the button or labels.
     * Every call shown here passes true.
     */
    private void selectSpeaker(Pair<SpeakerBean, String> speaker, boolean refreshReadyButton) {
        selectedSpeaker = speaker;
        if (refreshReadyButton) {
            updateReadyState(selectedLanguage, selectedSpeaker);
        }
    }

    /**
     * For a downloaded pair the button gets one background, is disabled, shows the
     * already-downloaded label and hides the size. Otherwise the button is enabled, the label
     * shows the language and speaker names, and the size text appends M to the size string, so
     * "12.5" becomes "12.5M".
     */
    private void updateReadyState(LanguageBean language, Pair<SpeakerBean, String> speaker) {//Pair<SpeakerBean, String> 文件大小
        Resources resources = paramsLayout.getResources();

        if (presenter.isDownloaded(language.language_id, language.name, speaker.first.speaker_id, speaker.first.name)) {
            readyButton.setBackground(resources.getDrawable(R.drawable.rect_radius_22_f3f3f3));
            readyButton.setEnabled(false);
            languageSpeakerText.setText("已经下载");
            sizeText.setVisibility(View.GONE);

        } else {
            readyButton.setBackground(resources.getDrawable(R.drawable.rect_radius_22_00abf9));
            readyButton.setEnabled(true);
            languageSpeakerText.setText(selectedLanguage.name + "、" + selectedSpeaker.first.name);

            Log.d("TAG", selectedLanguage.name + "、" + selectedSpeaker.first.name + "文件大小为 : " + selectedSpeaker.second);
            sizeText.setText(selectedSpeaker.second + "M");
            sizeText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rechecks the downloaded state of the current pair without changing the selection. It does
     * nothing until both a language and a speaker are selected.
     */
    public void refreshSelection() {
        if (selectedLanguage != null && selectedSpeaker != null) {
            updateReadyState(selectedLanguage, selectedSpeaker);
        }
    }

    public void setPanelVisibility(int visibility) {
        paramsLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Exceptions raised by the click are printed and swallowed, so they do not propagate out
        // of the click handler.
        try {
            int buttonId = view.getId();
            if (buttonId == R.id.btn_ready) {
                confirmDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void confirmDownload() {
        try {
            // Missing selections are thrown as exceptions so that the catch below shows their
            // message as a toast. A failure inside the presenter call is shown the same way.
            if (selectedLanguage == null) {
                throw new IllegalArgumentException("请选择语言");
            }
            if (selectedSpeaker == null) {
                throw new IllegalArgumentException("请选择声优");
            }
            presenter.downloadVoicePackage(selectedLanguage, selectedSpeaker.first);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

}
