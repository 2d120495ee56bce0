package com.dorviza.webcenter.textcontent.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.textcontent.ContentWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The content schemas accept a text content as the program writes it and refuse a broken one.
 */
class TextContentSchemaValidationTest {

    /** The validation reads the schemas from ./assets/pcm, relative to the working directory as
     * on a server; they ship on the classpath, so they are laid out there for the test. */
    private static final List<Path> created = new ArrayList<>();

    @BeforeAll
    static void layOutSchemas() throws Exception {
        for (String name : new String[] {"TextContent.xsd", "TableContent.xsd"}) {
            Path target = Paths.get("assets", "pcm", name);
            if (!Files.exists(target)) {
                Files.createDirectories(target.getParent());
                try (InputStream in = TextContentSchemaValidationTest.class.getResourceAsStream("/assets/pcm/" + name)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
                created.add(target);
            }
        }
    }

    @AfterAll
    static void removeSchemas() throws Exception {
        // ./assets/pcm stays: the build lays the content font out there too
        for (Path p : created) {
            Files.deleteIfExists(p);
        }
    }

    private static final String WCC = "<wcc elementType=\"INGREDIENTS\" type=\"richtext\" version=\"18.1\">"
            + "<element language=\"en\" master=\"true\"><content user=\"u1\">&lt;body&gt;&lt;p&gt;Water&lt;/p&gt;&lt;/body&gt;</content></element>"
            + "</wcc>";

    @Test
    void acceptsWrittenContentAndRefusesBrokenContent() throws Exception {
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
