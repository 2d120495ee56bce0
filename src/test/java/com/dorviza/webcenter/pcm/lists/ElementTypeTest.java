package com.dorviza.webcenter.pcm.lists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The colour of an element type, as entered in the ELEMENT_TYPES list, read for the thumbnail and
 * the Excel report.
 */
class ElementTypeTest {

    /**
     * Builds a type only to carry the colour text; getRGBColor gives null when it cannot read that
     * text as a colour.
     */
    private static Color colorOf(String color) {
        ElementType type = new ElementType("INGREDIENTS");
        type.setColor(color);
        return type.getRGBColor();
    }

    @Test
    void colourIsReadInTheCssForms() {
        assertEquals(new Color(255, 255, 255), colorOf("White"));
        // Each digit of a three-digit hex colour is doubled, so #abc gives AA, BB, CC.
        assertEquals(new Color(0xAA, 0xBB, 0xCC), colorOf("#abc"));
        assertEquals(new Color(0x12, 0x34, 0x56), colorOf("123456"));
        assertEquals(new Color(10, 20, 30), colorOf("rgb(10, 20, 30)"));
        assertNull(colorOf("not a colour"));
    }
}
