package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The attributes of a parsed HTML element, as the tokeniser collects and HtmlElement writes them. */
class AttributeMap2Test {

    private static AttributeMap2 map(String... nameValues) {
        AttributeMap2 map = new AttributeMap2();
        for (int i = 0; i < nameValues.length; i += 2) {
            map.addAttribute(new Attribute3(nameValues[i], nameValues[i + 1]));
        }
        return map;
    }

    @Test
    void formatEscapesValuesAsHtmlSerialisationAndSkipsUndeclaredPrefixes() {
        // HTML fragment serialisation escapes &, no-break space and " in attribute values, not < and >.
        AttributeMap2 map = map("title", "a\"b&c<d>\u00a0e", "o:spid", "_x0000_s1", "xml:lang", "en", "id", "");
        NodeVisitor visitor = new NodeVisitor(new HtmlElement("p"));
        assertEquals("title=\"a&quot;b&amp;c<d>&#xa0;e\" xml:lang=\"en\" id=\"\"", map.format(visitor));

        // Once an open element declares xmlns:o, the o: attribute is written too, in its place.
        visitor.enter(new HtmlElement("html", "http://www.w3.org/1999/xhtml", map("xmlns:o", "urn:schemas-microsoft-com:office:office")));
        assertEquals("title=\"a&quot;b&amp;c<d>&#xa0;e\" o:spid=\"_x0000_s1\" xml:lang=\"en\" id=\"\"", map.format(visitor));
    }

    @Test
    void duplicateNamesKeepTheFirstAndSameAttributesMatchInAnyOrder() {
        // A repeated attribute on a start tag is dropped (HTML tokenisation, duplicate-attribute error).
        AttributeMap2 tag = map("class", "x", "id", "a", "class", "y");
        assertEquals(2, tag.size());
        assertEquals("x", tag.getValueOr("class", null));

        // The "Noah's Ark" clause compares the attributes of formatting elements as sets of name/value pairs.
        assertTrue(tag.contentEquals(map("id", "a", "class", "x")));
        assertFalse(tag.contentEquals(map("id", "a", "class", "y")));
        assertFalse(tag.contentEquals(map("id", "a")));
        assertFalse(tag.contentEquals(map("id", "a", "class", "x", "style", "")));
    }
}
