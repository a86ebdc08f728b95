package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

/**
 * Shows the change log text; the back arrow, like back, returns to the home screen below.
 */
public class ChangeLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold change_log_back_arrow, or findViewById returns null and the next
        // line throws.
        setContentView(R.layout.layout_change_log_activity);
        findViewById(R.id.change_log_back_arrow).setOnClickListener(view -> onBackPressed());
    }
}
