package com.dramenia.model;

/**
 * A feedback record's state, from its entries: Normal when none is failed or on its way,
 * PureSending when some are on their way and none failed, Fail when one failed.
 */
public enum SendState {
	/**
	 * FeedbackRecord moves only Normal to PureSending, but moves any state to Fail.
	 */
	Normal, PureSending, Fail
}
