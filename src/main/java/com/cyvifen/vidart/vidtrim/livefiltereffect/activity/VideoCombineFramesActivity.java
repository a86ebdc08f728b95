/*
 * Offers four layout choices that each open PicsSelectActivity in MODE_PICS mode, tagged with a
 * "video_type" string. The strings are "4", "3", "2h" and "2v". onCreate reads an optional mode
 * extra, then finds the views and attaches click handlers. Every layout handler calls
 * AppController.createDirectory before starting the picker. The options menu passes its more-apps,
 * share and rate items to static AppController helpers.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;

public class VideoCombineFramesActivity extends AppCompatActivity {

    ImageView backArrow;
    /**
     * Each layout maps to one video_type value: four to "4", three to "3", horizontal to "2h",
     * vertical to "2v".
     */
    LinearLayout verticalLinear, horizontalLinear, fourLinear, threeLinear;
    /**
     * Starts empty; if extras exist but lack MODE_KEY, getStringExtra returns null and mode
     * becomes null.
     */
    String mode = "";

    /**
     * Must run before initListeners, which sets click handlers on these fields.
     */
    public void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        verticalLinear = findViewById(R.id.vertical_linear);
        horizontalLinear = findViewById(R.id.horizontal_linear);
        fourLinear = findViewById(R.id.four_linear);
        threeLinear = findViewById(R.id.three_linear);
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * The four layout handlers differ only in the video_type value; each sends it as a String
     * extra, so a reader has to use getStringExtra.
     */
    public void initListeners() {
        backArrow.setOnClickListener(view -> onBackPressed());
        fourLinear.setOnClickListener(view -> {
            // createDirectory runs on every tap, before startActivity, so the picker opens only
            // after the call returns.
            AppController.getInstance().createDirectory();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.MODE_KEY, AppConstants.MODE_PICS);
            intent.putExtra("video_type", "4");
            startActivity(intent);
        });
        threeLinear.setOnClickListener(view -> {
            // Same flow as the four-layout handler, tagged "3".
            AppController.getInstance().createDirectory();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.MODE_KEY, AppConstants.MODE_PICS);
            intent.putExtra("video_type", "3");
            startActivity(intent);
        });
        horizontalLinear.setOnClickListener(view -> {
            // Same flow, tagged "2h" for the horizontal layout.
            AppController.getInstance().createDirectory();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.MODE_KEY, AppConstants.MODE_PICS);
            intent.putExtra("video_type", "2h");
            startActivity(intent);
        });
        verticalLinear.setOnClickListener(view -> {
            // Same flow, tagged "2v" for the vertical layout.
            AppController.getInstance().createDirectory();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.MODE_KEY, AppConstants.MODE_PICS);
            intent.putExtra("video_type", "2v");
            startActivity(intent);
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_combine_frames_activity);
        // getStringExtra is only called when extras exist; with no extras mode keeps its
        // empty default.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(AppConstants.MODE_KEY);
        }
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each of the three actions passes this activity to a static AppController helper and
        // returns true to mark the item handled.
        if (id == R.id.action_moreapp) {
            AppController.showMoreApps(this);
            return true;
        } else if (id == R.id.action_share) {
            AppController.shareApp(this);
            return true;
        } else if (id == R.id.action_rate) {
            AppController.rateApp(this);
            return true;
        } else if (id == android.R.id.home) {
            // The home item is consumed with no action, so super never sees it; backArrow is what
            // navigates back.
            return true;
        }
        // Any other item id falls through to the default AppCompatActivity handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lifecycle overrides here only call super and add no behavior.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
