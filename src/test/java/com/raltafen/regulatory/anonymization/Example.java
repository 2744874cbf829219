package com.raltafen.regulatory.anonymization;

import com.raltafen.regulatory.anonymization.filter.CDATALogFilter;
import com.raltafen.regulatory.anonymization.filter.SimpleXmlTagFilter;
import com.raltafen.regulatory.anonymization.filter.XmlTagLogFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.ext.logging.LoggingFeature;
import org.apache.cxf.ext.logging.event.LogEventSender;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;

/**
 * Example host: publishes an echo resource in Apache CXF whose LoggingFeature sends its events to a
 * CxfLogEventSender, posts the XML file named by the first argument and prints the echoed body.
 */
public class Example {

	@Path("/echo")
	public static class EchoResource {

		@POST
		@Produces("application/xml")
		public String echo(String body) {
			return body;
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(exchange(sender(), Files.readString(Paths.get(args[0]))));
	}

	/**
	 * The sender as a caller configures it for the sample payload.
	 */
	static CxfLogEventSender sender() {
		// Filters run in the order added, each on the previous one's output.
		return new CxfLogEventSender()
			.withFilter(new XmlTagLogFilter(List.of("patient"), List.of("nir")))
			.withFilter(new SimpleXmlTagFilter(List.of("numFiness")))
			.withFilter(new CDATALogFilter());
	}

	/**
	 * Publishes the echo resource on 127.0.0.1 at a free port, posts the body to it, stops the
	 * server and returns the echoed body.
	 */
	static String exchange(LogEventSender sender, String body) throws IOException {
		String address;
		// Port 0 asks the system for a free port; the socket is closed at block end so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			address = "http://127.0.0.1:" + socket.getLocalPort();
		}
		LoggingFeature feature = new LoggingFeature();
		// Every log event of this exchange goes to the given sender.
		feature.setSender(sender);
		// A bus of its own holds this endpoint and feature; it is shut down in finally even when
		// the request throws.
		Bus bus = BusFactory.newInstance().createBus();
		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setBus(bus);
		factory.setAddress(address);
		factory.setServiceBean(new EchoResource());
		factory.setFeatures(List.of(feature));
		factory.create();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address + "/echo").openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/xml");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				// The body is written and read as UTF-8, so the echoed string compares equal to
				// it.
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			bus.shutdown(true);
		}
	}
}
