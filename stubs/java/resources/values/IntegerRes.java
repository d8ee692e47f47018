package resources.values;

/** Stand-in for the Pangle SDK's resource ids of one type, as its R class reads them. */
public class IntegerRes {
    public static final int tt_video_progress_max = 0x7f060000;
}
