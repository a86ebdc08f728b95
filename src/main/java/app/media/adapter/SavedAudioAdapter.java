/*
 * Lists saved audio files with title, size, extension, formatted duration and a Glide-loaded
 * image, and gives each row a popup menu and a tap action. Share and delete from the menu go
 * through AppPaths helpers; delete also receives the backing list and the listener set by
 * setDeleteListener. A tap on a FLAC file opens it in another app through an ACTION_VIEW intent,
 * and a tap on any other file opens VideoPlayerActivity in play mode.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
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

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import com.bumptech.glide.Glide;
import app.media.video.tools.data.model.AudioItem;
import app.media.video.tools.listener.ItemActionListener;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;

import java.io.File;
import java.util.ArrayList;

public class SavedAudioAdapter extends RecyclerView.Adapter<SavedAudioAdapter.AudioHolder> {
    /**
     * Backing list; the same list object is also passed to AppPaths.deleteSavedFile on delete.
     */
    private ArrayList<AudioItem> audios;
    private Context context;
    private ItemActionListener deleteListener;

    class AudioHolder extends RecyclerView.ViewHolder {
        final SavedAudioAdapter adapter;
        CustomTextView titleView, durationView, sizeView, formatView;
        ImageView thumbnailView, menuButton;
        RelativeLayout itemLayout;

        AudioHolder(SavedAudioAdapter savedAudioAdapter, View view) {
            super(view);
            adapter = savedAudioAdapter;
            titleView = view.findViewById(R.id.video_title);
            durationView = view.findViewById(R.id.video_duration);
            thumbnailView = view.findViewById(R.id.albumArt);
            menuButton = view.findViewById(R.id.popup_menu);
            itemLayout = view.findViewById(R.id.item_video);
            sizeView = view.findViewById(R.id.video_size);
            formatView = view.findViewById(R.id.video_format);
        }
    }

    public SavedAudioAdapter(ArrayList<AudioItem> audios, Context context) {
        this.audios = audios;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final AudioHolder holder, final int position) {

        final AudioItem audio = audios.get(position);
        holder.titleView.setText(audio.title);

        // The file length is read on each bind, and File.length gives 0 for a missing file.
        float sizeBytes = new File(audio.path).length();
        // Sizes are shown as whole KB or MB, rounded: 5000 bytes is 4.88 KB, shown as "5 KB", and
        // 2621440 bytes is 2.5 MB, rounded to "3 MB". Sizes of 1024 bytes or less, and exactly
        // 1048576, match neither branch and leave the text as it was.
        if (sizeBytes > 1024 && sizeBytes < 1048576) {
            holder.sizeView.setText(String.format("%s", Math.round(sizeBytes / 1024) + " KB"));
        } else if (sizeBytes > 1048576) {
            holder.sizeView.setText(String.format("%s", Math.round(sizeBytes / 1048576) + " MB"));
        }
        String format = AppPaths.getExtension(audio.path);
        holder.formatView.setText(format);
        String duration = AppPaths.formatDuration(context, audio.duration / 1000);
        holder.durationView.setText(duration);
        Glide.with(context).load(audio.path).into(holder.thumbnailView);

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickView) {
                // Unlike SavedVideoAdapter, this menu uses the plain context with no popup theme
                // wrapper.
                final PopupMenu menu = new PopupMenu(SavedAudioAdapter.this.context, clickView);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_share:
                                // Looks the item up by the holder's current position, so the row
                                // shares the item it now shows.
                                AppPaths.shareFile(context, AppPaths.getFileUri(context, audios.get(holder.getAdapterPosition()).path));
                                break;
                            case R.id.popup_song_delete:
                                // The holder's current position, so an earlier delete that shifted
                                // the list does not point it at another item.
                                AppPaths.deleteSavedFile(context, audios, audios.get(holder.getAdapterPosition()).title, holder.getAdapterPosition(), deleteListener);
                                break;
                            default:
                                break;
                        }
                        // Returning false reports the click as not handled by this listener.
                        return false;
                    }
                });
                menu.inflate(R.menu.menu_video);
                menu.show();
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // audio was captured at bind time, so the tap acts on the item this row was last
                // bound to.
                String format = AppPaths.getExtension(audio.path);
                Intent intent;
                // FLAC files are handed to an external player
                if (format.equals("flac")) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Before Android N a file URI is used. From N on, file URIs passed to other
                    // apps throw, so a FileProvider content URI under AppPaths.AUTHORITY is used
                    // instead.
                    intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                            ? Uri.fromFile(new File(audio.path))
                            : FileProvider.getUriForFile(context,
                            AppPaths.AUTHORITY,
                            new File(audio.path)), "audio/*");
                    // Grants the receiving app read access to the URI it is given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    return;
                }
                // The duration text is built the same way as on bind and passed on as ready-made
                // display text.
                String durationText = AppPaths.formatDuration(context,
                        audio.duration / 1000);

                // The in-app player gets the path, the duration text and ACTION_PLAY as its
                // action.
                intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("play_path", audio.path);
                intent.putExtra("video_duration", durationText);
                intent.putExtra(AppConstants.EXTRA_ACTION, AppConstants.ACTION_PLAY);
                context.startActivity(intent);
            }
        });
    }

    @Override
    @SuppressLint({"InflateParams"})
    public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, which is why the lint warning is suppressed; the
        // root's XML layout attributes are then not resolved against the RecyclerView.
        // SavedVideoAdapter uses the same row layout.
        return new AudioHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_save_video_adapter, null));
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    /**
     * Passed through to AppPaths.deleteSavedFile on each menu delete.
     */
    public void setDeleteListener(ItemActionListener listener) {
        deleteListener = listener;
    }
}
