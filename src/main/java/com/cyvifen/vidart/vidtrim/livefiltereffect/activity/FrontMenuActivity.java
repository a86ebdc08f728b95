/*
 * Home screen of a video tool app: two four-column grids list twenty editing tools and four
 * options, with a settings button and a bottom banner beside them. Tapping a tool stores its key
 * in selectedFeature and checks the needed permission (storage for most tools, camera and
 * microphone for boomerang). It then shows one full-screen ad from a four-way rotation before
 * openFeature launches the matching screen. The save-file option runs the same rotation but ends
 * at VideoSaveActivity. The rotation counters are statics in AdManager shared by both flows; house
 * ads return through onActivityResult with code 200 or 300, and permission replies arrive with
 * code 100, 101 or 1014.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.activity.FullScreenAdBasic;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.activity.FullScreenAdGradient;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.activity.FullScreenAdRoundRect;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.state.UpdateDialogState;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.helper.MarketHelper;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.network.NetworkStateReceiver;
import com.cyvifen.vidart.vidtrim.livefiltereffect.dialog.ExitAdDialog;

import app.media.adapter.ToolAdapter;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.video.tools.listener.PathListener;

import java.util.Locale;

public class FrontMenuActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the Context for intents here and in the listener
     * classes; it is null until onCreate runs.
     */
    FrontMenuActivity currentActivity;
    /**
     * Key of the last tapped tool. The ad callbacks, onActivityResult and the permission handler
     * read it later to decide what to open, so it must be set before any of them fire; "none"
     * matches no branch in openFeature.
     */
    String selectedFeature = "none";
    private RelativeLayout adContainer;
    ImageView settingButton;
    /**
     * Locale chosen by setAppLocale; it stays null when the saved language index is outside 0 to
     * 3, and then onConfigurationChanged leaves the system locale alone.
     */
    Locale appLocale;
    /**
     * Parallel to toolNames: index i of both arrays is grid position i, and toolClickListener's
     * switch uses the same positions, so all three must be reordered together.
     */
    private final int[] toolIcons = {R.drawable.ic_join, R.drawable.ic_cut, R.drawable.ic_convert, R.drawable.ic_reverse, R.drawable.ic_omit, R.drawable.ic_split, R.drawable.ic_speed, R.drawable.ic_video_to_audio, R.drawable.ic_mute, R.drawable.ic_extract_frame, R.drawable.ic_resize, R.drawable.ic_gif, R.drawable.ic_boomerang, R.drawable.ic_video_thumb, R.drawable.ic_combine_video, R.drawable.ic_rotate, R.drawable.ic_mirror_effect, R.drawable.ic_video_effect, R.drawable.ic_black_white, R.drawable.ic_volume};
    private final int[] toolNames = {R.string.join, R.string.cut, R.string.convert, R.string.reverse_video, R.string.omit, R.string.split, R.string.speed, R.string.video_to_audio, R.string.mute, R.string.extract_frame, R.string.resize, R.string.create_gif, R.string.boomerang, R.string.video_thumbnail, R.string.combine_video, R.string.rotate_video, R.string.mirror_effect, R.string.video_effect, R.string.black_white, R.string.volume};
    /**
     * Parallel to optionNames, in the order that optionClickListener's cases 0 to 3 expect.
     */
    private final int[] optionIcons = {R.drawable.ic_save_file, R.drawable.ic_feedback, R.drawable.ic_change_log, R.drawable.ic_rate_us};
    private final int[] optionNames = {R.string.save_file, R.string.feedback, R.string.change_log, R.string.rate_us};
    /**
     * Held so the button handlers built in showUpdateDialog can dismiss the dialog they belong to.
     */
    private AlertDialog updateDialog;
    /**
     * Every case except 12 stores the feature key and goes through the storage check and ad
     * rotation; boomerang records video, so it checks camera and microphone instead and opens
     * without an ad. Positions outside 0 to 19 do nothing.
     */
    private PathListener toolClickListener = position -> {
        switch (position) {
            case 0:
                selectedFeature = AppConstants.JOIN;
                checkStoragePermissionAndRun(AppConstants.JOIN);
                return;
            case 1:
                selectedFeature = AppConstants.CUT;
                checkStoragePermissionAndRun(AppConstants.CUT);
                return;
            case 2:
                selectedFeature = AppConstants.CONVERT;
                checkStoragePermissionAndRun(AppConstants.CONVERT);
                return;
            case 3:
                selectedFeature = AppConstants.REVERSE;
                checkStoragePermissionAndRun(AppConstants.REVERSE);
                return;
            case 4:
                selectedFeature = AppConstants.OMIT;
                checkStoragePermissionAndRun(AppConstants.OMIT);
                return;
            case 5:
                selectedFeature = AppConstants.SPLIT;
                checkStoragePermissionAndRun(AppConstants.SPLIT);
                return;
            case 6:
                selectedFeature = AppConstants.SPEED;
                checkStoragePermissionAndRun(AppConstants.SPEED);
                return;
            case 7:
                selectedFeature = AppConstants.VIDEO_TO_AUDIO;
                checkStoragePermissionAndRun(AppConstants.VIDEO_TO_AUDIO);
                return;
            case 8:
                selectedFeature = AppConstants.MUTE;
                checkStoragePermissionAndRun(AppConstants.MUTE);
                return;
            case 9:
                selectedFeature = AppConstants.EXTRACT_FRAME;
                checkStoragePermissionAndRun(AppConstants.EXTRACT_FRAME);
                return;
            case 10:
                selectedFeature = AppConstants.RESIZE;
                checkStoragePermissionAndRun(AppConstants.RESIZE);
                return;
            case 11:
                selectedFeature = AppConstants.CREATE_GIF;
                checkStoragePermissionAndRun(AppConstants.CREATE_GIF);
                return;
            case 12:
                selectedFeature = AppConstants.BOOMERANG;
                startFeatureIfPermitted(AppConstants.BOOMERANG);
                return;
            case 13:
                selectedFeature = AppConstants.VIDEO_THUMBNAIL;
                checkStoragePermissionAndRun(AppConstants.VIDEO_THUMBNAIL);
                return;
            case 14:
                selectedFeature = AppConstants.COMBINE_VIDEO;
                checkStoragePermissionAndRun(AppConstants.COMBINE_VIDEO);
                return;
            case 15:
                selectedFeature = AppConstants.ROTATE;
                checkStoragePermissionAndRun(AppConstants.ROTATE);
                return;
            case 16:
                selectedFeature = AppConstants.MIRROR_EFFECT;
                checkStoragePermissionAndRun(AppConstants.MIRROR_EFFECT);
                return;
            case 17:
                selectedFeature = AppConstants.VIDEO_EFFECT;
                checkStoragePermissionAndRun(AppConstants.VIDEO_EFFECT);
                return;
            case 18:
                selectedFeature = AppConstants.BLACK_WHITE;
                checkStoragePermissionAndRun(AppConstants.BLACK_WHITE);
                return;
            case 19:
                selectedFeature = AppConstants.VOLUME;
                checkStoragePermissionAndRun(AppConstants.VOLUME);
                return;
            default:
                return;
        }
    };
    /**
     * Save file goes through the ad rotation; feedback opens an email chooser addressed to
     * R.string.email with the app name plus the feedback label as subject; change log and rating
     * open directly.
     */
    private PathListener optionClickListener = position -> {
        switch (position) {
            case 0:
                showAdAndOpenSaveScreen();
                return;
            case 1:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback));
                startActivity(Intent.createChooser(intent, FrontMenuActivity.this.getResources().getString(R.string.choose_client)));
                return;
            case 2:
                startActivity(new Intent(FrontMenuActivity.this.currentActivity, ChangeLogActivity.class));
                return;
            case 3:
                AppController.rateApp(currentActivity);
                return;
            default:
                return;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_menu_activity);
        // Lifts all StrictMode thread checks, so disk or network work done on the main thread is
        // not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        currentActivity = FrontMenuActivity.this;
        applySavedLanguage();
        // setupRecyclerViews must run before setupSettingsButton because it is the method that
        // assigns settingButton; the reverse order would dereference a null view.
        setupRecyclerViews();
        setupSettingsButton();
        requestMediaPermissions();
    }

    // Shows the next ad in the network rotation; the selected feature opens once the ad is done or unavailable
    private void showFullScreenAd() {
        // Offline, the feature opens straight away and the rotation counters are left untouched.
        if (NetworkStateReceiver.isNetworkAvailable()) {
            // adRotationIndex picks the network: 0 AdMob, 1 Facebook, 2 StartApp, 3 a house
            // full-screen ad.
            if (AdManager.adRotationIndex == 0) {
                AdManager.showAdmobInterstitial(new FrontAdListener(this));
            } else if (AdManager.adRotationIndex == 1) {
                // The Facebook ad is shown only if it has finished loading; otherwise the feature
                // opens at once.
                if (AdManager.facebookInterstitial.isAdLoaded()) {
                    AdManager.showFacebookInterstitial(new FrontInterstitialListener(this));
                } else {
                    openFeature(selectedFeature);
                }
            } else if (AdManager.adRotationIndex == 2) {
                AdManager.showStartAppAd(this, StartAppAd.AdMode.AUTOMATIC, new FrontAdDisplayListener(this));
            } else if (AdManager.adRotationIndex == 3) {
                // House ads need AdsHolder.ads; three layouts take turns by customAdIndex, each
                // launched for result with code 200. Trace: 1 shows Basic and becomes 2, 2 shows
                // Gradient and becomes 3, 3 is reset to 0, shows RoundRect and the increment makes
                // it 1.
                if (AdsHolder.ads != null) {
                    if (AdManager.customAdIndex == 1) {
                        startActivityForResult(new Intent(FrontMenuActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 200), 200);
                    } else if (AdManager.customAdIndex == 2) {
                        startActivityForResult(new Intent(FrontMenuActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 200), 200);

                    } else if (AdManager.customAdIndex == 3) {
                        AdManager.customAdIndex = 0;
                        startActivityForResult(new Intent(FrontMenuActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 200), 200);
                    }
                    AdManager.customAdIndex++;
                } else {
                    openFeature(selectedFeature);
                }
            }
            // The rotation advances even when the chosen network had nothing to show. Trace: 3
            // becomes 4, which wraps to 0, so the next tap uses AdMob.
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 3) {
                AdManager.adRotationIndex = 0;
            }
        } else {
            openFeature(selectedFeature);
        }
    }

    private void requestMediaPermissions() {
        // On API below 23, permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            // Request code 100; its reply triggers no action in onRequestPermissionsResult, and
            // each tool checks its own permission again when tapped.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    /**
     * Same rotation as showFullScreenAd, with VideoSaveActivity as the destination and code 300
     * for house ads. Both methods advance the same static counters, so a tool tap followed by a
     * save tap use consecutive networks.
     */
    private void showAdAndOpenSaveScreen() {
        if (NetworkStateReceiver.isNetworkAvailable()) {
            if (AdManager.adRotationIndex == 0) {
                AdManager.showAdmobInterstitial(new VideoSaveAdListener(this));
            } else if (AdManager.adRotationIndex == 1) {
                if (AdManager.facebookInterstitial.isAdLoaded()) {
                    AdManager.showFacebookInterstitial(new VideoSaveInterstitialListener(this));
                } else {
                    startActivity(new Intent(FrontMenuActivity.this.currentActivity, VideoSaveActivity.class));
                }
            } else if (AdManager.adRotationIndex == 2) {
                AdManager.showStartAppAd(this, StartAppAd.AdMode.AUTOMATIC, new FrontMenuAdDisplayListener(this));
            } else if (AdManager.adRotationIndex == 3) {
                if (AdsHolder.ads != null) {
                    if (AdManager.customAdIndex == 1) {
                        startActivityForResult(new Intent(FrontMenuActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 300), 300);
                    } else if (AdManager.customAdIndex == 2) {
                        startActivityForResult(new Intent(FrontMenuActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 300), 300);

                    } else if (AdManager.customAdIndex == 3) {
                        AdManager.customAdIndex = 0;
                        startActivityForResult(new Intent(FrontMenuActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 300), 300);
                    }
                    AdManager.customAdIndex++;
                } else {
                    startActivity(new Intent(FrontMenuActivity.this.currentActivity, VideoSaveActivity.class));
                }
            }
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 3) {
                AdManager.adRotationIndex = 0;
            }
        } else {
            startActivity(new Intent(FrontMenuActivity.this.currentActivity, VideoSaveActivity.class));
        }
    }

    private void applySavedLanguage() {
        // Index stored under "selected_lang": 0 English (also used when nothing is saved), 1
        // German, 2 Spanish, 3 French; any other value sets no locale.
        SharedPreferences sharedPreferences = AppController.getPreferences(FrontMenuActivity.this);
        if (sharedPreferences.getInt("selected_lang", 0) == 0) {
            setAppLocale("en");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 1) {
            setAppLocale("de");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 2) {
            setAppLocale("es");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 3) {
            setAppLocale("fr");
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The version name comes from AdManager.latestVersionName, which is read when the dialog
        // is built.
        builder.setTitle("New Version " + AdManager.latestVersionName + " Available");
        builder.setMessage(FrontMenuActivity.this.getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", (dialogInterface, which) -> {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            MarketHelper.openAppPage(currentActivity, getPackageName());
        });
        builder.setNegativeButton("No Thanks", (dialogInterface, which) -> {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        });
        // If create throws, the stack trace is printed and UpdateDialogState.isShown stays false,
        // so the next onResume tries again.
        try {
            updateDialog = builder.create();
            runOnUiThread(() -> {
                if (updateDialog != null) {
                    updateDialog.show();
                    // Marking it shown keeps onResume from building another dialog each time the
                    // activity returns to the front.
                    UpdateDialogState.isShown = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only on devices below API 23 or once camera and microphone access is granted.
     */
    private void openBoomerangCapture() {
        Intent intent = new Intent(FrontMenuActivity.this, VideoBoomerangTakeActivity.class);
        intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.BOOMERANG);
        startActivity(intent);
    }

    private void openPicsSelect() {
        // Clears the shared selection first so media picked in an earlier tool does not carry into
        // this picker.
        AppController.getInstance().clearSelectedMedia();
        Intent intent = new Intent(FrontMenuActivity.this, PicsSelectActivity.class);
        intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.CAMERA_PICKER);
        startActivity(intent);
    }

    /**
     * Acts only on BOOMERANG and CAMERA_PICKER; other names are ignored. When either camera or
     * microphone is missing it requests both with code 1014, and that handler reopens using the
     * selectedFeature field, not featureName.
     */
    public void startFeatureIfPermitted(String featureName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (featureName.equals(AppConstants.BOOMERANG)) {
                openBoomerangCapture();
            } else if (featureName.equals(AppConstants.CAMERA_PICKER)) {
                openPicsSelect();
            }
        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (featureName.equals(AppConstants.BOOMERANG)) {
                openBoomerangCapture();
            } else if (featureName.equals(AppConstants.CAMERA_PICKER)) {
                openPicsSelect();
            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1014);
        }
    }

    /**
     * The parameter shadows the field of the same name. Each tool clears the shared media
     * selection and opens PicsSelectActivity with its key in EXTRA_FEATURE, except JOIN and
     * COMBINE_VIDEO, which have their own screens (JOIN without clearing). matches compares the
     * whole key to the constant read as a regular expression; a key with no branch, such as "none"
     * or BOOMERANG, opens nothing.
     */
    public void openFeature(String selectedFeature) {
        if (selectedFeature.matches(AppConstants.JOIN)) {
            Intent intent = new Intent(this, VideoJoinActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.JOIN);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.CUT)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.CUT);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.CONVERT)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.CONVERT);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.OMIT)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.OMIT);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.SPLIT)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.SPLIT);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.SPEED)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.SPEED);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.VIDEO_TO_AUDIO)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.VIDEO_TO_AUDIO);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.MUTE)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.MUTE);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.EXTRACT_FRAME)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.EXTRACT_FRAME);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.RESIZE)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.RESIZE);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.CREATE_GIF)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.CREATE_GIF);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.VIDEO_THUMBNAIL)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.VIDEO_THUMBNAIL);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.COMBINE_VIDEO)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, VideoCombineFramesActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.COMBINE_VIDEO);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.ROTATE)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.ROTATE);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.MIRROR_EFFECT)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.MIRROR_EFFECT);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.REVERSE)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.REVERSE);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.VIDEO_EFFECT)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.VIDEO_EFFECT);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.BLACK_WHITE)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.BLACK_WHITE);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.VOLUME)) {
            AppController.getInstance().clearSelectedMedia();
            Intent intent = new Intent(this, PicsSelectActivity.class);
            intent.putExtra(AppConstants.EXTRA_FEATURE, AppConstants.VOLUME);
            startActivity(intent);
        } else if (selectedFeature.matches(AppConstants.CAMERA_PICKER)) {
            // CAMERA_PICKER goes through the camera and microphone check instead of opening
            // directly.
            startFeatureIfPermitted(AppConstants.CAMERA_PICKER);
        }
    }

    public void setupRecyclerViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.utils_recycler_view_top);
        // Four columns: the twenty tools fill five rows and the four options fill one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new ToolAdapter(this, toolIcons, toolNames, 4, false, toolClickListener));
        RecyclerView optionRecyclerView = (RecyclerView) findViewById(R.id.utils_recycler_view_bottom);
        optionRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        optionRecyclerView.setHasFixedSize(true);
        optionRecyclerView.setNestedScrollingEnabled(false);
        optionRecyclerView.setAdapter(new ToolAdapter(this, optionIcons, optionNames, 4, true, optionClickListener));
        // settingButton is looked up here rather than in setupSettingsButton, which depends on it
        // being set.
        settingButton = (ImageView) findViewById(R.id.setting);
    }

    public void setupSettingsButton() {
        settingButton.setOnClickListener(view -> startActivity(new Intent(FrontMenuActivity.this.currentActivity, AppSettingActivity.class)));
    }

    // Full-screen house ads return here with the request code of the flow that launched them
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 comes from showFullScreenAd and 300 from showAdAndOpenSaveScreen. resultCode is not
        // checked, so the destination opens however the ad screen finished.
        if (requestCode == 200) {
            openFeature(selectedFeature);
        }
        if (requestCode == 300) {
            startActivity(new Intent(FrontMenuActivity.this.currentActivity, VideoSaveActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The exit ad dialog is offered only when online with house ads loaded; otherwise back
        // behaves as usual.
        if (!NetworkStateReceiver.isNetworkAvailable() || AdsHolder.ads == null) {
            super.onBackPressed();
        } else {
            new ExitAdDialog(this).showDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the chosen locale on top of the new system configuration so a rotation or
        // system language change does not switch the UI language.
        if (appLocale != null) {
            configuration.locale = appLocale;
            Locale.setDefault(appLocale);
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array comes back when the request is interrupted; nothing is done then.
        if (grantResults.length <= 0) {
            return;
        }
        // 100 comes from requestMediaPermissions, 101 from checkStoragePermissionAndRun and 1014
        // from startFeatureIfPermitted.
        if (requestCode != 100) {
            if (requestCode != 101) {
                if (requestCode == 1014) {
                    // Both results must be granted: RECORD_AUDIO and CAMERA, in the order they
                    // were requested.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            if (selectedFeature.equals(AppConstants.BOOMERANG)) {
                                openBoomerangCapture();
                            } else if (selectedFeature.equals(AppConstants.CAMERA_PICKER)) {
                                openPicsSelect();
                            }
                        } catch (SecurityException securityException) {
                            System.out.println("SecurityException:\n" + securityException.toString());
                        }
                    } else {
                        // On denial, an alert is shown whose callback opens this app's system
                        // settings page so the permission can be granted there.
                        AppPaths.showAlert(this, getResources().getString(R.string.record_permission_alert), dialogInterface -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);

                        });
                    }
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once storage access is granted, the feature opens directly, without the ad step.
                try {
                    openFeature(selectedFeature);
                } catch (SecurityException e) {
                    System.out.println("SecurityException:\n" + e.toString());
                }
            } else {
                AppPaths.showAlert(this, getResources().getString(R.string.storage_permission_alert), dialogInterface -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                });
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateAvailable is read on every resume; the static isShown flag limits the prompt to
        // one showing while it stays true.
        if (AdManager.updateAvailable && !UpdateDialogState.isShown) {
            showUpdateDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The container is looked up on every start; onStop empties it so the banner added here
        // does not stack on the previous one.
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        try {
            if (NetworkStateReceiver.isNetworkAvailable()) {
                loadBannerAd(true, false);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removing the banner views pairs with onStart adding a fresh one.
            adContainer.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * featureName decides nothing here; the feature that opens is read from selectedFeature, which
     * toolClickListener sets just before calling. Only READ_EXTERNAL_STORAGE is checked, and it is
     * requested with code 101 when missing.
     */
    public void checkStoragePermissionAndRun(String featureName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showFullScreenAd();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            showFullScreenAd();
        }
    }

    /**
     * isAdmobAd takes priority over isFacebookAd; if both are false, the default banner is used. If
     * creating the banner throws, the container is hidden.
     */
    void loadBannerAd(boolean isAdmobAd, boolean isFacebookAd) {
        try {
            if (isAdmobAd) {
                // onStart calls this with (true, false), so from there the AdMob banner is the one
                // added.
                adContainer.addView(AdManager.createAdmobBanner(FrontMenuActivity.this, new FrontMenuGoogleAdListener(this)));
            } else if (isFacebookAd) {
                adContainer.addView(AdManager.createFacebookBanner(FrontMenuActivity.this, new FrontMenuFacebookAdListener(this)));
            } else {
                adContainer.addView(AdManager.createDefaultBanner(this));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the locale in appLocale for onConfigurationChanged, makes it the JVM default and
     * pushes it into the app resources so later string lookups use it. The Configuration is new,
     * with only its locale set.
     */
    private void setAppLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        appLocale = locale;
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

    }
}
