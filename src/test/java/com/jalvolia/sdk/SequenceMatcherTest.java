package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SequenceMatcherTest {

    private static SessionRecord session(Integer[]... groups) {
        SessionRecord session = new SessionRecord();
        for (int g = 0; g < groups.length; g++) {
            session.counts.add(Arrays.asList(groups[g]));
            for (int hash : groups[g]) {
                Point2 point = new Point2();
                point.index = session.items.size();
                point.sessionId = g;
                point.hash = hash;
                session.items.add(point);
            }
        }
        return session;
    }

    private static List<String> frames(List<Point2> points) {
        List<String> frames = new ArrayList<>();
        for (Point2 point : points) {
            frames.add(point.index + ":" + point.hash);
        }
        return frames;
    }

    @Test
    public void replayedRunInsideSessionIsMatchedToItsFramesInTheStore() {
        SessionRecord earlier = session(new Integer[]{40, 41, 42, 43});
        SessionRecord current = session(new Integer[]{1, 2, 3, 7, 1, 2, 3, 8});
        SequenceMatcher matcher = new SequenceMatcher();
        matcher.sequences.currentSessions = new ArrayList<>(Arrays.asList(earlier, current));
        matcher.sequences.previousCount = earlier.counts.size();

        assertTrue(matcher.findMatches(current.counts, 0, MatchScope.INTRA_SESSION));

        assertEquals(2, matcher.matchData.nestedD.size());
        List<List<Point2>> first = matcher.matchData.nestedD.get(0);
        assertEquals(Arrays.asList("0:1", "1:2", "2:3"), frames(first.get(0)));
        assertEquals(Arrays.asList("4:1", "5:2", "6:3"), frames(first.get(1)));
    }

    @Test
    public void runOfIncomingGroupIsFoundInReferenceGroupsInOrderOnly() {
        List<List<Integer>> groups = Arrays.asList(
                Arrays.asList(1, 2, 3, 4, 5, 6),
                Arrays.asList(9, 2, 3, 4, 8));
        assertTrue(new SequenceMatcher().findMatches(groups, 1, MatchScope.INTRA_JALVOLIA_SESSION));

        List<List<Integer>> otherOrder = Arrays.asList(
                Arrays.asList(1, 2, 3, 4, 5, 6),
                Arrays.asList(9, 4, 3, 2, 8));
        assertFalse(new SequenceMatcher().findMatches(otherOrder, 1, MatchScope.INTRA_JALVOLIA_SESSION));
    }
}
