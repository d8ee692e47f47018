package resources.values;

/** Stand-in for the Pangle SDK's resource ids of one type, as its R class reads them. */
public class AnimRes {
    public static final int tt_dislike_animation_dismiss = 0x7f010000;
    public static final int tt_dislike_animation_show = 0x7f010001;
}
