package de.valvidex.sdk.util;

import android.content.Context;
import android.util.Log;

public class IDnowExternalLog {

    private static final String LOGTAG = "IDNOW_EXTERNAL";

    public static void logExternally(Context context, String message, String type) {
        Util_Log.i(LOGTAG, type + ": " + message);
        if (LogEventTypeEnum.ERROR.get().equals(type)) {
            Log.w(LOGTAG, message);
        }
        Util_CustomLogData.add(type, message);
    }
}
