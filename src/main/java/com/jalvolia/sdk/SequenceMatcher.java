/*
 * Finds repeated runs of integer values across sessions and records, for each match, the matching
 * Point2 lists taken from stored session records. findMatches treats the first incomingOffset
 * sessions as references, seeds each later session at a value the references contain, grows
 * candidate runs forward and searches other sessions for identical runs. landmarkAt maps a global
 * sequence number and a position to a point in sequences.currentSessions, so the integer sessions
 * passed in must line up with those stored sequences. Matched point pairs are added to matchData,
 * which findMatches never clears.
 */
package com.jalvolia.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SequenceMatcher extends Object {
	/**
	 * Receives each match as a pair of point lists: nestedD for intra-session, nestedH for
	 * INTER_JALVOLIA_SESSION and nestedE for other scopes.
	 */
	public SessionRecord matchData = new SessionRecord();
	/**
	 * Holds the stored session records that landmarkAt walks, plus previousCount, which offsets
	 * intra-session lookups.
	 */
	public SequenceStore sequences = new SequenceStore();
	public boolean intraSessionMatched = false;
	public boolean interSessionMatched = false;
	public boolean matched = false;

	public SequenceMatcher() {}

	private static boolean isValidRun(List<Integer> candidate) {
		// Fewer than three values never count as a run, whatever IntListUtil.isRun returns.
		return (candidate.size() >= 3) && IntListUtil.isRun(candidate);
	}

	public final boolean findMatches(List<List<Integer>> allSessions, int incomingOffset, MatchScope matchType) {
		// Without at least one session after the reference ones there is nothing to match.
		if (allSessions.size() <= incomingOffset) {
			return false;
		}
		// Create reference set from the flattened leading sessions
		List<Integer> referenceSet = Arrays.asList(IntListUtil.toArray(IntListUtil.flatten(allSessions.subList(0, incomingOffset))));
		
		int matchCount = 0;
		
		// Iterate through sessions (starting after the reference sessions)
		for (int sessionIdx = incomingOffset; sessionIdx < allSessions.size(); sessionIdx++) {
			// Fast forward to first reference point ("seed")
			boolean foundSeed = false;
			int startPos = 0;
			// Only every third position is probed for a seed, and the start then backs up four
			// positions, so a seed at position 6 gives startPos 2 and one at position 0 or 3 gives
			// 0.
			for (int scanPos = 0; scanPos < allSessions.get(sessionIdx).size(); scanPos += 3) {
				int val = allSessions.get(sessionIdx).get(scanPos).intValue();
				// Check point against reference
				if (referenceSet.contains(val)) {
					foundSeed = true;
					startPos = Math.max(0, scanPos - 3 - 1);
					break;
				}
			}
			
			// Intra-session matching scans every incoming session, from position 0 when no value
			// is shared with the references.
			if ((matchType == MatchScope.INTRA_SESSION) || foundSeed) {
				for (int i = startPos; i < allSessions.get(sessionIdx).size(); i++) {
					List<Integer> forwardSequence = new ArrayList<>();
					int offset = 0;
					
					// Collect values forward until they form a valid run
					while (i + offset < allSessions.get(sessionIdx).size()) {
						int forwardPos = i + offset;
						int forwardVal = allSessions.get(sessionIdx).get(forwardPos).intValue();
						forwardSequence.add(forwardVal);
						
						// Check if valid
						if (isValidRun(forwardSequence)) {
							break;
						}
						
						// Not valid yet, take following equal values as well
						if (forwardVal == forwardSequence.get(forwardSequence.size() - 1).intValue()) {
							// Each following position holding the same value is appended too, with
							// offset advanced past it, so a stretch of repeated values is taken in
							// one step.
							while (forwardPos + 1 < allSessions.get(sessionIdx).size()) {
								forwardPos += 1;
								int nextExpectedVal = allSessions.get(sessionIdx).get(forwardPos).intValue();
								// Continue if match
								if (forwardVal == nextExpectedVal) {
									forwardSequence.add(nextExpectedVal);
									offset += 1;
									continue;
								}
								// Gap found
								break;
							}
						}
						offset += 1;
					}
					
					if (isValidRun(forwardSequence)) {
						// Match groups
						for (int mapIndex = 0; (mapIndex < allSessions.size()) && ((matchType == MatchScope.INTRA_SESSION) || mapIndex < incomingOffset); mapIndex++) {
							// The window tries every start where the whole candidate fits; a
							// session shorter than the candidate gives a negative bound and no
							// iterations.
							for (int mapOffset = 0; mapOffset <= allSessions.get(mapIndex).size() - forwardSequence.size(); mapOffset++) {
								List<Integer> mapSequence = new ArrayList<>();
								for (int seqIndex = 0; seqIndex < forwardSequence.size(); seqIndex++) {
									int mapVal = allSessions.get(mapIndex).get(mapOffset + seqIndex).intValue();
									if (mapVal == forwardSequence.get(seqIndex).intValue() ) {
										// The candidate's own position in its own session is
										// skipped, and leaving early keeps mapSequence short so no
										// match is counted.
										if (((mapOffset == i) && (mapIndex == sessionIdx))) {
											// Skip self-match
											break;
										}
									} else {
										// Sequence cancelled
										break;
									}
									mapSequence.add(mapVal);
									if (mapSequence.size() == forwardSequence.size()) {
										// Counted match, add to result set
										matchCount++;
										List<Point2> sessionPoints = new ArrayList<>();
										List<Point2> sequencePoints = new ArrayList<>();
										// Session points use sessionIdx directly as the global
										// sequence number here, while reference points use
										// mapIndex.
										if (matchType == MatchScope.INTER_JALVOLIA_SESSION) {
											for (int index = 0; index < forwardSequence.size(); index++) {
												int forwardIndex = index + i;
												
												// Look up the point of the current session in the grouped records
												int seqHist = 0;
												Point2 sessionPoint = null;
												boolean found = false;
												int sessionIndex = 0;
												while (!found && sessionIndex < sequences.currentSessions.size()) {
													SessionRecord loopSession = sequences.currentSessions.get(sessionIndex);
													int timeHist = 0;
													int sequenceIndex = 0;
													while (sequenceIndex < loopSession.counts.size()) {
														List<Integer> sequence = loopSession.counts.get(sequenceIndex);
														int itemIndex = forwardIndex + timeHist;
														if ((seqHist == sessionIdx) && (itemIndex < loopSession.items.size())) {
															sessionPoint = loopSession.items.get(itemIndex);
															found = true;
															break;
														}
														seqHist += 1;
														timeHist += sequence.size();
														sequenceIndex += 1;
													}
													sessionIndex += 1;
												}
												if (!found) {
													// A missing point becomes a default Point2 so the
													// list keeps the candidate's length.
													sessionPoint = new Point2();
												}
												
												sessionPoints.add(sessionPoint);
											}
											for (int index = 0; index < mapSequence.size(); index++)
											{
												int mapIndex2 = index + mapOffset;
												Point2 sequencePoint = this.landmarkAt(mapIndex, mapIndex2);
												sequencePoints.add(sequencePoint);
											}
											List<List<Point2>> sessionMatches = new ArrayList<>(Arrays.asList(sessionPoints, sequencePoints));
											this.matchData.nestedH.add(sessionMatches);
										} else {
											int filterForIntra;
											// Intra-session lookups shift both sequence numbers by
											// previousCount, so with previousCount 4 session 1
											// maps to stored sequence 5.
											if (matchType != MatchScope.INTRA_SESSION) {
												filterForIntra = 0;
											} else {
												filterForIntra = this.sequences.previousCount;
											}
											for (int index = 0; index < forwardSequence.size(); index++) {
												int sequenceIndex = filterForIntra + sessionIdx;
												int mapIndex2 = index + i;
												Point2 sessionPoint = this.landmarkAt(sequenceIndex, mapIndex2);
												sessionPoints.add(sessionPoint);
											}
											
											for (int index = 0; index < mapSequence.size(); index++) {
												int sequenceIndex = filterForIntra + mapIndex;
												int mapIndex2 = index + mapOffset;
												Point2 sequencePoint = this.landmarkAt(sequenceIndex, mapIndex2);
												sequencePoints.add(sequencePoint);
											}
									
											List<List<Point2>> sessionMatches = new ArrayList<>(Arrays.asList(sessionPoints, sequencePoints));
											
											if (matchType == MatchScope.INTRA_SESSION) {
												this.matchData.nestedD.add(sessionMatches);
											} else {
												this.matchData.nestedE.add(sessionMatches);
											}
										}
										
										// Stop once enough matches are found
										final int numSequencesFound = 5;
										if (matchCount == numSequencesFound) {
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return matchCount > 0;
	}

	/**
	 * Sequences of all stored sessions are numbered in order; if the first stored session's counts
	 * have sizes 3 and 4, sequence 1 with pointIndex 2 reads items[5] of that session.
	 */
	private Point2 landmarkAt(int sequenceIndex, int pointIndex) {
		// Walk all sequences of all sessions to the requested one
		int seqHist = 0;
		int sessionIndex = 0;
		while (sessionIndex < this.sequences.currentSessions.size()) {
			SessionRecord loopSession = this.sequences.currentSessions.get(sessionIndex);
			int timeHist = 0;
			int sequenceIndex1 = 0;
			while (sequenceIndex1 < loopSession.counts.size()) {
				List<Integer> sequence = loopSession.counts.get(sequenceIndex1);
				int itemIndex = pointIndex + timeHist;
				// A sequence with the right number whose item index falls past items is passed
				// over, and since later sequences have higher numbers the walk ends with a default
				// Point2.
				if ((seqHist == sequenceIndex) && (itemIndex < loopSession.items.size())) {
					return loopSession.items.get(itemIndex);
				}
				seqHist += 1;
				timeHist += sequence.size();
				sequenceIndex1++;
			}
			sessionIndex++;
		}
		return new Point2();
	}
}
