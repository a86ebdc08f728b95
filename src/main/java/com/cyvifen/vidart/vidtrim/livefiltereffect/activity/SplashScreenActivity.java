/*
 * Shows a splash screen that asks for storage, camera and audio permissions and loads the ads list
 * before opening FrontMenuActivity. onCreate starts the interstitial and splash ad loads and runs
 * the permission check, and each branch of the check or of its result schedules the delayed menu
 * start. onStart either fetches the home ads JSON over the network through HomeAdsCallback or,
 * when offline, reads the cached copy with loadLocalData. Both paths store the parsed response in
 * AdsHolder and call applyAdsResponse. The handler shared by openFrontMenu and onDestroy holds the
 * pending start.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.ApiInterface;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.RetrofitClient;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.ads.SplashAdLoader;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdFileStorage;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.network.NetworkStateReceiver;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import retrofit2.Call;

public class SplashScreenActivity extends AppCompatActivity {

    private final Handler startHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_screen_activity);
        AppController.loadAdMobInterstitial();
        AppController.loadFacebookInterstitial();
        //----------No Status Bar

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // set thread policy
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The thread policy allows everything, so disk or network work on the main thread is not
        // flagged, such as the file read in loadLocalData when onStart finds no network.
        StrictMode.setThreadPolicy(policy);
        checkPermissions();
        SplashAdLoader.loadAd(new SplashScreenGoogleAdListener(SplashScreenActivity.this));

    }

    private void checkPermissions() {
        // Below API 23, permissions are granted at install, so the menu is scheduled at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          openFrontMenu();
        } else {

            String camera = Manifest.permission.CAMERA;
            String recPermission = Manifest.permission.RECORD_AUDIO;
            String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // All four must already be granted to skip the request. If any is missing, all four
            // are asked for with code 101, which onRequestPermissionsResult matches.
            if (checkSelfPermission(readPermission) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(writePermission) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(camera) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(recPermission) == PackageManager.PERMISSION_GRANTED) {
                openFrontMenu();
            } else {
                ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{readPermission,
                        writePermission, camera,recPermission}, 101);


            }
        }
    }

    /**
     * The activity is finished after the menu starts, so back from the menu does not return here.
     * Each call posts a new delayed start; onDestroy cancels one that is still pending.
     */
    final void openFrontMenu() {

        // The menu starts 3000 ms after this call, so the splash stays up at least three seconds
        // from when the permission check or its result finishes.
        startHandler.postDelayed(() -> {
            Intent intent=new Intent(SplashScreenActivity.this, FrontMenuActivity.class);
            startActivity(intent);
            finish();
        }, 3000);
    }
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the read permission, is checked, and both branches open the menu.
        // A denied request still goes on, and so does an empty result array, as on a cancelled
        // request.
        switch (requestCode) {
            // Other request codes fall through and schedule nothing.
            case 101:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                           openFrontMenu();
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e.toString());
                        }
                    } else {
                        openFrontMenu();
                    }
                } else {
                    openFrontMenu();
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // A null token removes every callback and message on this handler, which here is only the
        // delayed menu start.
        startHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so returning to it before the menu
        // opens repeats the fetch or the cache read.
        if (NetworkStateReceiver.isNetworkAvailable()) {
            ApiInterface mApiInterface = RetrofitClient.getClient().create(ApiInterface.class);
            // The app's package name is the request argument, and the reply is handled by
            // HomeAdsCallback.
            Call<ResponseBody> call = mApiInterface.getHomeAdsData(getPackageName());
            call.enqueue(new HomeAdsCallback(SplashScreenActivity.this));
        } else {
            // Offline, the last JSON saved by HomeAdsCallback is used instead.
            loadLocalData();
        }
    }

    // Reads the cached ads JSON from the local file
    final void loadLocalData() {
        BufferedReader bufferedReader =null;
        try {
            // A missing cache file, as on a first run without network, throws
            // FileNotFoundException. It is only printed, and AdsHolder keeps what it had.
            bufferedReader = new BufferedReader(new FileReader(AdFileStorage.getHomeAdFile(SplashScreenActivity.this)));

            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                line = bufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each line is appended with a newline until readLine returns null at the end of the
            // file, so a one-line file yields that line plus one newline.
            while (true) {
                {
                    if (!(line != null)) break;
                    stringBuilder.append(line).append("\n");
                }
                try {
                    line = bufferedReader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String jsonResponse = stringBuilder.toString();
            // Gson returns null for an empty file, which sets AdsHolder.adsResponse to null and
            // skips applyAdsResponse.
            AdsHolder.adsResponse= new Gson().fromJson(jsonResponse, AdsResponse.class);
            if (AdsHolder.adsResponse != null) {
                applyAdsResponse();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callers check AdsHolder.adsResponse for null first, since this method dereferences it. A
     * null or empty ads list leaves AdsHolder.ads as it was, so an empty response does not wipe a
     * list applied earlier.
     */
    final void applyAdsResponse() {
        if (AdsHolder.adsResponse.getAds() != null && AdsHolder.adsResponse.getAds().size() != 0) {
            AdsHolder.ads =AdsHolder.adsResponse.getAds();
        }
    }
}
