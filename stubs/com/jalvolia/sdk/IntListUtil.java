// Stand-in for the vendor face-liveness SDK's internal class IntListUtil: list helpers of the frame-replay detection.
package com.jalvolia.sdk;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class IntListUtil {

    private IntListUtil() {
    }

    static List<List<Integer>> collectGroups(List<SessionRecord> sessions) {
        List<List<Integer>> groups = new ArrayList<>();
        for (SessionRecord session : sessions) {
            groups.addAll(session.counts);
        }
        return groups;
    }

    static SessionRecord merge(List<SessionRecord> sessions) {
        SessionRecord merged = new SessionRecord();
        for (SessionRecord session : sessions) {
            merged.items.addAll(session.items);
            merged.names.addAll(session.names);
            merged.counts.addAll(session.counts);
            merged.nestedD.addAll(session.nestedD);
            merged.nestedE.addAll(session.nestedE);
            merged.nestedH.addAll(session.nestedH);
            merged.thirdStatus = session.thirdStatus;
            merged.fourthStatus = session.fourthStatus;
            merged.fifthStatus = session.fifthStatus;
        }
        return merged;
    }

    static int byteSize(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }

    static List<Integer> flatten(List<List<Integer>> groups) {
        List<Integer> flat = new ArrayList<>();
        for (List<Integer> group : groups) {
            flat.addAll(group);
        }
        return flat;
    }

    static Integer[] toArray(List<Integer> list) {
        return list.toArray(new Integer[0]);
    }

    static boolean isRun(List<Integer> values) {
        return new HashSet<>(values).size() > 1;
    }

    static JSONArray nestedToJson(List<List<Point2>> groups) {
        JSONArray array = new JSONArray();
        for (List<Point2> group : groups) {
            JSONArray points = new JSONArray();
            for (Point2 point : group) {
                points.put(point.toJson());
            }
            array.put(points);
        }
        return array;
    }

    static JSONArray tripleToJson(List<List<List<Point2>>> matches) {
        JSONArray array = new JSONArray();
        for (List<List<Point2>> match : matches) {
            array.put(nestedToJson(match));
        }
        return array;
    }
}
