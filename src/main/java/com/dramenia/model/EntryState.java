package com.dramenia.model;

import java.util.Locale;

/**
 * A feedback entry's state, stored in lower case under "state" ("fail" for a failed entry).
 */
public enum EntryState {
	Sending, Sent, Fail, Resending;

	@Override
	public String toString() {
		// The stored form is the lower-case name, e.g. Fail is stored as "fail" and Resending as
		// "resending".
		return name().toLowerCase(Locale.ROOT);
	}

	/**
	 * Matches exactly and case-sensitively; any other text, null or empty included, throws.
	 */
	public static EntryState of(String stored) {
		for (EntryState state : values()) {
			if (state.toString().equals(stored)) {
				return state;
			}
		}
		throw new IllegalArgumentException("no entry state " + stored);
	}
}
