package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.network.NetworkStateReceiver;

import app.ffmpeg.args.AppConstants;
import app.media.ui.DirectoryListFragment;
import app.media.ui.FilterVideoFragment;
import app.media.ui.FolderListFragment;
import app.media.ui.MediaStoreVideoFragment;
import app.media.ui.SavedFilesFragment;

/**
 * Saved files, one page per output folder: the videos of each tool, then audios, GIFs, frame
 * folders and thumbnails. The rows play, share, delete or edit again through their adapters.
 */
public class VideoSaveActivity extends AppCompatActivity {

    RelativeLayout adContainer;
    /**
     * FILTER_1 to FILTER_17 list AppPaths.SAVED_JOIN_DIR to SAVED_DUET_DIR in their order; FILTER_7 is
     * left out because SAVED_AUDIO_DIR holds the audios, which the audio page lists.
     */
    private final String[] filters = {AppConstants.FILTER_1, AppConstants.FILTER_2, AppConstants.FILTER_3, AppConstants.FILTER_4, AppConstants.FILTER_5, AppConstants.FILTER_6, AppConstants.FILTER_8, AppConstants.FILTER_9, AppConstants.FILTER_10, AppConstants.FILTER_11, AppConstants.FILTER_12, AppConstants.FILTER_13, AppConstants.FILTER_14, AppConstants.FILTER_15, AppConstants.FILTER_16, AppConstants.FILTER_17};
    // Titles of the filter pages in the same order, then of the audio, GIF, frames and thumbnail pages.
    private final int[] pageNames = {R.string.join, R.string.cut, R.string.convert, R.string.reverse_video, R.string.omit, R.string.split, R.string.speed, R.string.mute, R.string.resize, R.string.video_effect, R.string.combine_video, R.string.rotate_video, R.string.mirror_effect, R.string.black_white, R.string.volume, R.string.s1_duet, R.string.video_to_audio, R.string.create_gif, R.string.extract_frame, R.string.video_thumbnail};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_save_activity);
        findViewById(R.id.save_back_arrow).setOnClickListener(view -> finish());
        // Duet starts from a saved (or any) video chosen in the list, whose adapter opens VideoDuetActivity.
        findViewById(R.id.save_duet).setOnClickListener(view -> startActivity(new Intent(this, VideoSelectionActivity.class)
                .putExtra(AppConstants.KEY_TYPE, AppConstants.ACTION_DUET)));
        ((ViewPager) findViewById(R.id.save_pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages 0 to 15 are the tool folders, in the order of filters.
                if (position < filters.length) {
                    return new FilterVideoFragment(filters[position]);
                }
                // Pages 16 to 19 are audio, GIF, frames and thumbnails, matching the last four
                // titles. Example: page 17 gives case 1, the GIF page.
                switch (position - filters.length) {
                    case 0:
                        return new MediaStoreVideoFragment();
                    case 1:
                        return new DirectoryListFragment();
                    case 2:
                        return new FolderListFragment();
                    default:
                        return new SavedFilesFragment();
                }
            }

            @Override
            public int getCount() {
                // The count comes from the titles. So pageNames must hold one title per filter
                // plus the four extra pages, 16 + 4 = 20, or pages go missing or fail.
                return pageNames.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pageNames[position]);
            }
        });
        adContainer = findViewById(R.id.save_ad_view);
        // When offline, the banner space is hidden rather than left empty.
        if (NetworkStateReceiver.isNetworkAvailable()) {
            loadAd(true, false);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The banner: AdMob first; its listener falls back to (false, true), Facebook, whose listener
     * falls back to (false, false), the default banner. A failure hides the container.
     */
    void loadAd(boolean isAdmobAd, boolean isFacebookAd) {
        // Only what creating a view throws is caught here. A load failure reported later goes to
        // the listener and its fallback.
        try {
            if (isAdmobAd) {
                adContainer.addView(AdManager.createAdmobBanner(this, new VideoSaveAdMobListener(this)));
            } else if (isFacebookAd) {
                adContainer.addView(AdManager.createFacebookBanner(this, new VideoSaveFacebookAdListener(this)));
            } else {
                adContainer.addView(AdManager.createDefaultBanner(this));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }
}
