// Stand-in for the vendor face-liveness SDK's internal class PayloadBuilder: the persisted replay-detection payload (items and their JSON size).
package com.jalvolia.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PayloadBuilder {

    static final class Entry {
        final int index;

        Entry(int index) {
            this.index = index;
        }
    }

    List<PayloadItem> items = new ArrayList<>();
    int count;
    int size;

    PayloadBuilder(Context context) {
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (PayloadItem item : items) {
                array.put(item.toJson());
            }
            json.put("items", array);
            json.put("count", count);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    List<Entry> entries() {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            entries.add(new Entry(i));
        }
        return entries;
    }
}
