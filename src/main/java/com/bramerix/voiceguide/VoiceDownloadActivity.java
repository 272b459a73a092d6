/*
 * Builds the whole screen in initView. It sets the layout, wires the title and the back button,
 * then gives the RecyclerView a QuickAdapter whose rows are CompleteTaskView.TaskViewHolder. The
 * task list is read from TaskListBuilder once, while the view is set up, and setData redraws the
 * list. Nothing here reloads it while the screen stays open.
 */
package com.bramerix.voiceguide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.voiceguide.v2.ui.QuickAdapter;

import unnamed.CompleteTaskView;
import unnamed.TaskListBuilder;
import unnamed.VoiceGuideTask;

/**
 * The offline guides downloaded so far, the screen the region list's download button opens: each
 * package TaskListBuilder holds, with its scenic area, language and speaker, size and whether all
 * its recordings are in.
 */
@Route(path = "/voice/download")
public class VoiceDownloadActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_voice_download);
        // The title id is read from the xpopup library's R class rather than the app's.
        TextView titleText = findViewById(com.lxj.xpopup.R.id.title);
        titleText.setText(getString(R.string.voice_download_list));
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_download);
        listView.setLayoutManager(new LinearLayoutManager(this));
        QuickAdapter<VoiceGuideTask, CompleteTaskView.TaskViewHolder> adapter = new QuickAdapter<VoiceGuideTask, CompleteTaskView.TaskViewHolder>(this) {
            @NonNull
            @Override
            public CompleteTaskView.TaskViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows are inflated against the parent but not attached, as RecyclerView requires;
                // context is the activity, kept by QuickAdapter.
                return new CompleteTaskView.TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voice_download, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CompleteTaskView.TaskViewHolder holder, int position) {
                VoiceGuideTask task = getItem(position);
                // bind fills whatever the holder shows by itself; the name and state are set after
                // it, so they replace anything bind wrote into those two views.
                holder.bind(task);
                TextView nameText = (TextView) holder.itemView.findViewById(R.id.tv_name);
                nameText.setText(task.getPackageName());
                TextView stateText = (TextView) holder.itemView.findViewById(R.id.tv_state);
                // Only isAllCompleted decides the text: any package not fully downloaded shows the
                // loading state.
                stateText.setText(task.isAllCompleted() ? R.string.voice_download_state_done : R.string.voice_download_state_loading);
            }
        };
        listView.setAdapter(adapter);
        // Packages are read and turned into tasks here on the main thread; an empty result leaves
        // an empty list.
        adapter.setData(TaskListBuilder.buildTasks(TaskListBuilder.getAllPackages()));
    }
}
