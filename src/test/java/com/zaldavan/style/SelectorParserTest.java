package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** CSS selectors (Selectors Level 3) as the style sheet reader parses them and matches elements. */
class SelectorParserTest {

    /** The token types CssTokenizer gives for selector text made of names and punctuation. */
    private static final Pattern TOKEN = Pattern.compile(
            "(\\s+)|(:not\\()|([a-z][a-z0-9-]*\\()|([a-z][a-z0-9-]*)|(\\|=|~=|\\^=|\\$=|\\*=)|([0-9]+[a-z]+)|([0-9]+)|(.)");
    private static final String OPERATORS = "|=~=^=$=*=";
    private static final String PUNCTUATION = "+>~:|=)[]*-";
    private static final int[] PUNCTUATION_TYPES = { 28, 26, 27, 15, 25, 30, 9, 12, 13, 20, 29 };

    private static FontFamily parse(String css) {
        Selector selector = new Selector();
        Matcher m = TOKEN.matcher(css);
        while (m.find()) {
            if (m.group(1) != null) {
                selector.add(new CssToken(" ", 18));
            } else if (m.group(2) != null) {
                selector.add(new CssToken(":not(", 24));
            } else if (m.group(3) != null) {
                selector.add(new CssToken(m.group(3).substring(0, m.group(3).length() - 1), 23));
            } else if (m.group(4) != null) {
                selector.add(new CssToken(m.group(4), 0));
            } else if (m.group(5) != null) {
                int[] types = { 35, 34, 31, 32, 33 };
                selector.add(new CssToken(m.group(5), types[OPERATORS.indexOf(m.group(5)) / 2]));
            } else if (m.group(6) != null) {
                selector.add(new CssToken(m.group(6), 4));
            } else if (m.group(7) != null) {
                selector.add(new CssToken(m.group(7), 2));
            } else {
                selector.add(new CssToken(m.group(8), PUNCTUATION_TYPES[PUNCTUATION.indexOf(m.group(8))]));
            }
        }
        return new SelectorParser(0).parse(selector, new PseudoRegistry());
    }

    /** A plain element: name, attributes and its place in the tree. */
    private static final class Node {
        final String name;
        final Map<String, String> attributes = new HashMap<>();
        final List<Attributes> children = new ArrayList<>();
        Attributes parent;
        Attributes previous;
        Attributes next;
        Attributes self;

        Node(String name, String... attributePairs) {
            this.name = name;
            for (int i = 0; i < attributePairs.length; i += 2) {
                attributes.put(attributePairs[i], attributePairs[i + 1]);
            }
        }
    }

    private static Attributes element(Node node, Attributes... children) {
        node.self = (Attributes) Proxy.newProxyInstance(Attributes.class.getClassLoader(),
                new Class<?>[] { Attributes.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLocalName": return node.name;
                        case "getNamespace": return "http://www.w3.org/1999/xhtml";
                        case "getAttribute": return node.attributes.get((String) args[0]);
                        case "getParentElement": return node.parent;
                        case "getPreviousElement": return node.previous;
                        case "getNextElement": return node.next;
                        case "getChildElements": return node.children.toArray(new Attributes[0]);
                        case "isRoot": return node.parent == null;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        Attributes previous = null;
        for (Attributes child : children) {
            Node childNode = NODES.get(child);
            childNode.parent = node.self;
            childNode.previous = previous;
            if (previous != null) {
                NODES.get(previous).next = child;
            }
            node.children.add(child);
            previous = child;
        }
        NODES.put(node.self, node);
        return node.self;
    }

    private static final Map<Attributes, Node> NODES = new HashMap<>();

    // <html><body><div><p lang="en-US" title="a b"/><ul><li/><li href="http://x/y"/></ul></div></body></html>
    private static final Attributes P = element(new Node("p", "lang", "en-US", "title", "a b"));
    private static final Attributes LI1 = element(new Node("li"));
    private static final Attributes LI2 = element(new Node("li", "href", "http://x/y"));
    private static final Attributes UL = element(new Node("ul"), LI1, LI2);
    private static final Attributes DIV = element(new Node("div"), P, UL);
    private static final Attributes BODY = element(new Node("body"), DIV);
    private static final Attributes HTML = element(new Node("html"), BODY);

    @Test
    void combinatorsFollowTheirRelation() {
        assertTrue(parse("body li").matches(LI1));
        assertTrue(parse("div > ul > li").matches(LI2));
        assertFalse(parse("body > li").matches(LI1));
        assertTrue(parse("p + ul").matches(UL));
        assertFalse(parse("p + ul").matches(P));
        assertTrue(parse("li + li").matches(LI2));
        assertFalse(parse("li + li").matches(LI1));
        assertTrue(parse("p ~ ul").matches(UL));
        assertFalse(parse("ul ~ p").matches(P));
        assertTrue(parse("html *").matches(P));
    }

    @Test
    void attributeOperatorsFollowTheSpec() {
        assertTrue(parse("p[lang]").matches(P));
        assertFalse(parse("[lang]").matches(UL));
        assertTrue(parse("[lang|=en]").matches(P));
        assertFalse(parse("[lang=en]").matches(P));
        assertTrue(parse("[title~=b]").matches(P));
        assertTrue(parse("[href^=http]").matches(LI2));
        assertTrue(parse("[href$=y]").matches(LI2));
        assertTrue(parse("[href*=x]").matches(LI2));
        assertFalse(parse("[href*=z]").matches(LI2));
    }

    @Test
    void pseudoClassesMatchAndCountInSpecificity() {
        assertTrue(parse("li:first-child").matches(LI1));
        assertFalse(parse("li:first-child").matches(LI2));
        assertTrue(parse(":root").matches(HTML));
        assertTrue(parse("li:not(:first-child)").matches(LI2));
        // Specificity: (ids, classes and pseudo-classes, types).
        assertEquals("0.1.2", parse("ul > li:first-child").specificity().toString());
        assertEquals("0.1.1", parse("p[lang]").specificity().toString());
        assertEquals("0.0.0", parse("*").specificity().toString());
    }

    /** Which of five sibling items the selector matches, as a string of their positions. */
    private static String matchingItems(String css) {
        Attributes[] items = new Attributes[5];
        for (int i = 0; i < items.length; i++) {
            items[i] = element(new Node("li"));
        }
        element(new Node("ol"), items);
        FontFamily selector = parse(css);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selector.matches(items[i])) {
                result.append(i + 1);
            }
        }
        return result.toString();
    }

    @Test
    void nthChildArgumentsFollowAnPlusB() {
        assertEquals("135", matchingItems("li:nth-child(2n+1)"));
        assertEquals("135", matchingItems("li:nth-child(odd)"));
        assertEquals("24", matchingItems("li:nth-child(even)"));
        assertEquals("12", matchingItems("li:nth-child(-n+2)"));
        assertEquals("3", matchingItems("li:nth-child(3)"));
        assertEquals("345", matchingItems("li:nth-child(n + 3)"));
        assertEquals("25", matchingItems("li:nth-child(3n-1)"));
        assertEquals("5", matchingItems("li:last-child"));
        assertEquals("4", matchingItems("li:nth-last-child(2)"));
        assertNull(parse("li:nth-child(2n+)"));
    }

    @Test
    void malformedSelectorsGiveNull() {
        // A pseudo-element only at the end of the selector, and nothing after it in its compound.
        assertNull(parse("p::before li"));
        assertNull(parse("p::first-line[lang]"));
        // An undeclared namespace prefix, an unknown pseudo-class, a dangling combinator.
        assertNull(parse("svg|rect"));
        assertNull(parse("p:hover"));
        assertNull(parse("p >"));
        assertNotNull(parse("p::before"));
    }
}
