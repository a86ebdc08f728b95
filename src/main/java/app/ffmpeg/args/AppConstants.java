/*
 * Holds the shared string values that screens exchange: numbered parameter keys, intent extra
 * names, feature names and saved-list names. Many fields hold one value under different names, so
 * any field in a group compares equal to the others and can stand in for them in a lookup or
 * check. The groups are the runs of fields that hold the same word. Every field is a public static
 * String.
 */
package app.ffmpeg.args;

public class AppConstants {

    /**
     * Each numbered key holds its own number as text, e.g. paramKey12 is "12", so no two numbered
     * keys share a value.
     */
    public static String paramKey1 = "1";
    public static String paramKey2 = "2";
    public static String paramKey3 = "3";
    public static String paramKey4 = "4";
    public static String paramKey5 = "5";
    public static String paramKey6 = "6";
    public static String paramKey7 = "7";
    public static String paramKey8 = "8";
    public static String paramKey9 = "9";
    public static String paramKey10 = "10";
    public static String paramKey11 = "11";
    public static String paramKey12 = "12";
    public static String paramKey13 = "13";
    public static String paramKey14 = "14";
    public static String paramKey15 = "15";
    public static String paramKey16 = "16";
    public static String paramKey17 = "17";
    public static String paramKey18 = "18";
    public static String paramKey19 = "19";
    public static String paramKey20 = "20";
    public static String paramKey21 = "21";
    public static String paramKey22 = "22";

    /**
     * This key holds the same value as every intent key below, so an extra stored under
     * fromWhereKey is found under any of them.
     */
    public static String fromWhereKey = "from_where";

    /**
     * Intent keys. They all hold the same name, so a screen can pass on a feature it received
     * under one key and the next screen reads it under its own.
     */
    public static String EXTRA_ACTION = "from_where";
    public static String EXTRA_FEATURE = "from_where";
    public static String MODE_KEY = "from_where";
    public static String MODE_EXTRA = "from_where";
    public static String FEATURE_TYPE_KEY = "from_where";
    public static String KEY_TYPE = "from_where";
    public static String EXTRA_OPERATION = "from_where";
    public static String EXTRA_SOURCE = "from_where";
    public static String KEY_FROM_WHERE = "from_where";
    public static String KEY_MEDIA_TYPE = "from_where";
    public static String EXTRA_KEY = "from_where";

    /**
     * Feature names, compared with String.matches. The home screen's name of a feature, the
     * action, mode and type names of the screens and the operation of VideoProgressActivity hold
     * the same word, so a feature runs its own command wherever it is read.
     */
    public static String JOIN = "join";
    /**
     * JOIN and OP_MERGE both hold "join". Each feature group below uses one word under several
     * names, so changing the value of one field alone would stop it matching the rest of its
     * group.
     */
    public static String OP_MERGE = "join";
    /**
     * The words hold only letters and underscores, which have no special meaning in a regular
     * expression, so String.matches acts as whole-string equality on them.
     */
    public static String CUT = "cut";
    public static String ACTION_CUT = "cut";
    public static String CUT_MODE = "cut";
    public static String OP_TRIM = "cut";
    public static String OMIT = "omit";
    public static String ACTION_OMIT = "omit";
    public static String OMIT_MODE = "omit";
    public static String OP_CUT_SEGMENT = "omit";
    public static String EXTRACT_FRAME = "frames";
    public static String ACTION_EXTRACT_FRAME = "frames";
    public static String EXTRACT_FRAME_MODE = "frames";
    public static String TYPE_FRAMES = "frames";
    /**
     * FOLDER_TYPE is in the "frames" group, so it compares equal to the frame-extraction names
     * above it.
     */
    public static String FOLDER_TYPE = "frames";
    public static String CONVERT = "convert";
    public static String ACTION_CONVERT = "convert";
    public static String MODE_VIDEO = "convert";
    public static String OP_CONVERT_CONTAINER = "convert";
    public static String VIDEO_TO_AUDIO = "audio";
    public static String ACTION_VIDEO_TO_AUDIO = "audio";
    /**
     * OP_OUTPUT_FORMAT belongs to the "audio" group, whatever its name suggests.
     */
    public static String OP_OUTPUT_FORMAT = "audio";
    // The split result shows both parts in the player.
    public static String SPLIT = "split";
    public static String ACTION_SPLIT = "split";
    public static String TYPE_SPLIT = "split";
    public static String OP_SPLIT = "split";
    public static String DUAL_VIDEO = "split";
    public static String SPEED = "speed";
    public static String ACTION_SPEED = "speed";
    public static String TYPE_SPEED = "speed";
    public static String OP_SPEED = "speed";
    // The volume screen's slider goes through the PITCH branch of the seek listener.
    public static String VOLUME = "volume";
    public static String ACTION_VOLUME = "volume";
    public static String TYPE_VOLUME = "volume";
    public static String OP_VOLUME = "volume";
    public static String PITCH = "volume";
    public static String MUTE = "mute";
    public static String ACTION_MUTE = "mute";
    public static String OP_MUTE = "mute";
    public static String VIDEO_THUMBNAIL = "thumbnail";
    public static String ACTION_VIDEO_THUMBNAIL = "thumbnail";
    public static String OP_PNG = "thumbnail";
    /**
     * SAVED_TYPE holds "thumbnail", so a check for it also accepts the thumbnail feature.
     */
    public static String SAVED_TYPE = "thumbnail";
    public static String COMBINE_VIDEO = "combine";
    public static String ACTION_COMBINE_VIDEO = "combine";
    /**
     * TYPE_WITH_VIDEO_TYPE and MODE_PICS below hold "combine" and so match the combine feature.
     */
    public static String TYPE_WITH_VIDEO_TYPE = "combine";
    public static String OP_COMBINE = "combine";
    public static String MODE_PICS = "combine";
    public static String MIRROR_EFFECT = "mirror";
    public static String ACTION_MIRROR_EFFECT = "mirror";
    public static String OP_MIRROR = "mirror";
    /**
     * REVERSE and REVERSE_VIDEO are two names for one value.
     */
    public static String REVERSE = "reverse";
    public static String REVERSE_VIDEO = "reverse";
    public static String ACTION_REVERSE = "reverse";
    public static String OP_REVERSE = "reverse";
    public static String BLACK_WHITE = "blackwhite";
    public static String ACTION_BLACK_WHITE = "blackwhite";
    public static String OP_BLACK_WHITE = "blackwhite";
    public static String RESIZE = "resize";
    public static String ACTION_RESIZE = "resize";
    public static String OP_RESIZE = "resize";
    public static String CREATE_GIF = "gif";
    public static String ACTION_CREATE_GIF = "gif";
    public static String OP_GIF = "gif";
    public static String TYPE_GIF = "gif";
    /**
     * DIRECTORY_TYPE shares "gif" with TYPE_GIF and the GIF feature names.
     */
    public static String DIRECTORY_TYPE = "gif";
    public static String ROTATE = "rotate";
    public static String ACTION_ROTATE = "rotate";
    public static String OP_ROTATE = "rotate";
    // VideoEffectsProgressActivity checks this value as a literal.
    public static String VIDEO_EFFECT = "video_effect";
    /**
     * ACTION_EFFECTS holds the same word as VIDEO_EFFECT.
     */
    public static String ACTION_EFFECTS = "video_effect";
    /**
     * The duet feature has only an action name and an operation name.
     */
    public static String ACTION_DUET = "duet";
    public static String OP_DUET = "duet";
    /**
     * BOOMERANG and SOURCE_BOOMERANG share one value, while CAMERA_PICKER below shares its value
     * with no other field.
     */
    public static String BOOMERANG = "boomerang";
    public static String SOURCE_BOOMERANG = "boomerang";
    public static String CAMERA_PICKER = "camera";
    // A saved file is played without the result card.
    public static String ACTION_PLAY = "play";
    /**
     * VIDEO_TYPE and NO_PREVIEW hold "play" like ACTION_PLAY, so they take the same path as
     * ACTION_PLAY.
     */
    public static String VIDEO_TYPE = "play";
    public static String NO_PREVIEW = "play";
    /**
     * ACTION_SELECT_VIDEO is the only field holding "select".
     */
    public static String ACTION_SELECT_VIDEO = "select";

    /**
     * Saved-video lists; FILTER_1 to FILTER_17 list the folders AppPaths.SAVED_JOIN_DIR to
     * SAVED_DUET_DIR in their order.
     */
    public static String FILTER_1 = "filter1";
    /**
     * Each list name is "filter" followed by its field's number, e.g. FILTER_9 is "filter9", so
     * none overlaps a feature word.
     */
    public static String FILTER_2 = "filter2";
    public static String FILTER_3 = "filter3";
    public static String FILTER_4 = "filter4";
    public static String FILTER_5 = "filter5";
    public static String FILTER_6 = "filter6";
    public static String FILTER_7 = "filter7";
    public static String FILTER_8 = "filter8";
    public static String FILTER_9 = "filter9";
    public static String FILTER_10 = "filter10";
    public static String FILTER_11 = "filter11";
    public static String FILTER_12 = "filter12";
    public static String FILTER_13 = "filter13";
    public static String FILTER_14 = "filter14";
    public static String FILTER_15 = "filter15";
    public static String FILTER_16 = "filter16";
    public static String FILTER_17 = "filter17";

}
