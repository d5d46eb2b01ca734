package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import imaging.ByteBuffer2;
import imaging.ByteSniffer;
import org.junit.jupiter.api.Test;

/** Telling HTML from other text and finding its declared encoding (WHATWG HTML, "prescan a byte stream"). */
class HtmlCharsetDetectorTest {

    /** The code page of the detected encoding, or -1 when the text is not taken for HTML. */
    private static int detect(String text) throws Exception {
        FormatOptions options = HtmlCharsetDetector.detect(
                new ByteSniffer(new ByteBuffer2(text.getBytes(StandardCharsets.US_ASCII))));
        return options == null ? -1 : options.getCulture().getCodePage();
    }

    @Test
    void metaDeclarationsGiveTheEncoding() throws Exception {
        assertEquals(1252, detect("<html><head><meta charset=\"windows-1252\"><title>t</title>"));
        assertEquals(28592, detect("<head><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-2\"></head>"));
        assertEquals(1251, detect("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"));
        // A UTF-16 label in an ASCII-compatible stream is not taken; the stream's UTF-8 stays.
        assertEquals(65001, detect("<html><meta charset=\"utf-16\"><body>"));
    }

    @Test
    void threeHtmlSignsDecideAndOtherDoctypesReject() throws Exception {
        assertEquals(65001, detect("<!DOCTYPE html>\n<p>x"));
        assertEquals(65001, detect("<div><p>a</p><img src=a.png/>"));
        assertEquals(-1, detect("<div><p>only two"));
        assertEquals(-1, detect("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\"><div><p><table>"));
        assertEquals(-1, detect("plain text, no markup"));
        // Tags inside a comment are not signs.
        assertEquals(-1, detect("<!-- <html><body><div> -->text"));
    }
}
