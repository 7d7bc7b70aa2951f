/*
 * Tests Converter by feeding it UTF-8 markup, writing the resulting docx to an in-memory buffer,
 * then reloading it with docx4j and searching the main document XML for expected text. The lenient
 * HTML path must handle unclosed tags and entities, while the strict XHTML path must throw on
 * markup that is not well-formed.
 */
package com.cylavel.base.external.docx4j;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.Test;

public class ConverterTest {

    private static ByteArrayInputStream utf8(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reloads the written bytes as a package, so the checks read the WordprocessingML actually
     * produced.
     */
    private static String documentXml(ByteArrayOutputStream docx) throws Exception {
        return WordprocessingMLPackage.load(new ByteArrayInputStream(docx.toByteArray()))
                .getMainDocumentPart().getXML();
    }

    @Test
    public void convertsLenientHtml() throws Exception {
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        Converter.convertHtmlToDocx(utf8("<p>Grüße<br>a&nbsp;b"), docx);
        String xml = documentXml(docx);
        // The &nbsp; entity should arrive as U+00A0; passing the XML as the message shows the
        // output when this fails.
        assertTrue(xml, xml.contains("Grüße") && xml.contains("a\u00A0b"));
    }

    @Test
    public void convertsXhtml() throws Exception {
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        Converter.convertXhtmlToDocx(utf8("<html><body><p>Hello <b>world</b></p>"
                + "<table><tr><td>cell</td></tr></table></body></html>"), docx);
        String xml = documentXml(docx);
        // A w:tc element is a table cell, so the table markup was converted.
        assertTrue(xml, xml.contains("world") && xml.contains("<w:tc>") && xml.contains("cell"));
    }

    @Test(expected = Exception.class)
    public void rejectsMalformedXhtml() throws Exception {
        // The unclosed br is not well-formed XML; any Exception subtype satisfies the test.
        Converter.convertXhtmlToDocx(utf8("<html><body><p>a<br></p></body></html>"), new ByteArrayOutputStream());
    }
}
