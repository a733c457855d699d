package com.dramenia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A feedback record as stored in the SharedPreferences file "feedback" under its id: the JSON array
 * of its entries.
 */
public final class FeedbackRecord {

	public String id;

	public SendState state = SendState.Normal;

	public List<FeedbackEntry> entries = new ArrayList<FeedbackEntry>();

	public FeedbackRecord(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			FeedbackEntry entry = new FeedbackEntry(array.getJSONObject(i));
			entries.add(entry);
			// Every entry overwrites the id, so the record takes the last entry's id; an empty
			// array leaves it null.
			id = entry.json.getString("feedback_id");
			// Fail wins whatever the entry order; PureSending is set only while the record is
			// still Normal.
			if (entry.state == EntryState.Fail) {
				state = SendState.Fail;
			} else if (state == SendState.Normal && (entry.state == EntryState.Sending || entry.state == EntryState.Resending)) {
				state = SendState.PureSending;
			}
		}
	}
}
