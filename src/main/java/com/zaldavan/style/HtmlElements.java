package com.zaldavan.style;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Names of the HTML elements that are laid out as blocks.
 */
final class HtmlElements
{
    private static final HashSet<String> BLOCK_ELEMENTS = new HashSet<String>(Arrays.asList(
        "address", "article", "aside", "blockquote", "body", "caption", "center", "col", "colgroup",
        "dd", "details", "dialog", "dir", "div", "dl", "dt", "fieldset", "figcaption", "figure",
        "footer", "form", "frameset", "h1", "h2", "h3", "h4", "h5", "h6", "head", "header", "hgroup",
        "hr", "html", "legend", "li", "main", "menu", "nav", "noframes", "ol", "p", "pre", "section",
        "summary", "table", "tbody", "td", "tfoot", "th", "thead", "tr", "ul"));

    private HtmlElements()
    {
    }

    /**
     * Element names match in any case; a null name is not a block.
     */
    static boolean isBlockElement(String name)
    {
        return name != null && BLOCK_ELEMENTS.contains(name.toLowerCase(Locale.ROOT));
    }
}
