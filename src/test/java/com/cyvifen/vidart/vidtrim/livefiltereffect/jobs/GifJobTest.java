/*
 * Tests GIF creation and holds clip helpers that GifRulesTest reuses. Robolectric's metadata
 * retriever returns only what is registered for a path, so withFrame adds a 320x240 frame and
 * clip() also adds the real frame count read by ffprobe. gifScreen opens the create-GIF mode on a
 * clip. The main test selects the whole range, halves the width bar to 160 and sets 10 fps, then
 * follows two started activities to the GIF screen. There it checks a 160x120, 2 s gif whose title
 * is its file name.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCreateGifActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoGifPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.FramesJobTest.selectWholeRange;
import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.ResizeJobTest.slide;
import static org.junit.Assert.assertEquals;

public class GifJobTest extends JobTest {

    /** The GIF screen reads the size from a decoded frame. */
    static File withFrame(File f) {
        // The bitmap is blank; only its 320x240 size is read, at frame time 1.
        ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return f;
    }

    /** A 2 s 320x240 clip at the given frame rate, its frame count fed too. */
    static File clip(File dir, String name, int fps) {
        File f = new File(dir, name);
        // testsrc makes a synthetic pattern at the given rate for 2 s. -y lets a name be reused
        // within one test.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=" + fps, "-t", "2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", f.getPath());
        feed(f);
        // nb_frames from ffprobe, for example 50 for 25 fps over 2 s, is registered as the frame
        // count. Without it, as in withFrame alone, no frame count is known for the clip.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT,
                probe(f, "stream=nb_frames"));
        return withFrame(f);
    }

    static Activity gifScreen(File in) {
        return open(VideoCreateGifActivity.class, intent(VideoCreateGifActivity.class).putExtra("video", item(in))
                .putExtra(AppConstants.MODE_EXTRA, AppConstants.CREATE_GIF));
    }

    @Test
    public void createGifWritesAGifAndShowsIt() {
        Activity screen = gifScreen(clip(dir, "clip.mp4", 25));
        selectWholeRange(screen.findViewById(R.id.range_seek_bar));
        slide(screen.findViewById(R.id.seek_bar_1), 160);
        // Halving 320 to 160 moves the height bar to 120, keeping 4:3.
        assertEquals(120, ((SeekBar) screen.findViewById(R.id.seek_bar_2)).getProgress());
        ((EditText) screen.findViewById(R.id.frame_edit_text)).setText("10");
        click(screen, R.id.create_gif);
        confirmName("anim");
        Activity shown = follow(follow(screen));
        assertEquals(VideoGifPlayActivity.class, shown.getClass());
        File out = new File(shown.getIntent().getStringExtra("input_file_path"));
        assertEquals("anim.gif", out.getName());
        assertEquals("gif,160,120", probe(out, "stream=codec_name,width,height"));
        assertEquals(2, seconds(out), 0.2);
        assertEquals("anim.gif", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
        ImageView image = shown.findViewById(R.id.gif_image);
        // The GIF is loaded asynchronously, so wait up to 10 s for a drawable.
        await(() -> image.getDrawable() != null, 10000);
    }

    @Test
    public void leavingWithoutBackReleasesThePlayer() {
        MuteScreenJobTest.releasedAtDestroy(VideoCreateGifActivity.class, intent(VideoCreateGifActivity.class)
                .putExtra("video", item(video("clip.mp4", 1, 160, 120))).putExtra(AppConstants.MODE_EXTRA, AppConstants.CREATE_GIF));
    }
}
