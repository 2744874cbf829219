/*
 * Regex helpers for filters that mask XML element text. replaceTagContent keeps each matched
 * element's attributes and closing prefix and puts HIDDEN_CONTENT in place of the text.
 * getTagContent puts the tag name in a regex template and returns one group of the first match, or
 * null.
 */
package com.raltafen.regulatory.anonymization.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for filters.
 */
public abstract class AbstractLogFilter implements LogFilter {

	private static final Logger LOGGER = LogManager.getLogger(AbstractLogFilter.class);

	protected String replaceTagContent(String body, String tag) {
		// For tag nom and body <a:nom x="1">v</a:nom>, group 1 is ' x="1"', group 2 is "v" and
		// group 3 is "/a:", which gives <a:nom x="1">[...]</a:nom>.
		String regex = String.format("%s([^>]*)>(.+?)<([^<]*)%s", tag, tag);
		return body.replaceAll(regex, String.format("%s$1>%s<$3%s", tag, HIDDEN_CONTENT, tag));
	}

	@Deprecated
	protected String replaceTag(String body, String tag) {
		return body.replaceAll("<" + tag + ">(.+?)</" + tag + ">", "<" + tag + ">hidden content</" + tag + ">");
	}

	@Deprecated
	protected String replaceTag(String body, String tagRegExp, String tagValueRegExp) {
		return body.replaceAll(tagRegExp, tagValueRegExp);
	}

	@Deprecated
	protected String getTagWithPrefix(String body, String tagName) {
		final String regex = "%s>.*</(.*%s)";
		return getTagContent(regex, body, tagName, 1);
	}

	// bodyContent => <agr:numFINESS> ou <numFiness> ou...
	@Deprecated
	protected String getTagContent(String body, String tagName) {
		final String regex = "%s>.*</.*%s>";
		return getTagContent(regex, body, tagName, 0);
	}

	protected String getTagContent(String regex, String body, String tagName, int group) {
		// Every %s in the template becomes the tag name, and the name is used in the regex as
		// written.
		Pattern pattern = Pattern.compile(regex.replace("%s", tagName));
		Matcher matcher = pattern.matcher(body);
		if (matcher.find()) {
			return matcher.group(group);
		}
		return null;
	}
}
