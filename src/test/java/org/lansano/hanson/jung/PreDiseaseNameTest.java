/*
 * Looks up the titles of an OMIM id and an ORPHANET id, and expects an empty string for an id that
 * matches none.
 */
package org.lansano.hanson.jung;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PreDiseaseNameTest {

	@Test
	public void titleOfAnOmimAndAnOrphanetId() {
		assertEquals("RETT SYNDROME", PreDisease.getDiseaseName("OMIM:312750"));
		assertEquals("Retinitis pigmentosa", PreDisease.getDiseaseName("ORPHANET:791"));
		assertEquals("", PreDisease.getDiseaseName("OMIM:abc"));
	}
}
