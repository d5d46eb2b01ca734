package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Copies the content of one story part to the end of another: each element is copied, owned by
 * the target part, and the copies' parent links are pointed at the copies of the originals'
 * parents. A linked copy also keeps a link to the element that it was copied from.
 */
final class PartCopier {

    private PartCopier() {
    }

    static void copy(AbstractPart source, AbstractPart target) throws Exception {
        copy(source, target, false);
    }

    static void link(AbstractPart prototype, AbstractPart copy) throws Exception {
        copy(prototype, copy, true);
    }

    private static void copy(AbstractPart source, AbstractPart target, boolean linked) throws Exception {
        HashMap copies = new HashMap();
        // Keeps source order for the second pass, which the HashMap alone would not give.
        ArrayList originals = new ArrayList();
        ListCursor from = source.getContent().copyCursor();
        from.reset();
        ListCursor to = target.getContent().copyCursor();
        while (from.moveNext()) {
            LayoutElement original = (LayoutElement) from.getCurrent();
            // Copies start without a parent; parent links can only be remapped once every original
            // has its copy.
            LayoutElement element = original.copyInto(null);
            element.setOwner(target);
            if (linked) {
                element.setLinkedNode(original);
            }
            // Each copy goes after what the target already holds, so existing content stays in
            // front.
            to.moveLast();
            to.insertBefore(element);
            copies.put(original, element);
            originals.add(original);
        }
        // Runs only after all copies exist, since an element's parent may be copied later in the
        // list.
        for (int i = 0; i < originals.size(); i++) {
            LayoutElement original = (LayoutElement) originals.get(i);
            ((LayoutElement) copies.get(original)).remapLinks(copies, original);
        }
    }
}
