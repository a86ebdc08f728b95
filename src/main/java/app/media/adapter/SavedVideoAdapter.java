/*
 * Lists saved videos with title, size, extension, duration and a Glide thumbnail. A tap on a row
 * goes to the screen for the action string fixed at construction. Several actions share one
 * activity and differ only in the action extra sent with the video; ACTION_SELECT_VIDEO instead
 * returns the item through the action listener, and ACTION_PLAY opens a player. Each row's popup
 * menu either shares the file through a chooser or deletes it through AppPaths, which also
 * receives the list and the delete listener. formatSize and sizeUnit turn the byte count into a
 * number and a unit using matching thresholds.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ContextThemeWrapper;
import com.bumptech.glide.Glide;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoConvertActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCreateGifActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCutActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoDuetActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoEffectsActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoMuteActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoResizeActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoRotateActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoSplitActivity;

import app.media.video.editor.model.item.VideoItem;
import app.media.video.tools.listener.ActionListener;
import app.media.video.tools.listener.ItemActionListener;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SavedVideoAdapter extends RecyclerView.Adapter<SavedVideoAdapter.VideoHolder> {
    private ArrayList<VideoItem> videos;
    private Context context;
    /**
     * Set at construction and compared against the AppConstants actions on every tap; nothing here
     * changes it later.
     */
    private String action;
    private ItemActionListener deleteListener;
    /**
     * Only used in ACTION_SELECT_VIDEO mode, and may stay null.
     */
    private ActionListener actionListener;
    /**
     * Sent as the video_type extra only for ACTION_COMBINE_VIDEO; it is null if setVideoType was
     * never called.
     */
    private String videoType;

    class VideoHolder extends RecyclerView.ViewHolder {
        CustomTextView titleView, durationView, sizeView, formatView;
        ImageView thumbnailView, menuButton;
        RelativeLayout itemLayout;

        VideoHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.video_title);
            durationView = view.findViewById(R.id.video_duration);
            thumbnailView = view.findViewById(R.id.albumArt);
            menuButton = view.findViewById(R.id.popup_menu);
            itemLayout = view.findViewById(R.id.item_video);
            sizeView = view.findViewById(R.id.video_size);
            formatView = view.findViewById(R.id.video_format);
        }
    }

    /**
     * action must not be null, because every tap calls matches on it.
     */
    public SavedVideoAdapter(ArrayList<VideoItem> videos, Context context, String action) {
        this.videos = videos;
        this.context = context;
        this.action = action;
    }

    /**
     * Payloads are ignored, so a partial update rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(VideoHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        // The click listeners below read the holder's current position, so after a delete shifts
        // the list, an old row's menu still acts on the item it shows.
        final VideoItem video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        // getSize holds the byte count as text; Long.parseLong throws NumberFormatException if it
        // is null or not a whole number.
        long sizeBytes = Long.parseLong(video.getSize());
        // Both helpers fall back to bytes for 1024 bytes or less, so such a file shows "500 B".
        holder.sizeView.setText(String.format("%s", formatSize(sizeBytes) + " " + sizeUnit(sizeBytes)));
        String format = AppPaths.getExtension(video.getPath());
        holder.formatView.setText(format);
        // The stored duration is divided by 1000 before AppPaths.formatDuration turns it into
        // display text, and the same text is rebuilt on a play tap.
        String durationText = AppPaths.formatDuration(this.context, video.getDuration() / 1000);
        holder.durationView.setText(durationText);
        Glide.with(this.context).load(video.getPath()).into(holder.thumbnailView);
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Wrapping the context applies PopupMenuTheme to this menu only.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenuTheme);
                PopupMenu menu = new PopupMenu(wrapper, view);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_share:
                                shareVideo((videos.get(holder.getAdapterPosition())).getPath());
                                break;
                            case R.id.popup_song_delete:
                                // The delete helper gets, in order, the whole list, the title and
                                // current position of the item, and the delete listener.
                                AppPaths.deleteSavedFile(context, videos,
                                        (videos.get(holder.getAdapterPosition())).getTitle(),
                                        holder.getAdapterPosition(), deleteListener);
                                break;
                        }
                        // false reports the click as unhandled; menu items other than share and
                        // delete fall through with no action.
                        return false;
                    }
                });
                menu.inflate(R.menu.menu_video);
                menu.show();
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // String.matches treats each constant as a regular expression that must match the
                // whole action string. The first matching branch wins, and an action that matches
                // none does nothing.
                if (action.matches(AppConstants.ACTION_SELECT_VIDEO)) {
                    // In selection mode the item goes back to the caller instead of opening a
                    // screen; with no listener set, the tap is ignored.
                    if (actionListener != null) {
                        actionListener.onVideoSelected(videos.get(holder.getAdapterPosition()));
                    }
                } else if (action.matches(AppConstants.ACTION_CUT)) {
                    // VideoItem is put as an extra, so it must be Parcelable or Serializable; it
                    // is the item captured at bind time.
                    intent = new Intent(context, VideoCutActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_CONVERT)) {
                    // ACTION_CONVERT and ACTION_VIDEO_TO_AUDIO both open VideoConvertActivity,
                    // told apart only by the action extra.
                    intent = new Intent(context, VideoConvertActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_OMIT)) {
                    // ACTION_CUT, ACTION_OMIT and ACTION_EXTRACT_FRAME all open VideoCutActivity
                    // with their own action extra.
                    intent = new Intent(context, VideoCutActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_SPLIT)) {
                    intent = new Intent(context, VideoSplitActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_SPEED)) {
                    // ACTION_SPEED and ACTION_VOLUME reuse VideoSplitActivity with their own
                    // action extra.
                    intent = new Intent(context, VideoSplitActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_VIDEO_TO_AUDIO)) {
                    intent = new Intent(context, VideoConvertActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_MUTE)) {
                    intent = new Intent(context, VideoMuteActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_EXTRACT_FRAME)) {
                    intent = new Intent(context, VideoCutActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_RESIZE)) {
                    intent = new Intent(context, VideoResizeActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_CREATE_GIF)) {
                    intent = new Intent(context, VideoCreateGifActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_VIDEO_THUMBNAIL)) {
                    // VideoMuteActivity also serves the mute, combine, mirror, reverse and
                    // black-and-white actions.
                    intent = new Intent(context, VideoMuteActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_COMBINE_VIDEO)) {
                    intent = new Intent(context, VideoMuteActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    // Only the combine action forwards videoType.
                    intent.putExtra("video_type", videoType);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_ROTATE)) {
                    intent = new Intent(context, VideoRotateActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_MIRROR_EFFECT)) {
                    intent = new Intent(context, VideoMuteActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_PLAY)) {
                    // The extension is compared exactly as AppPaths.getExtension returns it, so
                    // the checks below are plain string equality.
                    String format = AppPaths.getExtension(video.getPath());
                    // AVI and FLV files are handed to an external player
                    if (format.equals("avi") || format.equals("flv")) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Below Android N a file URI is sent. From N on, file URIs passed to other
                        // apps throw, so a FileProvider content URI is used instead.
                        intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                                ? Uri.fromFile(new File(video.getPath()))
                                : FileProvider.getUriForFile(context, AppPaths.AUTHORITY,
                                new File(video.getPath())), "video/*");
                        // Read access is granted on the URI handed to the other app.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                        // Returning here skips the in-app player below.
                        return;
                    }
                    // Other formats play in VideoPlayerActivity, which gets the path, the
                    // formatted duration text and this adapter's action.
                    String duration = AppPaths.formatDuration(context, video.getDuration() / 1000);
                    intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("play_path", video.getPath());
                    intent.putExtra("video_duration", duration);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_REVERSE)) {
                    // Reverse, effects and black-and-white each turn down FLV input with an error
                    // message and open nothing.
                    if (AppPaths.getExtension(video.getPath()).equals("flv")) {
                        // The cast needs the adapter's context to be an Activity; any other
                        // Context throws ClassCastException here.
                        AppPaths.showMessage((Activity) context, context.getResources().getString(R.string.effect_error));
                        return;
                    }
                    intent = new Intent(context, VideoMuteActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_EFFECTS)) {
                    if (AppPaths.getExtension(video.getPath()).equals("flv")) {
                        AppPaths.showMessage((Activity) context, context.getResources().getString(R.string.effect_error));
                        return;
                    }
                    // Unlike the other screens, VideoEffectsActivity gets no action extra.
                    intent = new Intent(context, VideoEffectsActivity.class);
                    intent.putExtra("video", video);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_BLACK_WHITE)) {
                    if (AppPaths.getExtension(video.getPath()).equals("flv")) {
                        AppPaths.showMessage((Activity) context, context.getResources().getString(R.string.effect_error));
                        return;
                    }
                    intent = new Intent(context, VideoMuteActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_VOLUME)) {
                    intent = new Intent(context, VideoSplitActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                } else if (action.matches(AppConstants.ACTION_DUET)) {
                    intent = new Intent(context, VideoDuetActivity.class);
                    intent.putExtra("video", video);
                    intent.putExtra(AppConstants.EXTRA_ACTION, action);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    @SuppressLint({"InflateParams"})
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, which is why the lint warning is suppressed; it
        // uses the same layout as SavedAudioAdapter.
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_save_video_adapter, null));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Replaces the list reference and rebinds every row; the delete helper receives whichever list
     * is current when the menu is tapped.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Scales bytes to the largest unit that exceeds 1 and keeps at most one decimal with grouping.
     * For 1572864 bytes this is 1.5 MB, shown as "1.5". At 1024 or fewer bytes it gives the bytes.
     * The thresholds must stay in step with sizeUnit.
     */
    private static String formatSize(long value) {
        // Each unit is the previous one divided by 1024, kept as a double so fractions survive.
        double sizeKb = ((double) value) / 1024.0d;
        double sizeMb = sizeKb / 1024.0d;
        double sizeGb = sizeMb / 1024.0d;
        double sizeTb = sizeGb / 1024.0d;
        // Keeps up to one decimal with thousands grouping: 1536 bytes gives 1.5, and whole values
        // drop the trailing .0.
        DecimalFormat dec = new DecimalFormat("#,##0.#");
        if (sizeTb > 1.0d) {
            return dec.format(sizeTb);
        }
        if (sizeGb > 1.0d) {
            return dec.format(sizeGb);
        }
        // The test is strictly greater than 1, so exactly 1048576 bytes gives sizeMb 1.0, fails
        // here, and is shown as 1024 KB, formatted "1,024".
        if (sizeMb > 1.0d) {
            return dec.format(sizeMb);
        }
        if (sizeKb > 1.0d) {
            return dec.format(sizeKb);
        }
        // Gives the plain byte count for 1024 bytes or less: 1024 gives "1,024", and 0 gives "0".
        return dec.format(value);
    }

    /**
     * Returns the unit that formatSize's number is in, using the same strict greater-than-1 tests;
     * 1048576 bytes gives KB, matching "1,024".
     */
    private static String sizeUnit(long value) {
        double sizeKb = ((double) value) / 1024.0d;
        double sizeMb = sizeKb / 1024.0d;
        double sizeGb = sizeMb / 1024.0d;
        if (sizeGb / 1024.0d > 1.0d) {
            return "TB";
        }
        if (sizeGb > 1.0d) {
            return "GB";
        }
        if (sizeMb > 1.0d) {
            return "MB";
        }
        if (sizeKb > 1.0d) {
            return "KB";
        }
        // Reached for 1024 bytes or fewer, including 0.
        return "B";
    }

    private void shareVideo(String videoPath) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // FileProvider.getUriForFile throws IllegalArgumentException for a path outside the
            // provider's configured roots, and the catch below absorbs that.
            Uri videoUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    ? Uri.fromFile(new File(videoPath))
                    : FileProvider.getUriForFile(context, AppPaths.AUTHORITY, new File(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.setType("video/*");
            // Lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        } catch (Exception ignore) {
        }
    }

    /**
     * Handed to AppPaths.deleteSavedFile on each menu delete.
     */
    public void setDeleteListener(ItemActionListener listener) {
        deleteListener = listener;
    }

    /**
     * Only needed when action is ACTION_SELECT_VIDEO; without it, taps in that mode do nothing.
     */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Read at tap time, so the new value takes effect on the next tap without a rebind.
     */
    public void setVideoType(String type) {
        this.videoType = type;
    }
}
