package com.dorviza.webcenter.textcontent.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.textcontent.ContentWrapper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The content schemas accept a text content as the program writes it and refuse a broken one.
 */
class TextContentSchemaValidationTest {

    /**
     * Hand-written input with no XML declaration, state or instanceId, and an older version than
     * the program writes.
     */
    private static final String WCC = "<wcc elementType=\"INGREDIENTS\" type=\"richtext\" version=\"18.1\">"
            + "<element language=\"en\" master=\"true\"><content user=\"u1\">&lt;body&gt;&lt;p&gt;Water&lt;/p&gt;&lt;/body&gt;</content></element>"
            + "</wcc>";

    @Test
    void acceptsWrittenContentAndRefusesBrokenContent() throws Exception {
        // Read and written back, so the text validated is in the form the program writes, not the
        // input.
        String written = new String(new ContentWrapper(new ContentWrapper(
                new ByteArrayInputStream(WCC.getBytes(StandardCharsets.UTF_8))).getContent())
                .marshallContentObj().toByteArray(), StandardCharsets.UTF_8);
        assertTrue(TextContentSchemaValidation.validateTextContentAsBoolean(written), written);

        // the language of an element is required
        assertFalse(TextContentSchemaValidation.validateTextContentAsBoolean(WCC.replace(" language=\"en\"", "")));
        // an element the content model does not know
        assertFalse(TextContentSchemaValidation.validateTextContentAsBoolean(WCC.replace("</element>", "</element><paragraph/>")));
    }
}
