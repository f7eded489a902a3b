package com.calvodex.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Eager singleton; the private constructor leaves getInstance as the only way to obtain an
 * instance.
 */
public class JsoupUtil {

    private static final Logger LOGGER = Logger.getLogger(JsoupUtil.class.getName());
    private static final JsoupUtil JSOUPUTIL = new JsoupUtil();

    private JsoupUtil() {

    }

    /**
     * Returns the shared JsoupUtil instance.
     *
     * @return the singleton instance
     */
    public static JsoupUtil getInstance() {
        return JSOUPUTIL;
    }

    /**
     * Parses the given HTML content and returns a Document.
     *
     * @param htmlContent The HTML content to parse.
     * @return A Document representing the parsed HTML content.
     * @throws Exception If parsing fails, an exception is thrown.
     */
    public Document parse(String htmlContent) throws Exception {
        return parse(htmlContent, false);  // Default: No pretty print
    }

    /**
     * Parses the given HTML content and optionally applies pretty printing.
     *
     * @param htmlContent The HTML content to parse.
     * @param prettyPrintNeeded If true, the output will be formatted for better
     * readability.
     * @return A Document representing the parsed HTML content.
     * @throws Exception If parsing fails, an exception is thrown.
     */
    public Document parse(String htmlContent, boolean prettyPrintNeeded) throws Exception {
        // The emptiness check runs before trimming, so whitespace-only input passes here and is
        // parsed after being trimmed.
        if (htmlContent == null || htmlContent.isEmpty()) {
            throw new IllegalArgumentException("HTML content cannot be null or empty.");
        }

        // This IllegalArgumentException is thrown outside the try, so it reaches callers unlogged
        // and unwrapped. Parse failures are logged and rethrown with the cause attached.
        try {
            // Parse the HTML content using Jsoup
            Document htmlDoc = Jsoup.parse(htmlContent.trim());

            // Set output settings based on the prettyPrintNeeded parameter
            htmlDoc.outputSettings().prettyPrint(prettyPrintNeeded);

            // With prettyPrint false, serializing the document keeps the source formatting instead
            // of re-indenting it.
            return htmlDoc;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error parsing HTML content", e);
            throw new Exception("Failed to parse the provided HTML content", e);
        }
    }

}
