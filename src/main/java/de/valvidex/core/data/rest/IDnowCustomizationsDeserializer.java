/*
 * Turns one flat JSON object of customization keys into an IDnowCustomizations instance.
 * deserialize walks each top-level entry once. Keys naming an abort-reason list are parsed by
 * parseAbortArray into IDnowCancelReason lists and stored through the matching setter. The
 * components key is written into the shared SdkConfig singleton rather than into the result, and
 * every other non-array value is collected as a string into a map. That map is attached only after
 * the loop, so the result is complete only when deserialize returns.
 */
package de.valvidex.core.data.rest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.valvidex.core.util.SdkConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses the REST customization config.
 */
public class IDnowCustomizationsDeserializer implements JsonDeserializer<IDnowCustomizations> {

    /**
     * Builds one IDnowCancelReason per array element, in array order. Each element must be a JSON
     * object, or getAsJsonObject throws. Absent fields default to empty strings, so
     * {"userAbortCode":"X"} yields code "X" with empty label, confirmation and acknowledgement
     * texts. An empty array gives an empty list.
     */
    private ArrayList<IDnowCancelReason> parseAbortArray(JsonArray jsonArray) {
        ArrayList<IDnowCancelReason> temp = new ArrayList<>();
        for (JsonElement j : jsonArray) {
            JsonObject obj = j.getAsJsonObject();

            String code = obj.has("userAbortCode") ? obj.get("userAbortCode").getAsString() : "";
            String text = obj.has("userAbortLabel") ? obj.get("userAbortLabel").getAsString() : "";
            String confirm = obj.has("userAbortConfirmationMessage") ? obj.get("userAbortConfirmationMessage").getAsString() : "";
            String ack = obj.has("userAbortAckMessage") ? obj.get("userAbortAckMessage").getAsString() : "";

            temp.add(new IDnowCancelReason(code, text, confirm, ack));
        }

        return temp;
    }

    /**
     * Entries are visited in the order of the JSON object, and keys are matched by exact,
     * case-sensitive string equality. A key that differs in any character falls through to the
     * generic branch at the end.
     */
    @Override
    public IDnowCustomizations deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Iterator<Map.Entry<String, JsonElement>> jsonObjectIterator = json.getAsJsonObject().entrySet().iterator();
        IDnowCustomizations customizations = new IDnowCustomizations();
        HashMap<String, String> map = new HashMap<>();

        while (jsonObjectIterator.hasNext()) {
            Map.Entry<String, JsonElement> next = jsonObjectIterator.next();
            String key = next.getKey();
            JsonElement value = next.getValue();

            // Every list key must carry a JSON array; getAsJsonArray throws on any other value,
            // which aborts the whole parse.
            if (key.equals("public.idnow.platform.userAbort.reasons.list.GENERIC")) {
                customizations.setGenericCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.OCR")) {
                customizations.setOcrCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.SECURITY_FEATURE")) {
                customizations.setSecurityCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.LIVENESS")) {
                customizations.setLivenessCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.UTILITY_BILL")) {
                customizations.setUtilitybillCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.NFC")) {
                customizations.setNfcCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.ESIGNING")) {
                customizations.setEsigningCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.BANKTRANSFER")) {
                customizations.setBanktransferCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.OTP_AUTH")) {
                customizations.setOtpauthCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("public.idnow.platform.userAbort.reasons.list.CONTEXTUAL")) {
                customizations.setContextualCancelReasons(parseAbortArray(value.getAsJsonArray()));
            } else if (key.equals("idnow.platform.components")) {
                JsonArray jsonArray = value.getAsJsonArray();
                // The anonymous TypeToken subclass keeps the generic List<String> type at runtime,
                // so Gson can build a typed list of strings from the array.
                Type typeToken = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                // This is a side effect on the process-wide SdkConfig instance, not part of the
                // returned customizations, and each later parse that carries this key replaces the
                // list.
                SdkConfig.getInstance().components = gson.fromJson(jsonArray, typeToken);
            } else {
                // Unrecognised arrays are dropped. Other values go through getAsString, which
                // turns numbers and booleans into text (true becomes "true") and throws for a
                // nested object.
                if (!value.isJsonArray()) {
                    map.put(key, value.getAsString());
                }
            }


        }

        // The string map is set once after the loop, so it holds every plain value no matter where
        // it appeared among the list keys.
        customizations.setStringMap(map);
        return customizations;
    }
}
