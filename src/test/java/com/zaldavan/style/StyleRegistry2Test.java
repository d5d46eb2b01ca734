package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** The style table of an ODF import: named styles by family, the scoped default lists, the family default styles. */
class StyleRegistry2Test {

    /**
     * The family goes into setParentStyleName; the lookups below match on it as the family.
     */
    private static InheritingStyle style(String name, String family) {
        InheritingStyle style = new InheritingStyle();
        style.setName(name);
        style.setParentStyleName(family);
        return style;
    }

    @Test
    void scopedLookupSeesTheDefaultListOfItsScopeFirst() {
        StyleRegistry2 registry = new StyleRegistry2();
        InheritingStyle inTable = style("P1", "paragraph");
        InheritingStyle outside = style("P1", "paragraph");
        InheritingStyle notDefault = style("P2", "paragraph");
        InheritingStyle tableOnly = style("T1", "table");
        // The second argument places the style in the table scope, the third in a default list.
        registry.register(inTable, true, true);
        registry.register(outside, false, true);
        registry.register(notDefault, false, false);
        registry.register(tableOnly, true, true);

        // Same name in both scopes: each scope finds its own; the family must match too.
        assertSame(inTable, registry.findStyleInScope("P1", "paragraph", true, true));
        assertSame(outside, registry.findStyleInScope("P1", "paragraph", false, true));
        assertNull(registry.findStyleInScope("P1", "text", true, true));
        // A table default is not seen outside the table; inside, the content defaults follow it.
        assertNull(registry.findStyleInScope("T1", "table", false, true));
        assertSame(tableOnly, registry.findStyleInScope("T1", "table", true, true));
        InheritingStyle contentOnly = style("C1", "text");
        // Registered after the table default, outside the table scope, and still found from inside
        // it.
        registry.register(contentOnly, false, true);
        assertSame(contentOnly, registry.findStyleInScope("C1", "text", true, true));
        // A style outside both default lists: only the unscoped search and the fallback find it.
        assertNull(registry.findStyleInScope("P2", "paragraph", false, true));
        assertSame(notDefault, registry.findStyleOrDefault("P2", "paragraph", false));
        assertSame(notDefault, registry.findStyleInScope("P2", "paragraph", true, false));
        // Unscoped, the first registered match wins.
        assertSame(inTable, registry.findStyleInScope("P1", "paragraph", false, false));
    }

    @Test
    void withoutAFamilyOnlyTheNameCounts() {
        StyleRegistry2 registry = new StyleRegistry2();
        // A StyleBase has no family. The second one also has no name.
        StyleBase dash = new StyleBase();
        dash.setName("Dash1");
        StyleBase unnamed = new StyleBase();
        registry.register(dash, false, false);
        registry.register(unnamed, false, false);

        // A plain style (a dash, a marker) has no family: found by name alone, never with one.
        assertSame(dash, registry.findStyleInScope("Dash1", null, false, false));
        assertNull(registry.findStyleInScope("Dash1", "graphic", false, false));
        // A null name never matches, not even a style without a name.
        assertNull(registry.findStyleInScope(null, null, false, false));
        assertNull(registry.findStyleInScope(null, "graphic", false, false));
    }

    @Test
    void aNullNameFindsTheDefaultStyleOfTheFamily() {
        StyleRegistry2 registry = new StyleRegistry2();
        InheritingStyle named = style("Standard", "paragraph");
        InheritingStyle otherFamily = style(null, "text");
        // An empty name also counts as nameless for a family-default lookup. This differs from
        // findStyleInScope, where a null name matches nothing.
        InheritingStyle paragraphDefault = style("", "paragraph");
        registry.register(named, false, false);
        registry.register(otherFamily, false, false);
        registry.register(paragraphDefault, false, false);

        // <style:default-style style:family="paragraph"> carries no name.
        assertSame(paragraphDefault, registry.findStyle(null, "paragraph"));
        assertSame(otherFamily, registry.findStyle(null, "text"));
        // No table style without a name was registered.
        assertNull(registry.findStyle(null, "table"));
        // With a name, the named style of that family.
        assertSame(named, registry.findStyle("Standard", "paragraph"));
        assertNull(registry.findStyle("Standard", "text"));
    }
}
