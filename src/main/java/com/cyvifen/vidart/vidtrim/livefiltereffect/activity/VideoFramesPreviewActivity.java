/*
 * Pages through a folder's images and deletes the shown one after a confirmation. onCreate lists
 * the paths once. The same list object goes to the adapter and is shared with the delete handler.
 * That handler removes an entry, deletes its file, drops the same index from SavedFilesFragment
 * when asked to, hands the shortened list back to the adapter and closes the screen once nothing
 * is left.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.adapter.FramePreviewAdapter;
import app.media.ui.SavedFilesFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the images of "save_path" from "position" on; delete removes the shown file, and
 * its grid row too when opened from SavedFilesFragment.
 */
public class VideoFramesPreviewActivity extends AppCompatActivity {

    ArrayList<String> paths;
    FramePreviewAdapter adapter;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_frames_preview_activity);
        // Listed in the fragment's order, so "position" points at the tapped image.
        paths = VideoFramesActivity.listFiles(getIntent().getStringExtra("save_path"), false);
        // The extra is compared as the text "true", not read as a boolean, so any other or missing
        // value leaves the grid rows untouched.
        boolean fromSavedFiles = "true".equals(getIntent().getStringExtra("from_save_file_fragment"));
        pager = findViewById(R.id.frames_pager);
        adapter = new FramePreviewAdapter(this, paths);
        pager.setAdapter(adapter);
        // A missing position extra starts on the first image.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.delete_btn).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.s2_delete_confirm)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // The index is read when Yes is tapped, so it is the page shown then.
                    // paths.remove returns the path that gets deleted, and the same index goes to
                    // the fragment, which relies on both lists sharing one order.
                    int position = pager.getCurrentItem();
                    new File(paths.remove(position)).delete();
                    if (fromSavedFiles) {
                        SavedFilesFragment.removeItem(position);
                    }
                    // The adapter gets the shortened list before the screen closes on an empty
                    // one.
                    adapter.setItems(paths);
                    if (paths.isEmpty()) {
                        finish();
                    }
                }).show());
    }
}
