/*
 * Picks ads from the shared AdsHolder list in round-robin order and fills the layout from the
 * chosen entry's fields. Tapping install opens the ad's link, and closing returns the result code
 * the caller asked for.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.RetrofitClient;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.advert.store.AdsClickHelper;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;

/**
 * Shows the next entry of AdsHolder.ads; closing it returns the "resultCode" extra to the caller.
 */
public class FullScreenAdActivity extends AppCompatActivity {
    /**
     * This counter is static in the base class, so the three ad screens share it; e.g. with three
     * ads, successive openings show entries 0, 1, 2, 0.
     */
    static int nextAd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_screen_ad);
        // AdsHolder.ads must hold at least one entry, because the modulo divides by its size.
        AdsResponse.AdEntry ad = AdsHolder.ads.get(nextAd++ % AdsHolder.ads.size());
        // Icons are paths on the ads server.
        Glide.with(this).load(RetrofitClient.baseUrl + ad.getIcon()).into((ImageView) findViewById(R.id.full_ad_icon));
        ((TextView) findViewById(R.id.full_ad_name)).setText(ad.getAppName());
        ((TextView) findViewById(R.id.full_ad_rating)).setText(ad.getRating());
        ((TextView) findViewById(R.id.full_ad_installs)).setText(ad.getInstalls());
        ((TextView) findViewById(R.id.full_ad_description)).setText(ad.getDescription());
        findViewById(R.id.full_ad_install).setOnClickListener(v -> AdsClickHelper.openLink(this, ad.getLink()));
        // Close goes through onBackPressed, so both ways out set the same result.
        findViewById(R.id.full_ad_close).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The caller chooses the result; without the extra it is 0, the value of RESULT_CANCELED.
        setResult(getIntent().getIntExtra("resultCode", 0));
        finish();
    }
}
