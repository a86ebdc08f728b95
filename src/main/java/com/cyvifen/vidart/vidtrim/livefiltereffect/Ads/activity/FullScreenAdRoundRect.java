package com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.activity;

/**
 * One of the three house ad screens of the home screen rotation; all share FullScreenAdActivity.
 */
public class FullScreenAdRoundRect extends FullScreenAdActivity {
}
