package com.raltafen.regulatory.anonymization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.common.util.CollectionUtils;

/**
 * Just a simple logger for map. The values of the configured keys are replaced
 * by a token to hide the secrets.
 */
public class MapLogger {

	List<String> forbiddenKeys = new ArrayList<>();

	public MapLogger withKey(String key) {
		forbiddenKeys.add(key);
		return this;
	}

	/**
	 * Null, empty and blank keys are dropped, so a null list leaves the configuration unchanged.
	 */
	public MapLogger withKeys(List<String> keys) {
		if (!CollectionUtils.isEmpty(keys))
			forbiddenKeys
				.addAll(keys.stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList()));
		return this;
	}

	/**
	 * Keys in the list are shown with "[...]" instead of their value, e.g. {user=bob,
	 * password=[...]}; order follows the map's key set.
	 */
	public String anonymize(Map<String, String> map) {
		return map
			.keySet()
			.stream()
			.map(key -> String.format("%s=%s", key, forbiddenKeys.contains(key) ? "[...]" : map.get(key)))
			.collect(Collectors.joining(", ", "{", "}"));
	}
}
