package com.jalvolia.sdk;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class Point2 {

	public int index = -1;
	public int sessionId = -1;
	public int hash = -1;
	private long timestamp = new Date().getTime();
	public byte[] data = new byte[0];

	public Point2() {
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("i", index);
			json.put("sid", sessionId);
			json.put("ct", timestamp);
			json.put("h", hash);
		} catch (JSONException e) {
		}

		return json;
	}
}
