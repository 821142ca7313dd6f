package com.jalvolia.sdk;

import java.util.ArrayList;
import java.util.List;

final class SequenceStore {

	public List<List<Integer>> sessionGroups = new ArrayList<>();
	public int previousCount = 0;
	public List<SessionRecord> currentSessions = new ArrayList<>();
	public List<List<Integer>> currentGroups = new ArrayList<>();
	public List<SessionRecord> previousSessions = new ArrayList<>();
	public List<List<List<Integer>>> groupsPerSession = new ArrayList<>();
	public List<List<Integer>> allGroups = new ArrayList<>();

	public SequenceStore() {
	}
}
