package de.valvidex.sdk.util;

import android.content.Context;

import de.valvidex.sdk.R;

import java.util.Locale;

public class Util_Strings {

    public static final int LOCAL_KEY_VIDEO_IDENT_PLUS_TAKE_AGENT_TITLE = R.string.sdk_videoidentplus_take_agent_title;

    public static String getStringWithDefault(Context context, String key, int defaultResId) {
        String name = key.replace('.', '_').toLowerCase(Locale.ROOT);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id != 0 ? id : defaultResId);
    }
}
