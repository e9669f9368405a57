/*
 * Pins UrlEncoder.encode. Spaces become '+', while '?' and non-ASCII characters become the
 * percent-encoded bytes of the named charset. Characters such as '/', ':', '-', '_', '.' and '*'
 * stay as they are.
 */
package com.example.administrator.livezhengren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class UrlEncoderTest {

    @Test
    public void encodesSpacesAndNonAsciiAndKeepsSafeText() throws Exception {
        assertEquals("a+b/%C3%A9", UrlEncoder.encode("a b/é", "UTF-8"));
        assertEquals("%E4%B8%AD%E6%96%87%3F", UrlEncoder.encode("中文?", "UTF-8"));
        String safe = "http://x.example/a-b_c.d*";
        // assertSame, not assertEquals: text that needs no change must come back as the very same
        // String instance.
        assertSame(safe, UrlEncoder.encode(safe, "UTF-8"));
    }

    @Test(expected = UnsupportedEncodingException.class)
    public void refusesAnUnknownCharset() throws Exception {
        UrlEncoder.encode("a", "no-such-charset");
    }
}
