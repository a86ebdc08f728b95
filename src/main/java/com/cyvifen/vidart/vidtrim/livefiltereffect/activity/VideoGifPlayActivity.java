package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import java.io.File;

/**
 * Shows the GIF (animated) or PNG at "input_file_path": the result of OP_GIF / OP_PNG, or a saved
 * GIF row. The type extra the callers send is not needed: the file's extension decides.
 */
public class VideoGifPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_gif_play_activity);
        // Callers must send "input_file_path", because both the title and the loader read it.
        String path = getIntent().getStringExtra("input_file_path");
        ((TextView) findViewById(R.id.toolbar_title)).setText(new File(path).getName());
        ImageView image = findViewById(R.id.gif_image);
        // The check ignores case, so ".GIF" animates too. Any other extension is loaded as a still
        // image.
        if (path.toLowerCase().endsWith(".gif")) {
            Glide.with(this).asGif().load(path).into(image);
        } else {
            Glide.with(this).load(path).into(image);
        }
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
    }
}
