/*
 * Keeps the app's color palette and text sizes in static state and hands them to UI code. A fixed
 * table of local defaults is built once at class load. processColors copies that table into the
 * active map and overlays colors parsed from a string map keyed by server keys. It then derives
 * PRIMARY_DARK from PRIMARY and fills colors the input did not supply from a fallback table.
 * getColor reads the active map through opaqueColor and returns only a fixed default before the
 * first processColors call. The other helpers turn these colors into darker shades, Paint colors,
 * a status bar color and button state arrays.
 */
package de.valvidex.core.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDnowStyle {

    /**
     * Returned by getColor before processColors has run and for keys with no entry in the active
     * map; it is returned as is, without passing through opaqueColor.
     */
    public final static Integer IDNOW_COLOR_DEFAULT = 0xAAAAAA;

    /**
     * The palette constants hold RGB in the low 24 bits with a zero top byte, except
     * OUTERFILL_FRAMES, which carries a nonzero top byte; opaqueColor adjusts the top byte when
     * getColor reads them.
     */
    private final static Integer IDNOW_COLOR_PRIMARY = 0xFF6B40;

    private final static Integer IDNOW_COLOR_SECONDARY = 0xFFB43C;

    private final static Integer IDNOW_COLOR_TERTIARY = 0x141E73;

    private final static Integer IDNOW_COLOR_ACCENT = 0x41C3CD;

    private final static Integer IDNOW_COLOR_GRAY_1 = 0x5F5F5F;

    private final static Integer IDNOW_COLOR_GRAY_2 = 0xB9B9B9;

    private final static Integer IDNOW_COLOR_GRAY_3 = 0xEBEBEB;

    private final static Integer IDNOW_COLOR_TEXT = 0x323232;

    private final static Integer IDNOW_COLOR_TEXT_1 = 0x707070;

    private final static Integer IDNOW_COLOR_WHITE = 0xFFFFFF;

    private final static Integer IDNOW_COLOR_BLACK = 0x000000;

    /**
     * Same value as GRAY_2, and the local default for GRAY_2, BUTTON_DISABLE and BUTTON_DISABLED.
     */
    private final static Integer IDNOW_BUTTON_BACKGROUND_DISABLE = IDNOW_COLOR_GRAY_2;

    private final static Integer IDNOW_COLOR_PRIMARY_DARK = 0xB4501E;

    private final static Integer IDNOW_COLOR_ERROR = 0xC74747;

    private final static Integer IDNOW_COLOR_WARNING = 0xEB5F28;

    private final static Integer IDNOW_COLOR_GREEN = 0x28EBCA;

    private final static Integer IDNOW_BUTTON_GREY = 0x878787;

    /**
     * Same value as GREEN, and the local default for GREEN, CONFIRMATION and SUCCESS_COLOR.
     */
    private final static Integer IDNOW_COLOR_CONFIRMATION = IDNOW_COLOR_GREEN;

    private final static Integer IDNOW_COLOR_CHECKBOX_SELECTED = 0x6FCD0F;

    private final static Integer IDNOW_COLOR_MANUAL_NORMAL = 0xEAEAEA;

    private final static Integer IDNOW_COLOR_IDCARD_BORDER_NORMAL = 0xD8D8D8;

    private final static Integer IDNOW_COLOR_WARNING_BACKGROUND = 0xE02020;

    private final static Integer IDNOW_COLOR_SECONDARY_TEXT = 0x737373;

    private final static Integer IDNOW_COLOR_TF_DISTANCE_FAR = 0xD94A4A;

    private final static Integer IDNOW_COLOR_TF_DISTANCE_NEAR = 0xF7B53E;

    private final static Integer IDNOW_COLOR_TF_DISTANCE_OPTIMAL = 0x4EB3B2;

    private final static Integer IDNOW_COLOR_OUTERFILL_FRAMES = 0x26000000;


    /**
     * Color map between custom color and integer for local defaults
     */

    private static HashMap<IDnowColor, Integer> colors = new HashMap<>();

    /**
     * Active palette: null until processColors runs, then rebuilt from colors on each call, so
     * values set by an earlier call do not carry over.
     */
    private static HashMap<IDnowColor, Integer> customerColors;

    /**
     * Each constant carries the key it is matched against in the incoming color map; keys starting
     * with a dot match only that exact short string, because getEnumColor compares whole strings.
     */
    public enum IDnowColor {
        PRIMARY("public.idnow.platform.customColors.primaryColor"),
        SECONDARY("public.idnow.platform.customColors.secondaryColor"),
        TERTIARY("public.idnow.platform.customColors.tertiaryColor"),
        ACCENT(".accent"),
        GRAY_1("public.idnow.platform.customColors.primaryGray"),
        GRAY_2(".grey.2"),
        GRAY_3(".grey.3"),
        TEXT("public.idnow.platform.customColors.textColor"),
        TEXT_1("public.idnow.platform.customColors.textColor1"),
        WHITE(".white"),
        BLACK(".black"),
        GREEN(".green"),
        BUTTON_DISABLE(".button.disable"),
        PRIMARY_DARK(".primary.dark"),
        ERROR(".error"),
        WARRNING(".warning"),
        BUTTON_GREY(".buttonGrey"),
        PRIMARY_VARIANT("public.idnow.platform.customColors.primaryVariantColor"),
        PRIMARY_HEADER("public.idnow.platform.customColors.primaryHeaderColor"),
        PRIMARY_BUTTON("public.idnow.platform.customColors.primaryButtonColor"),
        PRIMARY_BUTTON_TEXT("public.idnow.platform.customColors.primaryButtonTextColor"),
        PRIMARY_BUTTON_PRESSED("public.idnow.platform.customColors.primaryButtonPressedColor"),
        OUTLINE_FRAMES("public.idnow.platform.customColors.outlineFramesColor"),
        OUTERFILL_FRAMES("public.idnow.platform.customColors.outerfillFramesColor"),
        PRIMARY_TRACKING("public.idnow.platform.customColors.primaryTrackingColor"),
        PRIMARY_ILLUSTRATIONS("public.idnow.platform.customColors.primaryIllustrationsColor"),
        SECONDARY_BUTTON_OUTLINE("public.idnow.platform.customColors.secondaryButtonOutlineColor"),
        SECONDARY_BUTTON("public.idnow.platform.customColors.secondaryButtonColor"),
        SECONDARY_BUTTON_TEXT("public.idnow.platform.customColors.secondaryButtonTextColor"),
        BUTTON_DISABLED("public.idnow.platform.customColors.buttonDisabledColor"),
        CONFIRMATION("public.idnow.platform.customColors.confirmationColor"),
        CHECKBOX_SELECTED("public.idnow.platform.customColors.checkboxSelected"),
        IDCARD_BORDER_NORMAL("public.idnow.platform.customColors.idcard.border.normal"),
        MANUAL_CAPTURE_NOMAL("public.idnow.platform.customColors.capture.normal"),
        USER_FEEDBACK_WARNING_BACKGROUND("public.idnow.platform.customColors.warningbackground"),
        ERROR_TEXT_COLOR("public.idnow.platform.customColors.textColorError"),
        INFO_TEXT_COLOR("public.idnow.platform.customColors.textColorInfo"),
        WARNING_TEXT_COLOR("public.idnow.platform.customColors.textColorWarning"),
        SUCCESS_COLOR("public.idnow.platform.customColors.successColor"),
        TF_DISTANCE_FAR("public.idnow.platform.customColors.TF_Distance_Far"),
        TF_DISTANCE_NEAR("public.idnow.platform.customColors.TF_Distance_Near"),
        TF_DISTANCE_OPTIMAL("public.idnow.platform.customColors.TF_Distance_Optimal");


        private String serverKey;

        /**
         * Default Constructor
         *
         * @param serverKey e.g .grey.2
         */
        IDnowColor(String serverKey) {

            this.serverKey = serverKey;
        }

        /**
         * Find Enum Color By its server key
         *
         * @param key EnumColor key
         * @return EnumColor Object
         */
        public static IDnowColor getEnumColor(final String key) {
            // Linear scan in declaration order with a case-insensitive whole-string compare; a
            // null or unknown key matches nothing and yields null, which processColors skips.
            for (IDnowColor v : values()) {
                if (v.serverKey.equalsIgnoreCase(key)) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Working list for one processColors call: it starts as every IDnowColor, loses each color
     * parsed from the input, and is cleared when the call ends.
     */
    private static List<IDnowColor> unresolvedColors;

    /**
     * Maps a color to the one whose value it copies when the input does not supply it;
     * OUTERFILL_FRAMES maps to itself, so its stored value is replaced by what getColor returns
     * for it.
     */
    private static HashMap<IDnowColor,IDnowColor> defaultColorDictionary;

    /**
     * Static initializers to load default colors
     */
    static {
        // Every IDnowColor except PRIMARY_VARIANT gets a local default below, so PRIMARY_VARIANT
        // falls to IDNOW_COLOR_DEFAULT in getColor unless the input map supplies it.
        defaultColorDictionary = new HashMap<>();
        //Primary colors
        colors.put(IDnowColor.PRIMARY, IDNOW_COLOR_PRIMARY);
        colors.put(IDnowColor.SECONDARY, IDNOW_COLOR_SECONDARY);
        colors.put(IDnowColor.TERTIARY, IDNOW_COLOR_TERTIARY);
        colors.put(IDnowColor.ACCENT, IDNOW_COLOR_ACCENT);
        colors.put(IDnowColor.GRAY_1, IDNOW_COLOR_GRAY_1);
        colors.put(IDnowColor.GRAY_2, IDNOW_BUTTON_BACKGROUND_DISABLE);
        colors.put(IDnowColor.GRAY_3, IDNOW_COLOR_GRAY_3);
        colors.put(IDnowColor.TEXT, IDNOW_COLOR_TEXT);
        colors.put(IDnowColor.TEXT_1, IDNOW_COLOR_TEXT_1);
        colors.put(IDnowColor.WHITE, IDNOW_COLOR_WHITE);
        colors.put(IDnowColor.BLACK, IDNOW_COLOR_BLACK);
        colors.put(IDnowColor.GREEN, IDNOW_COLOR_CONFIRMATION);
        colors.put(IDnowColor.PRIMARY_DARK, IDNOW_COLOR_PRIMARY_DARK);
        colors.put(IDnowColor.BUTTON_DISABLE, IDNOW_BUTTON_BACKGROUND_DISABLE);
        colors.put(IDnowColor.WARRNING, IDNOW_COLOR_WARNING);
        colors.put(IDnowColor.ERROR, IDNOW_COLOR_ERROR);
        colors.put(IDnowColor.BUTTON_GREY, IDNOW_BUTTON_GREY);
        colors.put(IDnowColor.PRIMARY_HEADER, IDNOW_COLOR_PRIMARY);
        colors.put(IDnowColor.PRIMARY_BUTTON, IDNOW_COLOR_PRIMARY);
        colors.put(IDnowColor.PRIMARY_BUTTON_TEXT, IDNOW_COLOR_WHITE);
        colors.put(IDnowColor.PRIMARY_BUTTON_PRESSED, IDNOW_COLOR_PRIMARY_DARK);
        colors.put(IDnowColor.OUTLINE_FRAMES, IDNOW_COLOR_PRIMARY);
        colors.put(IDnowColor.OUTERFILL_FRAMES, IDNOW_COLOR_OUTERFILL_FRAMES);
        colors.put(IDnowColor.PRIMARY_TRACKING, IDNOW_COLOR_PRIMARY);
        colors.put(IDnowColor.PRIMARY_ILLUSTRATIONS, IDNOW_COLOR_PRIMARY);
        colors.put(IDnowColor.SECONDARY_BUTTON_OUTLINE, IDNOW_COLOR_GRAY_1);
        colors.put(IDnowColor.SECONDARY_BUTTON, IDNOW_COLOR_WHITE);
        colors.put(IDnowColor.SECONDARY_BUTTON_TEXT, IDNOW_COLOR_SECONDARY_TEXT);
        colors.put(IDnowColor.BUTTON_DISABLED, IDNOW_BUTTON_BACKGROUND_DISABLE);
        colors.put(IDnowColor.CONFIRMATION, IDNOW_COLOR_CONFIRMATION);
        colors.put(IDnowColor.CHECKBOX_SELECTED, IDNOW_COLOR_CHECKBOX_SELECTED);
        colors.put(IDnowColor.MANUAL_CAPTURE_NOMAL, IDNOW_COLOR_MANUAL_NORMAL);
        colors.put(IDnowColor.IDCARD_BORDER_NORMAL, IDNOW_COLOR_IDCARD_BORDER_NORMAL);
        colors.put(IDnowColor.USER_FEEDBACK_WARNING_BACKGROUND, IDNOW_COLOR_WARNING_BACKGROUND);
        colors.put(IDnowColor.ERROR_TEXT_COLOR, IDNOW_COLOR_ERROR);
        colors.put(IDnowColor.INFO_TEXT_COLOR, IDNOW_COLOR_TEXT);
        colors.put(IDnowColor.WARNING_TEXT_COLOR, IDNOW_COLOR_WARNING);
        colors.put(IDnowColor.SUCCESS_COLOR, IDNOW_COLOR_CONFIRMATION);
        colors.put(IDnowColor.TF_DISTANCE_FAR, IDNOW_COLOR_TF_DISTANCE_FAR);
        colors.put(IDnowColor.TF_DISTANCE_NEAR, IDNOW_COLOR_TF_DISTANCE_NEAR);
        colors.put(IDnowColor.TF_DISTANCE_OPTIMAL, IDNOW_COLOR_TF_DISTANCE_OPTIMAL);

        // this is the dictionary that drives the fall back logic.
        defaultColorDictionary.put(IDnowColor.PRIMARY_HEADER, IDnowColor.PRIMARY);
        // Only these eleven colors have fallbacks; other unresolved colors keep their local
        // default, apart from PRIMARY_DARK, which processColors always recomputes. A fallback
        // overrides the local default above: SECONDARY_BUTTON_TEXT has default 0x737373 but, when
        // not supplied, takes GRAY_1's value.
        defaultColorDictionary.put(IDnowColor.PRIMARY_BUTTON, IDnowColor.PRIMARY);
        defaultColorDictionary.put(IDnowColor.PRIMARY_BUTTON_TEXT, IDnowColor.WHITE);
        defaultColorDictionary.put(IDnowColor.PRIMARY_BUTTON_PRESSED, IDnowColor.PRIMARY_DARK);
        defaultColorDictionary.put(IDnowColor.OUTLINE_FRAMES, IDnowColor.PRIMARY);
        defaultColorDictionary.put(IDnowColor.OUTERFILL_FRAMES, IDnowColor.OUTERFILL_FRAMES);
        defaultColorDictionary.put(IDnowColor.PRIMARY_TRACKING, IDnowColor.PRIMARY);
        defaultColorDictionary.put(IDnowColor.PRIMARY_ILLUSTRATIONS, IDnowColor.PRIMARY);
        defaultColorDictionary.put(IDnowColor.SECONDARY_BUTTON_OUTLINE, IDnowColor.GRAY_1);
        defaultColorDictionary.put(IDnowColor.SECONDARY_BUTTON_TEXT, IDnowColor.GRAY_1);
        defaultColorDictionary.put(IDnowColor.BUTTON_DISABLED, IDnowColor.BUTTON_DISABLE);
    }

    /**
     * Font sizes by key
     */
    private static HashMap<IDnowFontSize, Integer> textSizes = new HashMap<>();

    public enum IDnowFontSize {
        SMALL,
        NORMAL,
        LARGE
    }

    static {
        // Every IDnowFontSize has an entry, so getTextSize never unboxes a null.
        textSizes.put(IDnowFontSize.SMALL, 16);
        textSizes.put(IDnowFontSize.NORMAL, 18);
        textSizes.put(IDnowFontSize.LARGE, 20);
    }


    /**
     * Get a {@link IDnowColor} value
     *
     * @param key {@link IDnowColor} key
     * @return Color value with A range from 0 to 0xFF
     */
    @SuppressWarnings("ConstantConditions")
    public static int getColor(IDnowColor key) {
        if (customerColors == null) {
            //Default Color is Grey
            return IDNOW_COLOR_DEFAULT;
        }

        // A stored value, whether parsed or a local default, goes through opaqueColor; a key with
        // no entry, such as an unsupplied PRIMARY_VARIANT, gets the fixed default.
        if (customerColors.get(key) != null){
            return opaqueColor(customerColors.get(key));
        }
        else {
            return IDNOW_COLOR_DEFAULT;
        }
    }

    /**
     * Font size map
     *
     * @param key font size key (SMALL,NORMAL,LARGE)
     * @return float raw pixel value
     */
    public static float getTextSize(IDnowFontSize key) {
        // The Integer from textSizes is unboxed and widened to float, so NORMAL gives 18.0f.
        return textSizes.get(key);
    }

    /**
     * Get darker for color and alpha automatically.
     */
    public static int idnowDarker(int color) {
        // Scales each RGB channel to 80 percent with truncation and keeps alpha: 0xFFFF6B40 gives
        // red 255*0.8=204 (0xCC), green 107*0.8=85 (0x55) and blue 64*0.8=51 (0x33), so the result
        // is 0xFFCC5533.
        final float fraction = 0.8f;

        final int alpha = Color.alpha(color);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);

        return Color.argb(alpha, Math.max((int) (red * fraction), 0),
                          Math.max((int) (green * fraction), 0),
                          Math.max((int) (blue * fraction), 0));
    }

    /**
     * Enabled state color for button
     *
     * @return array of int for enabled state
     */
    public static int[] idnowStateColorEnable() {
        // Index 0 (PRIMARY_DARK) lines up with the pressed state set in idnowButtonState, and
        // index 1 (PRIMARY) lines up with the enabled set.
        return new int[]{getColor(IDnowColor.PRIMARY_DARK), getColor(IDnowColor.PRIMARY)};
    }

    /**
     * Start the customer colors from the local defaults
     */
    private static void loadCustomerColors() {
        // A fresh map is made so that setColor never writes into the shared defaults in colors.
        customerColors = new HashMap<>();
        customerColors.putAll(colors);
    }

    /**
     * @param customerColors map json color map to local objects
     */
    public static void processColors(Map<String, String> customerColors) {
        loadCustomerColors();
        // EnumSet.allOf iterates in declaration order, so the fallback loop below visits colors in
        // that order.
        unresolvedColors = new ArrayList<>(EnumSet.allOf(IDnowColor.class));
        // If two input keys differ only in case, both resolve to the same color, and the one
        // visited later in the map's iteration order wins.
        for (String key : customerColors.keySet()) {
            IDnowColor color = IDnowColor.getEnumColor(key);
            if (color != null) {
                String c = customerColors.get(key);
                if (c != null) {
                    try {
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, and
                        // surrounding whitespace is trimmed first. A value it rejects throws
                        // IllegalArgumentException, which is logged; the color then keeps its
                        // local default and stays unresolved, so it can still take a fallback.
                        IDnowStyle.setColor(color, Color.parseColor(c.trim()));
                        unresolvedColors.remove(color);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs on every call, so a PRIMARY_DARK supplied in the input is always replaced by the
        // darkened PRIMARY. It must come before the fallback loop, because PRIMARY_BUTTON_PRESSED
        // falls back to PRIMARY_DARK.
        IDnowStyle.setColor(IDnowColor.PRIMARY_DARK, idnowDarker(getColor(IDnowColor.PRIMARY)));

        for (IDnowColor cColor:unresolvedColors) {
            if(defaultColorDictionary.containsKey(cColor)){
                IDnowColor defaultColor = defaultColorDictionary.get(cColor);
                if(defaultColor!=null){
                    // Copies the value getColor returns for the fallback, which has already passed
                    // through opaqueColor; an unsupplied PRIMARY_HEADER, for example, takes
                    // whatever PRIMARY resolved to above.
                    setColor(cColor, getColor(defaultColor));
                }
            }
        }

        // Leaves the list empty between calls; the next processColors call rebuilds it.
        unresolvedColors.clear();
    }

    /**
     * Writes into customerColors, so it may only run after loadCustomerColors has created that
     * map; null values are ignored.
     */
    private static void setColor(IDnowColor key, Integer value) {
        if (value != null) {
            customerColors.put(key, value);
        }
    }

    /**
     * Creates opaque color with alpha = 255
     *
     * @param color 8bit colors R G B
     */
    private static int opaqueColor(int color) {
        // Lowers the top byte by one with wraparound: a stored 0x00FF6B40 becomes 0xFFFF6B40, so a
        // zero top byte becomes fully opaque.
        return color - 0x01000000;
    }



    /**
     * @param paint paint to color
     * @param color 32b argb
     */
    public static void setPaintColor(Paint paint, int color) {
        final int alpha = (color & 0xFF000000) >> 24;
        // Red, green and blue are each masked to their byte and shifted down into the range 0 to
        // 255.
        final int red = (color & 0x00FF0000) >> 16;
        final int green = (color & 0x0000FF00) >> 8;
        final int blue = (color & 0x000000FF);

        paint.setARGB(alpha, red, green, blue);
    }

    /***
     * Status Bar Styling based on IDnowStyles
     *
     * @param activity calling activity
     */
    public static void styleStatusBar(Activity activity) {
        // Let the window draw the status bar background in the primary color
        Window window = activity.getWindow();
        // Setting the status bar color takes effect only when the translucent flag is cleared and
        // the window draws system bar backgrounds, so both flag changes come before
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(IDnowStyle.getColor(IDnowColor.PRIMARY));
    }

    /**
     * Pressed and enabled states for button colors
     *
     * @return array of state sets for pressed and enabled
     */
    public static int[][] idnowButtonState() {
        // When these state sets build a ColorStateList, the first matching set wins, so pressed is
        // listed before enabled; otherwise a pressed, enabled button would match enabled first.
        return new int[][] {new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_enabled }};
    }
}
