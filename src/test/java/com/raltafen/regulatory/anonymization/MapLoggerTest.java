/*
 * Checks that MapLogger hides only the values of keys added through withKey or withKeys, keeps the
 * map's insertion order, and accepts a null list and null or blank keys without masking anything
 * for them.
 */
package com.raltafen.regulatory.anonymization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapLoggerTest {

	@Test
	void hidesValuesOfChosenKeysOnlyInKeyOrder() {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("user", "bob");
		map.put("password", "secret");
		map.put(" ", "blank");
		MapLogger logger = new MapLogger().withKey("password").withKeys(null).withKeys(Arrays.asList(" ", null));
		assertEquals("{user=bob, password=[...],  =blank}", logger.anonymize(map));
	}
}
