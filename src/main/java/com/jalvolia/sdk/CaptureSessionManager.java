package com.jalvolia.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CaptureSessionManager {

	private int maxHistory = 50;
	private int maxRetries = 3;

	private SignalLatch latch = new SignalLatch();

	private PayloadBuilder cache = null;

	private SessionState state = SessionState.INITIALIZED;

	private SessionRecord currentSession = new SessionRecord();
	private List<SessionRecord> history = new ArrayList<>();
	private List<SessionRecord> pending = new ArrayList<>();

	private int sessionIndex = -1;
	private int lastHashedIndex = 0;
	private boolean hashing = false;
	private boolean needsHash = false;
	private boolean released = false;
	private int retryCount = 0;

	private Context context;

	public CaptureSessionManager(Context context) {
		this.context = context;
	}

	private synchronized void finishSession(Runnable after) {
		hashFrames(0);

		// Group consecutive frame hashes by their session id
		List<List<Integer>> counts = new ArrayList<>();
		int lastId = -1;
		for (int i = 0; i < currentSession.items.size(); i++) {
			Point2 item = currentSession.items.get(i);
			if (lastId == -1 || lastId != item.sessionId) {
				List<Integer> hashes = new ArrayList<>();
				lastId = item.sessionId;
				int last = i;
				for (; i < currentSession.items.size(); i++) {
					if (currentSession.items.get(i).sessionId != lastId)
						break;
					hashes.add(currentSession.items.get(i).hash);
					last = i;
				}
				counts.add(hashes);
				i = last;
			}
		}
		currentSession.counts = counts;

		SequenceMatcher sequenceMatcher = new SequenceMatcher();
		SessionRecord session = currentSession;
		List<SessionRecord> current = history;
		List<SessionRecord> prev = pending;
		sequenceMatcher.matchData = session;
		SequenceStore seq = sequenceMatcher.sequences;
		seq.previousSessions = new ArrayList(prev);
		seq.currentSessions = new ArrayList<>(current);
		seq.currentSessions.add(session);
		seq.currentGroups = IntListUtil.collectGroups(seq.currentSessions);
		seq.sessionGroups = new ArrayList(session.counts);
		seq.previousCount = IntListUtil.collectGroups(current).size();
		seq.groupsPerSession = new ArrayList<>();
		seq.groupsPerSession.add(seq.currentGroups);
		for (int i = 0; i < prev.size(); i++) {
			seq.groupsPerSession.add(prev.get(i).counts);
		}
		seq.allGroups = new ArrayList<>();
		for (int i = 0; i < seq.groupsPerSession.size(); i++) {
			seq.allGroups.addAll(seq.groupsPerSession.get(i));
		}

		sequenceMatcher.intraSessionMatched = sequenceMatcher.findMatches(seq.sessionGroups, 0, MatchScope.INTRA_SESSION);
		sequenceMatcher.interSessionMatched = sequenceMatcher.findMatches(seq.currentGroups, seq.previousCount, MatchScope.INTRA_JALVOLIA_SESSION);
		sequenceMatcher.matched = sequenceMatcher.findMatches(seq.allGroups, seq.currentGroups.size(), MatchScope.INTER_JALVOLIA_SESSION);

		SessionRecord data = sequenceMatcher.matchData;
		data.thirdStatus = sequenceMatcher.intraSessionMatched ? DetectionStatus.DETECTED : DetectionStatus.NOT_DETECTED;
		data.fourthStatus = sequenceMatcher.interSessionMatched ? DetectionStatus.DETECTED : DetectionStatus.NOT_DETECTED;
		data.fifthStatus = sequenceMatcher.matched ? DetectionStatus.DETECTED : DetectionStatus.NOT_DETECTED;

		sequenceMatcher.sequences = new SequenceStore();

		currentSession = sequenceMatcher.matchData;

		if (after != null)
			after.run();

		latch.setSignaled(true);
		BackgroundRunner.execute(this::prepareUpload);
	}

	private synchronized void prepareUpload() {
		if (released) {
			Analytics.logEvent(context, AnalyticsEvent.F2F_ERROR, "Error 4472", null);
			return;
		}

		List<SessionRecord> up = new ArrayList<>();
		if (history.size() > 0)
			up = new ArrayList<>(Arrays.asList(history.get(history.size() - 1)));
		up.add(currentSession);
		List<SessionRecord> top = new ArrayList<>(Arrays.asList(IntListUtil.merge(up)));
		top.addAll(pending);

		PayloadBuilder builder = new PayloadBuilder(context);
		List<PayloadItem> items = new ArrayList();
		for (SessionRecord item : top) {
			PayloadItem pl = new PayloadItem();
			pl.counts = item.counts;
			pl.count = pl.counts.size();
			pl.faceState = item.thirdStatus;
			pl.eyeState = item.fourthStatus;
			pl.mouthState = item.fifthStatus;
			pl.size = IntListUtil.byteSize(pl.toJson().toString());
			items.add(pl);
		}
		builder.items = items;
		builder.count = top.size();
		builder.size = IntListUtil.byteSize(builder.toJson().toString());

		// Drop entries until the payload fits the size limit
		builder.size = IntListUtil.byteSize(builder.toJson().toString());
		if (builder.size > 4500) {
			builder.items.remove(builder.items.size() - 1);
			builder.size = IntListUtil.byteSize(builder.toJson().toString());

			List<PayloadBuilder.Entry> index = builder.entries();
			for (int i = index.size() - 1; i >= 0; i--) {
				if (builder.size <= 4500)
					break;
				builder.items.remove(index.get(i).index);
				builder.size = IntListUtil.byteSize(builder.toJson().toString());
			}
		}
		cache = builder;

		CompletionListener.save(context, builder);
	}

	/**
	 * Starts a new capture session.
	 *  @param done         When false, a non-empty current session is moved into the history.
	 */
	public synchronized void start(boolean done) {
		if (state == SessionState.STARTED || released)
			return;
		state = SessionState.STARTED;
		hashing = false;
		needsHash = false;
		sessionIndex++;
		latch.setSignaled(false);

		if (sessionIndex == 0) {
			if (cache == null)
				cache = CompletionListener.load(context);

			List<List<List<Integer>>> all = new ArrayList<>();
			for (PayloadItem item : cache.items)
				if (item.counts.size() > 0)
					all.add(item.counts);

			List<SessionRecord> grouped = new ArrayList<>();
			for (int i = 0; i < all.size(); i++) {
				List<Point2> items = new ArrayList<>();
				SessionRecord session = new SessionRecord();
				session.counts = all.get(i);
				for (int j = 0; j < session.counts.size(); j++) {
					for (int k = 0; k < session.counts.get(j).size(); k++) {
						Point2 item = new Point2();
						item.sessionId = j;
						item.hash = session.counts.get(j).get(k);
						items.add(item);
					}
				}
				session.items = items;
				grouped.add(session);
			}

			pending.addAll(grouped);
		} else {
			if (!done && sessionIndex > 0 && currentSession.counts.size() > 0) {
				lastHashedIndex = 0;
				if (history.size() == maxHistory)
					history.remove(0);
				currentSession.names = new ArrayList<>();
				history.add(currentSession);

				currentSession = new SessionRecord();
			}
		}
	}

	public synchronized void stop(boolean discard, Runnable after) {
		if (state == SessionState.ENDED || released)
			return;
		state = SessionState.ENDED;

		if (!discard) {
			retryCount++;
			if (retryCount > maxRetries) {
				currentSession = new SessionRecord();
				latch.setSignaled(true);
				return;
			}
		} else {
			retryCount = 0;
		}

		BackgroundRunner.execute(() -> {
			finishSession(after);
		});
	}

	public synchronized boolean canRecord() {
		return state == SessionState.STARTED && !released;
	}

	// Blocks for up to five seconds until the latch is signaled
	public void waitUntilEnded() {
		if (!isEnded())
			return;
		SignalLatch latch = this.latch;
		synchronized (latch.lock) {
			if (latch.signaled)
				return;
			try {
				latch.lock.wait(5000L);
			} catch (InterruptedException e) {
				return;
			}
			if (!SignalLatch.$assertionsOff && !latch.signaled)
				throw new AssertionError();
		}
	}

	public synchronized SessionRecord getCurrentSession() {
		return currentSession;
	}

	public synchronized void addFrame(byte[] data) {
		if (!canRecord() || data.length == 0)
			return;

		Point2 ext = new Point2();
		ext.data = data;
		ext.index = currentSession.items.size();
		ext.sessionId = sessionIndex;
		currentSession.items.add(ext);

		if (currentSession.items.size() % 20 == 0)
			needsHash = true;

		if (needsHash) {
			if (!hashing)
				hashFrames(lastHashedIndex);
		}
	}

	public synchronized boolean isStarted() {
		return state == SessionState.STARTED;
	}

	private void hashFrames(int start) {
		if (start != 0 && (hashing || !needsHash))
			return;

		hashing = true;
		needsHash = false;
		for (int i = start; i < currentSession.items.size(); i++) {
			if (currentSession.items.get(i).data.length == 0)
				continue;
			currentSession.items.get(i).hash = Arrays.hashCode(currentSession.items.get(i).data);
			currentSession.items.get(i).data = new byte[0];
			lastHashedIndex = i + 1;
		}
		hashing = false;
	}

	public synchronized boolean isEnded() {
		return state == SessionState.ENDED;
	}

	public synchronized void release() {
		history = null;
		pending = null;
		cache = null;
		released = true;
		latch.setSignaled(true);
	}
}
