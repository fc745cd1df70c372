/*
 * Holds constant int arrays of attribute ids, one per field. The ids in each array are in
 * ascending order, and a field's name repeats its first element. Some ids occur in more than one
 * array.
 */
package com.sybevik.res;

/**
 * Styleable attribute id arrays, each named after its first attribute id.
 */
public final class StyleableIds {
    /**
     * Nineteen consecutive ids, 2130772005 through 2130772023.
     */
    public static final int[] attrsStartingAt2130772005 = new int[]{2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023};
    public static final int[] attrsStartingAt16842931 = new int[]{16842931};
    /**
     * Seven consecutive ids, 2130771968 through 2130771974.
     */
    public static final int[] attrsStartingAt2130771968 = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
    public static final int[] attrsStartingAt16843071 = new int[]{16843071};
    /**
     * Zero length.
     */
    public static final int[] emptyAttrs = new int[0];
    /**
     * Five non-consecutive ids, each also present in attrsStartingAt2130772005.
     */
    public static final int[] attrsStartingAt2130772006 = new int[]{2130772006, 2130772010, 2130772011, 2130772015, 2130772017};
    public static final int[] attrsStartingAt2130772074 = new int[]{2130772074, 2130772075};
    public static final int[] attrsStartingAt2130772078 = new int[]{2130772078, 2130772079};
    /**
     * Starts with small ids and moves to larger ones, still in ascending order.
     */
    public static final int[] attrsStartingAt16842948 = new int[]{16842948, 16842964, 2130772086, 2130772088, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094};
    public static final int[] attrsStartingAt2130772077 = new int[]{2130772077};
    public static final int[] attrsStartingAt2130772014 = new int[]{2130772014, 2130772053, 2130772054};
    /**
     * Five of these six ids also appear in attrsStartingAt16842754; 16843232 does not.
     */
    public static final int[] attrsStartingAt16842766 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Seventeen ids, from 16842754 up to 2130772048.
     */
    public static final int[] attrsStartingAt16842754 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130772045, 2130772046, 2130772047, 2130772048};
    public static final int[] attrsStartingAt16842926 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 16843829};
    public static final int[] attrsStartingAt16843049 = new int[]{16843049, 16843050};
    public static final int[] attrsStartingAt16843039 = new int[]{16843039, 16843296, 16843364, 2130772058, 2130772059};
    public static final int[] attrsStartingAt16842927 = new int[]{16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772049, 2130772050, 2130772051, 2130772052};
    public static final int[] attrsStartingAt2130772039 = new int[]{2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044};
    public static final int[] attrsStartingAt16842970 = new int[]{16842970, 2130772024, 2130772025};
    /**
     * Six consecutive ids, 2130772080 through 2130772085.
     */
    public static final int[] attrsStartingAt2130772080 = new int[]{2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085};
}
