/*
 * Unit tests for the three log filters, each comparing exact output strings. XmlTagLogFilter masks
 * listed tags and attributes such as prenom only inside listed parents. SimpleXmlTagFilter masks
 * listed tags wherever they occur. CDATALogFilter replaces whole CDATA sections.
 */
package com.raltafen.regulatory.anonymization.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogFiltersTest {

	private final XmlTagLogFilter xmlTagLogFilter = new XmlTagLogFilter(List.of("patient"), List.of("nir"));

	@Test
	void xmlTagLogFilterMasksTagsAndNamesInsideParentOnly() {
		// The first nir lies outside patient and keeps its value. Inside patient, both the tag and
		// the nomFamille and prenom attributes become [...].
		assertEquals("<r><nir>1</nir><patient><nir>[...]</nir><identite nomFamille=\"[...]\" prenom=\"[...]\"/></patient></r>",
			xmlTagLogFilter.filter("<r><nir>1</nir><patient><nir>2</nir><identite nomFamille=\"DUPONT\" prenom=\"JEAN\"/></patient></r>"));
		assertEquals("<r><nir>1</nir></r>", xmlTagLogFilter.filter("<r><nir>1</nir></r>"));
		// Newlines between the parent and its child tags do not stop the match.
		assertEquals("<patient>\n<nir>[...]</nir>\n</patient>", xmlTagLogFilter.filter("<patient>\n<nir>2</nir>\n</patient>"));
	}

	@Test
	void xmlTagLogFilterLeavesEmptyNameAttribute() {
		// An empty attribute stays empty instead of becoming [...].
		assertEquals("<r><patient><nir>[...]</nir><identite nomUsuel=\"\" prenom=\"[...]\"/></patient></r>",
			xmlTagLogFilter.filter("<r><patient><nir>185</nir><identite nomUsuel=\"\" prenom=\"JEAN\"/></patient></r>"));
	}

	@Test
	void xmlTagLogFilterMasksSiblingParents() {
		XmlTagLogFilter filter = new XmlTagLogFilter(List.of("patient", "medecin"), List.of("nir"));
		// Each listed parent is handled on its own, so a second sibling parent is masked as well.
		assertEquals("<r><patient><nir>[...]</nir><i prenom=\"[...]\"/></patient><medecin><nir>[...]</nir><i prenom=\"[...]\"/></medecin></r>",
			filter.filter("<r><patient><nir>1</nir><i prenom=\"JEAN\"/></patient><medecin><nir>2</nir><i prenom=\"PAUL\"/></medecin></r>"));
	}

	@Test
	void simpleXmlTagFilterResolvesPrefixAndIgnoresBlankNames() {
		SimpleXmlTagFilter filter = new SimpleXmlTagFilter(Arrays.asList("numFiness", " ", null));
		// The prefixed agr:numFiness still matches numFiness, and the blank and null names in the
		// list raise no error.
		assertEquals("<r><agr:numFiness>[...]</agr:numFiness></r>", filter.filter("<r><agr:numFiness>75</agr:numFiness></r>"));
	}

	@Test
	void simpleXmlTagFilterGivesMessageBackOnInvalidName() {
		String message = "<r><numFiness>75</numFiness></r>";
		// A name such as "(" makes the filter return the whole message unchanged, so numFiness
		// stays unmasked too.
		assertEquals(message, new SimpleXmlTagFilter(List.of("numFiness", "(")).filter(message));
	}

	@Test
	void cdataLogFilterHidesSection() {
		assertEquals("<a>[...]</a>", new CDATALogFilter().filter("<a><![CDATA[x]]></a>"));
		// The CDATA section is matched across a line break.
		assertEquals("<a>[...]</a>", new CDATALogFilter().filter("<a><![CDATA[x\ny]]></a>"));
	}
}
