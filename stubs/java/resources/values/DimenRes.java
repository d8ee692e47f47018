package resources.values;

/** Stand-in for the Pangle SDK's resource ids of one type, as its R class reads them. */
public class DimenRes {
    public static final int tt_video_container_maxheight = 0x7f030000;
    public static final int tt_video_container_minheight = 0x7f030001;
    public static final int tt_video_cover_padding_horizon = 0x7f030002;
    public static final int tt_video_cover_padding_vertical = 0x7f030003;
}
