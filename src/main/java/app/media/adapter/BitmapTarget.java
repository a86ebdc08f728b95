/*
 * Glide target that takes a finished bitmap load and shows it in the thumbnail view of the single
 * VideoDataAdapter row holder it was built for.
 */
package app.media.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BitmapTarget extends SimpleTarget<Bitmap> {
    final VideoDataAdapter adapter;
    final VideoDataAdapter.VideoDataHolder holder;

    BitmapTarget(VideoDataAdapter videoDataAdapter, VideoDataAdapter.VideoDataHolder videoDataHolder) {
        super();
        adapter = videoDataAdapter;
        holder = videoDataHolder;
    }

    @Override
    public void onResourceReady(Bitmap loadedBitmap, Transition<? super Bitmap> transition) {
        // Glide calls this on success; the transition argument is not applied, and the bitmap is
        // set directly.
        holder.thumbnailView.setImageBitmap(loadedBitmap);
    }
}
