// Stand-in for the vendor face-liveness SDK's internal class PayloadItem: one session's frame-hash groups and replay findings.
package com.jalvolia.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PayloadItem {
    List<List<Integer>> counts = new ArrayList<>();
    int count;
    DetectionStatus faceState = DetectionStatus.NOT_RAN;
    DetectionStatus eyeState = DetectionStatus.NOT_RAN;
    DetectionStatus mouthState = DetectionStatus.NOT_RAN;
    int size;

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray groups = new JSONArray();
            for (List<Integer> group : counts) {
                groups.put(new JSONArray(group));
            }
            json.put("counts", groups);
            json.put("count", count);
            json.put("faceState", faceState.code);
            json.put("eyeState", eyeState.code);
            json.put("mouthState", mouthState.code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static PayloadItem fromJson(JSONObject json) throws JSONException {
        PayloadItem item = new PayloadItem();
        JSONArray groups = json.getJSONArray("counts");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray group = groups.getJSONArray(i);
            List<Integer> hashes = new ArrayList<>();
            for (int j = 0; j < group.length(); j++) {
                hashes.add(group.getInt(j));
            }
            item.counts.add(hashes);
        }
        item.count = item.counts.size();
        item.faceState = DetectionStatus.fromCode(json.optInt("faceState"));
        item.eyeState = DetectionStatus.fromCode(json.optInt("eyeState"));
        item.mouthState = DetectionStatus.fromCode(json.optInt("mouthState"));
        return item;
    }
}
