package com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.state;

/**
 * Whether the update dialog was shown in this process.
 */
public class UpdateDialogState {
    /**
     * Static, so it goes back to false only when the process restarts.
     */
    public static boolean isShown;
}
