/*
 * Builds a title-less dialog from the first loaded house ad on each showDialog call. Glide fetches
 * the icon from the service base URL plus the ad's icon path, and the dialog shows the ad's name
 * and description. Install opens the ad's link, cancel only closes the dialog, and exit closes it
 * and finishes the activity.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.RetrofitClient;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.advert.store.AdsClickHelper;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;

/**
 * Exit confirmation showing the first house ad; "exit" finishes the activity.
 */
public class ExitAdDialog {
    private final Activity activity;

    public ExitAdDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_exit_ad_dialog);
        // Requires AdsHolder.ads to hold at least one entry before the dialog is shown.
        AdsResponse.AdEntry ad = AdsHolder.ads.get(0);
        // The ad's icon is a path relative to the service base URL.
        Glide.with(activity).load(RetrofitClient.baseUrl + ad.getIcon()).into((ImageView) dialog.findViewById(R.id.exit_ad_icon));
        ((TextView) dialog.findViewById(R.id.exit_ad_name)).setText(ad.getAppName());
        ((TextView) dialog.findViewById(R.id.exit_ad_description)).setText(ad.getDescription());
        dialog.findViewById(R.id.exit_ad_install).setOnClickListener(v -> AdsClickHelper.openLink(activity, ad.getLink()));
        dialog.findViewById(R.id.exit_ad_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.exit_ad_exit).setOnClickListener(v -> {
            // Dismissed before finish, so the dialog window is not left attached to a finishing
            // activity.
            dialog.dismiss();
            activity.finish();
        });
        dialog.show();
    }
}
