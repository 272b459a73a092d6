/*
 * Shows the voice-guide packages whose downloads are finished and decides whether the continue
 * button stays visible. The constructor wires the container, the button and a RecyclerView whose
 * inline QuickAdapter builds TaskViewHolder rows. setTasks feeds the adapter and then checks the
 * tasks against the presenter's language/speaker pairs. Pressing continue hands control back to
 * the presenter, which switches to the no-download screen.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.voiceguide.v2.ui.QuickAdapter;

import java.util.List;

public class CompleteTaskView {
    private View completeContainer;
    private View continueButton;
    private RecyclerView taskRecycler;
    private QuickAdapter<VoiceGuideTask, TaskViewHolder> adapter;
    private VoiceGuidePresenter presenter;

    public CompleteTaskView(View root, VoiceGuidePresenter presenter) {
        completeContainer = root.findViewById(R.id.ll_complete);
        this.presenter = presenter;
        continueButton = root.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.initNoneDownloadUi();
            }
        });
        taskRecycler = (RecyclerView) root.findViewById(R.id.taskRecycler);
        taskRecycler.setLayoutManager(new LinearLayoutManager(taskRecycler.getContext()));
        // Each row inflates the completed-item layout and binds the task at its position. The
        // adapter needs no state beyond what setData stores.
        adapter = new QuickAdapter<VoiceGuideTask, TaskViewHolder>(taskRecycler.getContext()) {
            @NonNull
            @Override
            public TaskViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.voice_guide_task_complete_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull TaskViewHolder viewHolder, int position) {
                VoiceGuideTask task = getItem(position);
                viewHolder.bind(task);
            }
        };
        taskRecycler.setAdapter(adapter);
    }

    public void setTasks(List<VoiceGuideTask> tasks) {
        // The adapter receives the list even when it is null or empty, so an empty list clears the
        // rows. In that case the button visibility is left as it was.
        adapter.setData(tasks);
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // The button is hidden only when every pair from getDownloadPairs has a task with the same
        // language id and speaker id. The first pair without a match sets this to false and stops
        // the loop. Example: pairs (1,2) and (1,3) with a task only for (1,2) leave the button
        // visible.
        boolean allDownloaded = true;
        for (Pair<String, String> pair : presenter.getDownloadPairs()) {
            // Pair values are the string keys of voice_list_size. Long.parseLong throws
            // NumberFormatException if a key is not numeric.
            long languageId = Long.parseLong(pair.first);
            long speakerId = Long.parseLong(pair.second);
            //判断此语言、声优是否已有任务
            boolean downloaded = false;
            for (VoiceGuideTask task : tasks) {
                if (languageId == task.getVoiceGuidePackage().languageId
                        && speakerId == task.getVoiceGuidePackage().speakerId) {
                    downloaded = true;
                    break;
                }
            }
            if (downloaded) {
                continue;
            }
            allDownloaded = false;
            break;
        }

        if (allDownloaded) {
            hideContinueButton();
        } else {
            showContinueButton();
        }
    }

    private void hideContinueButton() {
        continueButton.setVisibility(View.GONE);
    }

    private void showContinueButton() {
        continueButton.setVisibility(View.VISIBLE);
    }

    public void setCompleteVisibility(int visibility) {
        completeContainer.setVisibility(visibility);
    }

    /**
     * Holds the two labels of one completed row; bind fills them from the task's title and size
     * labels.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        private TextView languageSpeakerText;
        private TextView sizeText;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            languageSpeakerText = (TextView) itemView.findViewById(R.id.tv_language_speaker_ing);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size_ing);
        }

        public void bind(VoiceGuideTask task) {
            languageSpeakerText.setText(task.getTitleLabel());
            sizeText.setText(task.getSizeLabel());
        }
    }
}
