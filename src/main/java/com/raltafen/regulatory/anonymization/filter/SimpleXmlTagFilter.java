/*
 * Masks the text of the listed XML elements. First, each configured name is resolved to the name
 * as it appears in the message, for example with a namespace prefix. Names that come back blank,
 * contain angle brackets or are 50 characters or longer are dropped. The content of the remaining
 * elements is then replaced. If anything throws, the message is returned unchanged.
 */
package com.raltafen.regulatory.anonymization.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

/**
 * Filter XML tags .
 */
@Log4j2
public class SimpleXmlTagFilter implements LogFilter {

	private List<String> tagToFilters = new ArrayList<>();

	public SimpleXmlTagFilter() {}

	public SimpleXmlTagFilter(List<String> tagToFilter) {
		this.withTagsToFilter(tagToFilter);
	}


	/**
	 * Blank names are skipped, and a null list throws a NullPointerException.
	 */
	public SimpleXmlTagFilter withTagsToFilter(List<String> tagToFilters) {
		this.tagToFilters
			.addAll(tagToFilters.stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList()));
		return this;
	}

	// filter xml tag by tag
	@Override
	public String filter(String message) {
		String filteredMessage = message;
		try {
			// Names are resolved against the original message, not the partly filtered one.
			List<String> tags = this.tagToFilters.stream()
				.map(tag -> getTagWithPrefix(message, tag))
				.filter(s -> StringUtils.isNotBlank(s) && !s.contains(">") && !s.contains("<") && s.length() < 50)
				.collect(Collectors.toList());

			for (String tag : tags) {
				log.trace("filter tag: {}", tag);
				filteredMessage = replaceTag(filteredMessage, tag);
			}
		} catch (Exception e) {
			log.warn(e.getMessage());
			// Going back to the input means partial replacements are never returned.
			filteredMessage = message;
		}
		return filteredMessage;
	}

	private String replaceTag(String body, String tag) {
		// Only elements without attributes and with non-empty, single-line content match.
		String regex = String.format("<%s>(.+?)</%s>", tag, tag);
		return body.replaceAll(regex, String.format("<%s>%s</%s>", tag, HIDDEN_CONTENT, tag));
	}

	private String getTagWithPrefix(String body, String tagName) {
		// For tag nom and body <p:nom>v</p:nom>, group 1 is "p:nom". The greedy .* can make the
		// group span a lot of text, which is why filter checks for brackets and length. With no
		// match, the name is returned as it is.
		final String regex = "%s>.*</(.*%s)";
		Pattern pattern = Pattern.compile(regex.replaceAll("%s", tagName));
		Matcher matcher = pattern.matcher(body);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return tagName;
	}
}
