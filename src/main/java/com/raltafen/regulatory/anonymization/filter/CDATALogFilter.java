package com.raltafen.regulatory.anonymization.filter;

import lombok.extern.log4j.Log4j2;

/**
 * Replace content of CDATA.
 */
@Log4j2
public class CDATALogFilter implements LogFilter {

	@Override
	public String filter(String message) {
		log.trace("filtering CDATA");
		String filteredMessage = message;
		try {
			// Only non-empty CDATA sections are replaced, line breaks included; the whole section
			// including its markers becomes "[...]".
			filteredMessage = message.replaceAll("(?s)<!\\[CDATA\\[(.+?)\\]\\]>", HIDDEN_CONTENT);
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
		return filteredMessage;
	}
}
