package de.valvidex.sdk.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.valvidex.sdk.network.RetrofitError;

public class Util_UtilRetrofit {

    public static String getErrorBody(RetrofitError error) {
        if (error == null || error.getResponse() == null || error.getResponse().getBody() == null) {
            return "";
        }
        return error.getResponse().getBody();
    }

    public static String getErrorIdRetrofit(String body) {
        try {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            JsonElement errors = object.get("errors");
            if (errors != null && errors.isJsonArray()) {
                JsonArray array = errors.getAsJsonArray();
                if (array.size() > 0 && array.get(0).getAsJsonObject().has("id")) {
                    return array.get(0).getAsJsonObject().get("id").getAsString();
                }
            }
            JsonElement id = object.get("errorId");
            return id == null || id.isJsonNull() ? "" : id.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
