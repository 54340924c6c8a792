/*
 * Named int identifiers for drawable images, so code can refer to sign-in button, +1 icon and
 * attribution artwork by constant rather than by raw number when loading them through Android's
 * resource APIs.
 */
package com.google.android.gms;

/**
 * Every field is a static final int set from a literal, so Java inlines these values into each
 * class that reads them; a changed number reaches callers only after they are recompiled too.
 */
public final class R$drawable {
    /**
     * Icon-only sign-in button images, each in a dark and a light form, use consecutive
     * identifiers from here up to 2130837602.
     */
    public static final int common_signin_btn_icon_dark = 2130837591;
    public static final int common_signin_btn_icon_disabled_dark = 2130837592;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837593;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837594;
    public static final int common_signin_btn_icon_disabled_light = 2130837595;
    public static final int common_signin_btn_icon_focus_dark = 2130837596;
    public static final int common_signin_btn_icon_focus_light = 2130837597;
    public static final int common_signin_btn_icon_light = 2130837598;
    public static final int common_signin_btn_icon_normal_dark = 2130837599;
    public static final int common_signin_btn_icon_normal_light = 2130837600;
    public static final int common_signin_btn_icon_pressed_dark = 2130837601;
    public static final int common_signin_btn_icon_pressed_light = 2130837602;
    /**
     * The text sign-in button set follows the same state and theme pattern as the icon set, with
     * its numbering continuing at 2130837603.
     */
    public static final int common_signin_btn_text_dark = 2130837603;
    public static final int common_signin_btn_text_disabled_dark = 2130837604;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837605;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837606;
    public static final int common_signin_btn_text_disabled_light = 2130837607;
    public static final int common_signin_btn_text_focus_dark = 2130837608;
    public static final int common_signin_btn_text_focus_light = 2130837609;
    public static final int common_signin_btn_text_light = 2130837610;
    public static final int common_signin_btn_text_normal_dark = 2130837611;
    public static final int common_signin_btn_text_normal_light = 2130837612;
    public static final int common_signin_btn_text_pressed_dark = 2130837613;
    public static final int common_signin_btn_text_pressed_light = 2130837614;
    /**
     * Numbering jumps here from 2130837614 to 2130837621, so identifiers are not contiguous and
     * must not be computed by adding an offset.
     */
    public static final int ic_plusone_medium_off_client = 2130837621;
    public static final int ic_plusone_small_off_client = 2130837622;
    public static final int ic_plusone_standard_off_client = 2130837623;
    public static final int ic_plusone_tall_off_client = 2130837624;
    /**
     * The dark and light variants of this image sit at adjacent identifiers.
     */
    public static final int powered_by_google_dark = 2130837629;
    public static final int powered_by_google_light = 2130837630;
}
