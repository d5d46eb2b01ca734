/*
 * Reads a hyperlink element: it collects the dest, bookmark, target and screenTip attributes, then
 * reads the element's content through ElementReader.readContent. If the last child produced is a
 * Container, the link data is set on it as properties. Otherwise the content is wrapped in
 * HYPERLINK field nodes: a start mark, the instruction text, a separator, the content, then an end
 * mark.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.UriUtils;

class HyperlinkReader {
    private static final AttributeIndex hyperlinkAttrs = new AttributeIndex("dest", "bookmark", "target", "screenTip");

    static void readHyperlink(ParseContext ctx) throws Exception {
        String destPath = "";
        String fragment = "";
        String target = "";
        String tip = "";
        XmlReader xml = ctx.getReader();

        // Attributes not in the four known names are passed over; each missing one stays "".
        while (xml.hasAttributesExcludingXmlns()) {
            switch (hyperlinkAttrs.indexOf(xml.getName())) {
                case 0:
                    destPath = xml.getValue();
                    break;
                case 1:
                    fragment = xml.getValue();
                    break;
                case 2:
                    target = xml.getValue();
                    break;
                case 3:
                    tip = xml.getValue();
                    break;
            }
        }

        // The last child is recorded before the content is read, so the field start can later be
        // inserted right after it, ahead of the new content.
        BookmarkElement anchor = ctx.currentNode().getLastChild();
        ElementReader.readContent(ctx);
        // span is null when the last child after reading is not a Container, which selects the
        // field branch.
        Container span = Cast.as(ctx.currentNode().getLastChild(), Container.class);
        if (span != null) {
            // Property 898 gets the destination with the bookmark fragment appended; target and
            // screen tip are set only when they have text.
            span.setProperty(898, UriUtils.appendFragment(destPath, fragment));
            if (Checks.hasText(target)) span.setProperty(4120, target);
            if (Checks.hasText(tip)) span.setProperty(909, tip);
        } else {
            // No inline hyperlink node was produced, so emit a HYPERLINK field around the content
            CellField startMark = new CellField(ctx.getRoot(), new BorderProperties(), FieldType.FIELD_HYPERLINK);
            // Each insertAfter places its node after the one inserted just before, giving the
            // order start mark, instruction, separator, all ahead of the content.
            ctx.insertAfter(ctx.currentNode(), startMark, anchor);

            Hyperlink2 field = new Hyperlink2(destPath, fragment, tip, target);
            TextElement2 instruction = new TextElement2(ctx.getRoot(), field.toString());
            ctx.insertAfter(ctx.currentNode(), instruction, startMark);
            NestedField separator = new NestedField(ctx.getRoot(), new BorderProperties(), FieldType.FIELD_HYPERLINK);
            ctx.insertAfter(ctx.currentNode(), separator, instruction);

            // The end mark is added with insertNode after the content, which closes the field.
            ctx.insertNode(new Drawable(ctx.getRoot(), new BorderProperties(), FieldType.FIELD_HYPERLINK, true));
        }

    }
}
