/*
 * Checks that JsoupUtil keeps the text, returns the body unchanged by default, formats it only
 * when asked, and rejects null and empty input with IllegalArgumentException.
 */
package com.calvodex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JsoupUtilTest {

    @Test
    void parseKeepsContentAndFormatsOnlyWhenAsked() throws Exception {
        String html = "<div><p>Hi</p></div>";
        assertEquals("Hi", JsoupUtil.getInstance().parse(html).select("div > p").text());
        // Without the flag, the body's HTML must come back exactly as it was given.
        assertEquals(html, JsoupUtil.getInstance().parse(html).body().html());
        assertEquals("<div>\n <p>Hi</p>\n</div>", JsoupUtil.getInstance().parse(html, true).body().html());
        assertThrows(IllegalArgumentException.class, () -> JsoupUtil.getInstance().parse(null));
        assertThrows(IllegalArgumentException.class, () -> JsoupUtil.getInstance().parse(""));
    }
}
