/*
 * Checks that AdTemplates chooses a template by its third argument: 16 and 3 return the same
 * vertical template carrying sdk_version 1.0.0. 7 returns one whose root is a FlexLayout, and 4
 * returns a template different from 7's.
 */
package com.lorradex.ad.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdTemplatesTest {

    @Test
    public void keysPickTheirLayoutAndOthersTheDefaultRowCard() {
        AdTemplates templates = new AdTemplates();
        String vertical = templates.getTemplate(null, 0, 16);
        assertEquals(vertical, templates.getTemplate(null, 0, 3));
        assertTrue(vertical.contains("sdk_version: \"1.0.0\""));
        String row = templates.getTemplate(null, 0, 7);
        assertTrue(row.contains("id: \"root\",\nname: \"FlexLayout\""));
        assertNotEquals(row, templates.getTemplate(null, 0, 4));
    }
}
