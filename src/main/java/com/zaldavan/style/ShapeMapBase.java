/*
 * Maintains a map from container elements to their SourceContext entries for subclasses. register
 * stores an entry under its element and points the entry back at it. findRenderState looks up a
 * record's element and copies the entry's element, type and bounds into the record.
 * unregisterFromRoot drops the entries of the whole top-level tree that holds an element.
 */
package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;
import java.util.HashMap;

abstract class ShapeMapBase {
    protected ChangeListener parent;
    private HashMap shapeMap;

    ShapeMapBase(ChangeListener parent, HashMap shapeLut) {
        this.parent = parent;
        this.shapeMap = shapeLut;
    }

    /**
     * Returns null and leaves the record unchanged when the element has no entry. With calcHit the
     * record's parent element becomes the entry element's top shape.
     */
    protected Descriptor findRenderState(ShapeRecord shapeInfo, boolean calcHit) {
        Descriptor state = null;
        SourceContext entry = (SourceContext)this.shapeMap.get(shapeInfo.getElement());
        if (entry != null) {
            shapeInfo.setElement(entry.getElement());
            if (calcHit) {
                shapeInfo.setParentElement(entry.getElement().getTopShape());
            }
            shapeInfo.setEntryType(entry.getType());
            shapeInfo.setBounds(entry.getBounds());
            state = entry.getDescriptor();
            // The wrapper drawable is added only when the record has a wrapper source and is
            // marked wrapped.
            if (shapeInfo.getWrapperSource() != null && shapeInfo.isWrapped()) {
                state.add((Drawable) ShapeWrapper.wrap(shapeInfo.getWrapperSource()));
            }
        }
        return state;
    }

    protected void register(Container element, SourceContext entry) {
        entry.setElement(element);
        this.shapeMap.put(element, entry);
    }

    /**
     * Climbs to the top-level ancestor first, so entries of the entire tree are removed, not only
     * those under the given element; every ancestor on the way must be a Container.
     */
    protected void unregisterFromRoot(Container element) {
        while (!element.isTopLevel()) {
            element = (Container)element.getParent();
        }
        unregisterRecursive(element);
    }

    /**
     * Children are removed before the element itself. Non-Container children are skipped together
     * with everything below them.
     */
    private void unregisterRecursive(Container element) {
        if (element.hasChildren()) {
            for (int ii = 0; ii < element.getChildNodes().getCount(); ii++) {
                BookmarkElement child = element.getChildNodes().get(ii);
                if (child instanceof Container) {
                    unregisterRecursive((Container)child);
                }
            }
        }
        this.shapeMap.remove(element);
    }
}
