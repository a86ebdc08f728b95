/*
 * Queries the MediaStore external video table for rows with a non-empty display name and title,
 * optionally narrowed to file paths that start with a prefix, and turns each row into a VideoItem.
 * queryVideoCursor builds the selection and projection, and readVideos walks the cursor and closes
 * it. Both public methods return an empty list rather than null when nothing is found.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ffmpeg.args.AppPaths;
import app.media.video.editor.model.item.VideoItem;

import java.util.ArrayList;

public class VideoQuery {
    public static ArrayList<VideoItem> queryAllVideos(Context context) {
        Cursor cursor = queryVideoCursor(context,null, null);
        return readVideos(cursor);
    }

    public static ArrayList<VideoItem> queryVideosByPath(Context context,String path){
        // The LIKE pattern is the path plus %, so /x/Cut becomes /x/Cut% and matches any row whose
        // DATA starts with that text.
        Cursor cursor = queryVideoCursor(context,MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path+"%"});
        return readVideos(cursor);
    }

    private static ArrayList<VideoItem> readVideos(Cursor cursor) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column indexes follow the projection order: 0 _ID, 1 DATA, 2 TITLE, 3 SIZE, 4
                // DURATION.
                String extension = AppPaths.getExtension(cursor.getString(1));
                // matches needs the whole extension string to equal gif, case-sensitive; those
                // rows are left out.
                if (!extension.matches("gif")) {
                    VideoItem video = new VideoItem(cursor.getLong(0), "", cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getInt(4));
                    videos.add(video);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }else{
            if(cursor!=null){
                cursor.close();
            }
        }
        return videos;

    }

    private static Cursor queryVideoCursor(Context context, String selection, String[] args) {
        if (!TextUtils.isEmpty(selection)) {
            // A caller's selection is appended after AND, so its ? placeholders still line up with
            // args.
            selection = "_display_name != '" + "' AND title != '' AND " + selection;
        } else {
            selection = "_display_name != '" + "' AND title != ''";
        }

        System.gc();

        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION},
                selection, args, MediaStore.Video.Media.TITLE);
    }
}
