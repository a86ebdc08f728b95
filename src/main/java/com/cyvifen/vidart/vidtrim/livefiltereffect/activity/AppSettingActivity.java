/*
 * Settings screen that wires its rate, share and more-apps rows to the matching AppController
 * actions and sends back navigation to the front menu. onCreate sets the layout, then bindViews
 * fills the view fields, then setClickListeners attaches handlers to them, so the listeners must
 * come after the views are bound.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

public class AppSettingActivity extends AppCompatActivity {
    SharedPreferences preferences;
    ImageView backArrow;
    LinearLayout rateAppLayout;
    LinearLayout shareAppLayout;
    LinearLayout moreAppLayout;


    private void bindViews() {
        preferences = AppController.getPreferences(this);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        moreAppLayout = (LinearLayout) findViewById(R.id.more_app);
        shareAppLayout = (LinearLayout) findViewById(R.id.share_app);
        rateAppLayout = (LinearLayout) findViewById(R.id.rate_app);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));


    }

    private void setClickListeners() {

        rateAppLayout.setOnClickListener(view -> AppController.rateApp(AppSettingActivity.this));

        shareAppLayout.setOnClickListener(view -> AppController.shareApp(AppSettingActivity.this));

        moreAppLayout.setOnClickListener(view -> AppController.showMoreApps(AppSettingActivity.this));

        // The toolbar arrow goes through onBackPressed, so both back paths open the front menu the
        // same way.
        backArrow.setOnClickListener(view -> onBackPressed());


    }


    @Override
    public void onBackPressed() {

        // Back starts FrontMenuActivity, and finishAffinity then closes this activity and those
        // below it in the task, so the menu is left as the only screen.
        Intent intent = new Intent(AppSettingActivity.this, FrontMenuActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_setting_activity);
        bindViews();
        setClickListeners();


    }
}
