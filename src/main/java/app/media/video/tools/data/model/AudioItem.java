package app.media.video.tools.data.model;

/**
 * One saved audio file; duration is in ms.
 */
public class AudioItem {
    public String title;
    /**
     * AppPaths.pathOf reads this field for an audio item.
     */
    public String path;
    public long duration;

    public AudioItem(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }
}
