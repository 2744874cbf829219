package com.raltafen.regulatory.anonymization.filter;

/**
 * Interface for classes purging logs.
 */
public interface LogFilter {

	/**
	 * Marker that every filter writes in place of hidden values.
	 */
	public static final String HIDDEN_CONTENT = "[...]";

	/**
	 * Receives the current log text and returns it with sensitive parts replaced.
	 */
	public String filter(String message);
}
