/*
 * Loads every MediaStore video off the main thread through VideoQuery.queryAllVideos, using the
 * application context from AppController, then hands the list to the callback on the main thread;
 * execute arguments are ignored.
 */
package app.media.load;

import android.os.AsyncTask;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;

import app.media.query.VideoQuery;
import app.media.video.editor.listener.VideoListCallback;
import app.media.video.editor.model.item.VideoItem;

import java.util.ArrayList;

public class LoadVideosTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {

    private VideoListCallback callback;

    public LoadVideosTask(VideoListCallback callback) {
        this.callback = callback;
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<VideoItem> doInBackground(String[] params) {
        return VideoQuery.queryAllVideos(AppController.getInstance().getApplicationContext());
    }


    @Override
    protected void onPostExecute(ArrayList<VideoItem> result) {

        // Runs on the main thread; the list is never null but may be empty.
        callback.onVideosLoaded(result);

    }
}
