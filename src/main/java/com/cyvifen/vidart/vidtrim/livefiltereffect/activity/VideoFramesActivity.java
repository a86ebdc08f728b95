package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.adapter.FramePreviewAdapter;
import app.media.adapter.FramesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The frames one extract-frames run wrote ("save_file_path", a folder of extract_frame%03d.jpg):
 * full-size pages above a strip of thumbnails; a tapped thumbnail turns to its page.
 */
public class VideoFramesActivity extends AppCompatActivity {

    /**
     * The files of a folder, without the .nomedia marker; sorted on request, else in listing
     * order (the order SavedFilesFragment uses).
     */
    static ArrayList<String> listFiles(String dir, boolean sort) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, and the result is then an
        // empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            if (sort) {
                // File sorts by path name, so extract_frame002.jpg comes before
                // extract_frame010.jpg. The three-digit padding keeps frames in order up to 999.
                Arrays.sort(files);
            }
            for (File file : files) {
                // Subfolders are left out, and so is the marker in any letter case.
                if (file.isFile() && !file.getName().equalsIgnoreCase(".nomedia")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_frames_activity);
        // The caller must send save_file_path; new File(null) throws.
        String dir = getIntent().getStringExtra("save_file_path");
        ArrayList<String> frames = listFiles(dir, true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(new File(dir).getName());
        ViewPager pager = findViewById(R.id.frames_pager);
        pager.setAdapter(new FramePreviewAdapter(this, frames));
        RecyclerView strip = findViewById(R.id.frames_recycler);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        FramesAdapter adapter = new FramesAdapter(frames, this);
        // Thumbnail position equals the pager page, since both adapters share the frames list.
        adapter.setListener(pager::setCurrentItem);
        strip.setAdapter(adapter);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
    }
}
