/*
 * Keeps an ordered list of videos. A picker result appends to it and each row's cancel removes
 * from it. Every change goes through refresh, which rebinds the list and shows the join button
 * only when at least two videos are present. Join asks for an output name, offering the first
 * video's name, and passes the whole list with the merge operation to the progress screen. Request
 * code 1 ties the picker launch to its result.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.media.adapter.VideoDataAdapter;
import app.media.video.editor.model.item.VideoItem;
import app.media.video.tools.listener.ItemActionListener;

import java.util.ArrayList;

/**
 * Collects the videos to join, one at a time through VideoSelectionActivity; with two or more the
 * join button hands the list to VideoProgressActivity (OP_MERGE).
 */
public class VideoJoinActivity extends AppCompatActivity implements ItemActionListener {

    /**
     * The adapter holds this same list object, so changes here show once notifyDataSetChanged
     * runs. Final, so that shared reference never changes.
     */
    final ArrayList<VideoItem> videos = new ArrayList<>();
    VideoDataAdapter adapter;
    View joinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_join_activity);
        RecyclerView list = findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoDataAdapter(videos, this);
        adapter.setListener(this);
        list.setAdapter(adapter);
        joinButton = findViewById(R.id.join_btn);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        // KEY_TYPE = ACTION_SELECT_VIDEO makes the picker's rows return the tapped video.
        findViewById(R.id.add_video_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(this, VideoSelectionActivity.class).putExtra(AppConstants.KEY_TYPE, AppConstants.ACTION_SELECT_VIDEO), 1));
        // get(0) always has an element here, because refresh hides the button below two videos and
        // runs before any click is possible.
        joinButton.setOnClickListener(v -> OutputNameDialog.show(this, videos.get(0).getName(), R.drawable.ic_join, name -> {
            Intent intent = new Intent(this, VideoProgressActivity.class);
            intent.putParcelableArrayListExtra("video_list", videos);
            intent.putExtra("file_name", name);
            intent.putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_MERGE);
            startActivity(intent);
        }));
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data adds nothing. Videos are appended, so the
        // join order is the order of picking.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            videos.add(data.getParcelableExtra("video"));
            refresh();
        }
    }

    // The cancel button of a row.
    @Override
    public void onItemAction(int position) {
        // Removing one of two videos hides the join button again.
        videos.remove(position);
        refresh();
    }

    // Rebinds every row, because each row keeps the position it was bound with.
    private void refresh() {
        adapter.notifyDataSetChanged();
        joinButton.setVisibility(videos.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
