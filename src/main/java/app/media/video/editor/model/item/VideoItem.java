/*
 * A Parcelable value holder with public, mutable fields, so screens and AppController can change
 * them in place. The parcel constructor reads the six fields back in exactly the order
 * writeToParcel writes them.
 */
package app.media.video.editor.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MediaStore video row. Passed between screens as the "video" extra; duration is in ms.
 */
public class VideoItem implements Parcelable {
    public long id;
    public String bucketName;
    public String dataPath;
    public String title;
    /**
     * Kept as text, exactly as the creator passed it; nothing here parses it.
     */
    public String size;
    public int duration;

    public VideoItem(long id, String bucketName, String path, String title, String size, int duration) {
        this.id = id;
        this.bucketName = bucketName;
        this.dataPath = path;
        this.title = title;
        this.size = size;
        this.duration = duration;
    }

    protected VideoItem(Parcel in) {
        // Reads id, bucket name, path, title, size and duration in that order. Adding a field
        // means changing this order and writeToParcel together.
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(bucketName);
        dest.writeString(dataPath);
        dest.writeString(title);
        dest.writeString(size);
        dest.writeInt(duration);
    }

    public long getId() {
        return id;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getPath() {
        return dataPath;
    }

    /**
     * Reads the same field as getPath; both names return dataPath.
     */
    public String getFilePath() {
        return dataPath;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same field as getTitle.
     */
    public String getName() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }
}
