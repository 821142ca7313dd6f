package de.valvidex.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonObject;

import de.valvidex.sdk.network.Network_WebSocketService;

import java.io.ByteArrayOutputStream;

public class Util_UtilWebsocket {

    private static final String LOGTAG = "IDNOW_WEBSOCKET";

    public static void sendImageToServer(Bitmap bitmap, Context context) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JsonObject message = new JsonObject();
        message.addProperty("command", "screenshot");
        message.addProperty("width", bitmap.getWidth());
        message.addProperty("height", bitmap.getHeight());
        message.addProperty("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        if (!Network_WebSocketService.getInstance().send(message)) {
            Util_Log.e(LOGTAG, "screenshot not sent: no connection");
            IDnowExternalLog.logExternally(context, "screenshot not sent: no connection", LogEventTypeEnum.ERROR.get());
        }
    }
}
