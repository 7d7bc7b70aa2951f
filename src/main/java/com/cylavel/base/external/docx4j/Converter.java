/*
 * Converts HTML or XHTML input into a Word .docx document written to the caller's stream. jsoup
 * parses the HTML leniently and reserializes it as XML-syntax XHTML with &nbsp; rewritten. That
 * text is then handed to the XHTML method, which imports it with docx4j into a new package and
 * saves it.
 */
package com.cylavel.base.external.docx4j;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Converter {

    private static final Logger LOGGER = LoggerFactory.getLogger(Converter.class);

    public static void convertHtmlToDocx(InputStream htmlInputStream, OutputStream docxOutputStream) throws Exception {

        // Parse the HTML leniently and serialize it as well-formed XHTML for the importer
        org.jsoup.nodes.Document document =
                org.jsoup.Jsoup.parse(htmlInputStream, "UTF-8", "");

        // XML syntax makes void elements self-closing, which the XHTML importer needs.
        document.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);

        String xhtml = document.html();

        // XML has no &nbsp; entity, so use the numeric character reference instead
        xhtml = xhtml.replace("&nbsp;", "&#160;");

        // The XHTML string is re-encoded as UTF-8 bytes for the stream-based method below.
        convertXhtmlToDocx(new ByteArrayInputStream(xhtml.getBytes(StandardCharsets.UTF_8)), docxOutputStream);
    }

    public static void convertXhtmlToDocx(InputStream xhtmlInputStream,
                                          OutputStream docxOutputStream) throws Exception {
        WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.createPackage();
        XHTMLImporterImpl xhtmlImporter = new XHTMLImporterImpl(wordMLPackage);

        // Converted blocks are appended to the new package's body; with a null base URL, relative
        // links have nothing to resolve against.
        wordMLPackage.getMainDocumentPart().getContent().addAll(
                xhtmlImporter.convert(xhtmlInputStream, null));

        // Marshalling the whole document to indented XML is costly, so it happens only when trace
        // logging is on.
        if (LOGGER.isTraceEnabled()) {

            org.docx4j.wml.Document jaxbElement = wordMLPackage.getMainDocumentPart().getJaxbElement();

            String docxString = org.docx4j.XmlUtils.marshaltoString(jaxbElement, true, true);

            LOGGER.trace(docxString);


        }

        wordMLPackage.save(docxOutputStream);

    }

}
