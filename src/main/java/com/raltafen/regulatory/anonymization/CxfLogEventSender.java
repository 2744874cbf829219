/*
 * Formats each CXF log event as a framed block and can pass its payload through a chain of
 * LogFilter instances before logging. Filters are added with withFilter and run in the order they
 * were added, each one taking the previous one's output. Masking is on by default and can be
 * turned off with setActive.
 */
package com.raltafen.regulatory.anonymization;

import com.raltafen.regulatory.anonymization.filter.LogFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.ext.logging.event.LogEvent;
import org.apache.cxf.ext.logging.slf4j.Slf4jEventSender;

/**
 * CXF event sender that masks sensitive data in the payload using the configured filters.
 */
public class CxfLogEventSender extends Slf4jEventSender {

	static String LINE = "******************************************************************************";

	/**
	 * Defaults to true, so payloads are masked unless setActive(false) is called.
	 */
	private boolean anonymizationActive = true;

	List<LogFilter> filters = new ArrayList<>();

	public void setActive(boolean anonymizationActive) {
		this.anonymizationActive = anonymizationActive;
	}

	public CxfLogEventSender withFilter(LogFilter filter) {
		filters.add(filter);
		return this;
	}

	@Override
	public void send(LogEvent event) {
		// Replacing the payload on the event before delegating means the text that getLogMessage
		// prints is already masked; the event object itself is changed.
		if (anonymizationActive) event.setPayload(this.maskSensibleParameters(event.getPayload()));
		super.send(event);
	}

	@Override
	protected String getLogMessage(LogEvent event) {
		final StringBuilder builder = new StringBuilder();
		// Blank header fields are left out, but headers and payload are always printed between two
		// LINE separators.
		builder.append(System.lineSeparator()).append(LINE).append(System.lineSeparator());
		builder.append("Id: ").append(event.getExchangeId()).append(System.lineSeparator());
		if (StringUtils.isNotBlank(event.getHttpMethod())) {
			builder.append(event.getHttpMethod()).append(" ").append(event.getAddress()).append(System.lineSeparator());
		}
		if (StringUtils.isNotBlank(event.getResponseCode())) {
			builder.append("ResponseCode: ").append(event.getResponseCode()).append(System.lineSeparator());
		}
		if (StringUtils.isNotBlank(event.getEncoding())) {
			builder.append("Encoding: ").append(event.getEncoding()).append(System.lineSeparator());
		}
		if (StringUtils.isNotBlank(event.getContentType())) {
			builder.append("ContentType: ").append(event.getContentType()).append(System.lineSeparator());
		}
		builder.append("Headers: ").append(event.getHeaders()).append(System.lineSeparator());
		builder.append("Payload: ").append(event.getPayload()).append(System.lineSeparator());
		builder.append(LINE).append(System.lineSeparator());
		return builder.toString();
	}

	public String maskSensibleParameters(String rawMessage) {
		AtomicReference<String> msg = new AtomicReference<String>(rawMessage);
		// The AtomicReference holds the result inside the lambda. With filters A then B the result
		// is B(A(raw)), and with no filters the raw message is returned as is.
		this.filters.stream().forEach(filter -> msg.set(filter.filter(msg.get())));
		return msg.get();
	}
}
