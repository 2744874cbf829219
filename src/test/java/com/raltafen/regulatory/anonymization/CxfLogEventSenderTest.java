/*
 * Checks CxfLogEventSender end to end. logOf runs the example's CXF echo exchange with a given
 * sender and captures what it writes to standard error, and the tests assert on that captured
 * text. One test expects the configured filters to mask the listed values and the nir tag, another
 * expects the same values in clear once the sender is deactivated, and a unit test checks how
 * filters chain.
 */
package com.raltafen.regulatory.anonymization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class CxfLogEventSenderTest {

	private static final List<String> SENSITIVE_VALUES = List.of("1850775123456", "DUPONT", "JEAN", "750712184", "penicilline");

	/**
	 * Runs the example's exchange in CXF and returns what the sender logged to the console.
	 */
	private static String logOf(CxfLogEventSender sender) throws IOException {
		String payload = Files.readString(Paths.get("src/test/resources/payload.xml"));
		// The real stream is kept so that the finally block can put it back even when the exchange
		// or its assertion fails. Otherwise later tests would write into this buffer.
		PrintStream console = System.err;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		System.setErr(new PrintStream(logged, true, StandardCharsets.UTF_8));
		try {
			assertEquals(payload, Example.exchange(sender, payload));
		} finally {
			System.setErr(console);
		}
		return logged.toString(StandardCharsets.UTF_8);
	}

	@Test
	void masksPayloadLoggedInCxfExchange() throws IOException {
		String log = logOf(Example.sender());
		assertTrue(log.contains("REQ_IN") && log.contains("Payload: "), log);
		assertTrue(log.contains("<nir>[...]</nir>"), log);
		SENSITIVE_VALUES.forEach(value -> assertFalse(log.contains(value), value));
	}

	@Test
	void inactiveSenderLogsPayloadInClear() throws IOException {
		CxfLogEventSender sender = Example.sender();
		sender.setActive(false);
		String log = logOf(sender);
		SENSITIVE_VALUES.forEach(value -> assertTrue(log.contains(value), value));
	}

	@Test
	void filtersRunInOrderAddedOnPreviousOutput() {
		CxfLogEventSender sender = new CxfLogEventSender()
			.withFilter(message -> message.replace("a", "b"))
			.withFilter(message -> message.replace("b", "c"));
		// Tracing "ab": the first filter gives "bb" and the second gives "cc", so each filter
		// works on the previous filter's output. With no filter, the message comes back unchanged.
		assertEquals("cc", sender.maskSensibleParameters("ab"));
		assertEquals("ab", new CxfLogEventSender().maskSensibleParameters("ab"));
	}
}
