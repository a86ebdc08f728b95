package app.ffmpeg.args;

public class AppConstants {

    /**
     * These fields are public and not final, so any code can reassign them; each one holds its own
     * number as a string.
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
     * Unlike the numbered keys, this one holds a descriptive name.
     */
    public static String fromWhereKey = "from_where";

}
