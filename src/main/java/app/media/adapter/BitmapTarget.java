package app.media.adapter;

import android.graphics.Bitmap;

import d.c.a.g.a.f_2;
import d.c.a.g.b.b_2;

/**
 * Image-load target that puts the decoded bitmap into the given row's thumbnail.
 */
class BitmapTarget extends f_2<Bitmap> {
    final VideoDataAdapter adapter;
    final VideoDataAdapter.VideoDataHolder holder;

    BitmapTarget(VideoDataAdapter videoDataAdapter, VideoDataAdapter.VideoDataHolder videoDataHolder) {
        super();
        adapter = videoDataAdapter;
        holder = videoDataHolder;
    }

    @Override
    public void a(Bitmap loadedBitmap, b_2<? super Bitmap> transition) {
        // Writes into whichever item the holder currently shows, so a slow load can land on a row
        // that has since been recycled.
        holder.thumbnailView.setImageBitmap(loadedBitmap);
    }
}
