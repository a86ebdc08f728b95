/*
 * Walks every tile on the home screen in order and checks, against a table, that each sends its
 * feature name, reaches the expected screen and passes the feature under the key that screen
 * reads. Tiles that open the picker first are followed through a pick of the one registered clip.
 * The table lists feature, final screen and key, with a null key where the screen is only checked
 * for its class.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.media.video.editor.model.item.VideoItem;

import static app.ffmpeg.args.AppConstants.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RoutingRulesTest extends JobTest {

    @Test
    public void eachToolOpensItsScreenWithItsFeature() {
        File in = video("any.mp4", 1, 160, 120);
        media.addVideo(in, 1000);
        // Offline the tiles skip the ad rotation and open the tool at once.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity home = open(FrontMenuActivity.class, intent(FrontMenuActivity.class));
        RecyclerView tiles = home.findViewById(R.id.utils_recycler_view_top);
        // feature, screen it ends on, key that screen reads it under
        Object[][] tools = {{JOIN, VideoJoinActivity.class, null}, {CUT, VideoCutActivity.class, MODE_EXTRA},
                {CONVERT, VideoConvertActivity.class, MODE_KEY}, {REVERSE, VideoMuteActivity.class, FEATURE_TYPE_KEY},
                {OMIT, VideoCutActivity.class, MODE_EXTRA}, {SPLIT, VideoSplitActivity.class, KEY_TYPE},
                {SPEED, VideoSplitActivity.class, KEY_TYPE}, {VIDEO_TO_AUDIO, VideoConvertActivity.class, MODE_KEY},
                {MUTE, VideoMuteActivity.class, FEATURE_TYPE_KEY}, {EXTRACT_FRAME, VideoCutActivity.class, MODE_EXTRA},
                {RESIZE, VideoResizeActivity.class, null}, {CREATE_GIF, VideoCreateGifActivity.class, MODE_EXTRA},
                {BOOMERANG, VideoBoomerangTakeActivity.class, null}, {VIDEO_THUMBNAIL, VideoMuteActivity.class, FEATURE_TYPE_KEY},
                {COMBINE_VIDEO, VideoCombineFramesActivity.class, null}, {ROTATE, VideoRotateActivity.class, null},
                {MIRROR_EFFECT, VideoMuteActivity.class, FEATURE_TYPE_KEY}, {VIDEO_EFFECT, VideoEffectsActivity.class, null},
                {BLACK_WHITE, VideoMuteActivity.class, FEATURE_TYPE_KEY}, {VOLUME, VideoSplitActivity.class, KEY_TYPE}};
        // The table must hold one entry per tile, in tile order, because the loop pairs tile i
        // with row i.
        assertEquals(tools.length, tiles.getAdapter().getItemCount());
        for (int i = 0; i < tools.length; i++) {
            String feature = (String) tools[i][0], tool = "tool " + i;
            PickerJobTest.tap(PickerJobTest.row(tiles, i).findViewById(R.id.layoutUtil));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(tool, feature, next.getStringExtra(EXTRA_FEATURE));
            // Picker-first tools go through the pick, and the intent the pick starts replaces next
            // for the checks below.
            if (next.getComponent().getClassName().equals(PicsSelectActivity.class.getName())) {
                next = PickerJobTest.pick(open(PicsSelectActivity.class, next), 0);
                assertEquals(tool, in.getPath(), ((VideoItem) next.getParcelableExtra("video")).getPath());
            }
            // Class names are compared because the intent holds a component name, not a Class.
            assertEquals(tool, ((Class<?>) tools[i][1]).getName(), next.getComponent().getClassName());
            // A null key marks a screen checked here only for its class.
            if (tools[i][2] != null) assertEquals(tool, feature, next.getStringExtra((String) tools[i][2]));
        }
    }
}
