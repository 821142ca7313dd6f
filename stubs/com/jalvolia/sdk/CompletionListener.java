// Stand-in for the vendor face-liveness SDK's internal class CompletionListener: saves and loads the replay-detection payload in the app's files.
package com.jalvolia.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class CompletionListener {

    private static final String FILE_NAME = "jalvolia_frame_payload.json";

    private CompletionListener() {
    }

    static synchronized void save(Context context, PayloadBuilder builder) {
        try {
            Files.write(new File(context.getFilesDir(), FILE_NAME).toPath(), builder.toJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ViewUtils.errorOrDefault(e.getMessage());
        }
    }

    static synchronized PayloadBuilder load(Context context) {
        PayloadBuilder builder = new PayloadBuilder(context);
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return builder;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                builder.items.add(PayloadItem.fromJson(items.getJSONObject(i)));
            }
            builder.count = builder.items.size();
        } catch (Exception e) {
            ViewUtils.errorOrDefault(e.getMessage());
            builder.items.clear();
        }
        return builder;
    }
}
