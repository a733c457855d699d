package com.dramenia.model;

import org.json.JSONObject;

/**
 * One message of a feedback record, as stored: a JSON object with its record's "feedback_id" and
 * its "state".
 */
public final class FeedbackEntry {

	public EntryState state;

	public JSONObject json;

	public FeedbackEntry(JSONObject json) {
		this.json = json;
		// A missing "state" reads as empty text, so the constructor throws
		// IllegalArgumentException.
		this.state = EntryState.of(json.optString("state"));
	}
}
