package com.raltafen.regulatory.anonymization.filter;

import java.util.ArrayList;
import java.util.Arrays;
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
public class XmlTagLogFilter extends AbstractLogFilter {

	private static final List<String> FORBIDDEN_PROPERTIES = Arrays.asList(
			"nomFamille",
			"nomPatronymique",
			"nomUsuel",
			"prenom",
			"prenomUsuel"
	);

	private List<String> parentTags = new ArrayList<>();
	private List<String> tagToFilters = new ArrayList<>();

	public XmlTagLogFilter() {}

	public XmlTagLogFilter(List<String> parentTags, List<String> tagToFilter) {
		this.withParentTags(parentTags).withTagToFilter(tagToFilter);
	}

	public XmlTagLogFilter withParentTags(List<String> parentTags) {
		this.parentTags
			.addAll(parentTags.stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList()));
		return this;
	}

	public XmlTagLogFilter withTagToFilter(List<String> tagToFilters) {
		this.tagToFilters
			.addAll(tagToFilters.stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList()));
		return this;
	}

	@Override
	public String filter(String message) {
		log.trace("filtering Xml Tags in {}", this.parentTags);
		return maskTagInfoAndContent(message, this.parentTags, this.tagToFilters);
	}

	private String maskTagInfoAndContent(String body, List<String> parentTags, List<String> tagToFilters) {
		String filteredBody = body;
		// Each parent tag is searched in the whole body as masked so far, so sibling and nested
		// parents are all masked.
		for (String parentTag : parentTags) {
			String tagContentWithNamespace = getTagContentWithNamespace(filteredBody, parentTag);
			if (StringUtils.isNotBlank(tagContentWithNamespace)) {
				String maskedTagContent = tagContentWithNamespace;
				for (String tag : tagToFilters) {
					maskedTagContent = replaceTagContent(maskedTagContent, tag);
				}
				// replace forbidden properties if present
				maskedTagContent = maskProperties(maskedTagContent);
				// The original section is swapped for its masked form with a literal replace, so
				// identical text elsewhere is replaced too.
				filteredBody = filteredBody.replace(tagContentWithNamespace, maskedTagContent);
			}
		}
		return filteredBody;
	}

	private String getTagContentWithNamespace(String body, String tagName) {
		// The greedy middle group spans from the first opening to the last closing of the parent,
		// across lines, covering every repetition of it.
		return getTagContent("(?s)%s([^>]*)>(.*)<([^<]*)%s>", body, tagName, 2);
	}

	// Replace values of properties in FORBIDDEN_PROPERTIES list
	private String maskProperties(String xmlString) {
		// Matches attributes such as nom="x" or prenom='y'; values that are empty or contain
		// spaces are not matched.
		final Pattern pattern = Pattern.compile("((\\S*)=[\"|'](\\S+)[\"|'])");
		final Matcher matcher = pattern.matcher(xmlString);
		while (matcher.find()) {
			// remove property value
			if (FORBIDDEN_PROPERTIES.contains(matcher.group(2))) {
				// Every occurrence of the value in the fragment is replaced, not only the one
				// inside the attribute.
				xmlString = xmlString.replace(matcher.group(3), HIDDEN_CONTENT);
			}
		}
		return xmlString;
	}
}
