/*
 * Turns a field range into a shape edit according to the field type held by the begin marker. The
 * range runs begin marker, separator, result nodes, end marker. Most handlers move result nodes
 * out of the field to just before the begin marker, adjust the shape they find or create, and then
 * delete the range from begin to end marker with FieldRemover. This leaves the shape in place of
 * the field.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.UriUtils;

class ShapeEditDispatcher {
    static void dispatchEdit(FieldGroup group, Block form, EditRequest edit) throws Exception {
        // Field types without a case are left untouched.
        switch (group.getBeginMarker().getIndex()) {
            case FieldType.FIELD_EQUATION:
                OleFieldHandler.handle(group);
                break;
            case FieldType.FIELD_EMBED:
            case FieldType.FIELD_OCX:
                applyFieldUpdate(group, form);
                break;
            case FieldType.FIELD_INCLUDE_PICTURE:
                // A deferred edit leaves INCLUDEPICTURE fields as they are.
                if (!edit.isDeferred()) {
                    createShape(group);
                }
                break;
            case FieldType.FIELD_LINK:
                applyTextLayout(group, form);
                break;
            case FieldType.FIELD_HYPERLINK:
                applyTextProps(group);
                break;
            case FieldType.FIELD_QUOTE:
                resetShape(group);
                break;
            case FieldType.FIELD_SHAPE:
                commitShape(group, edit.getListener());
                break;
        }
    }

    /**
     * Moves a HYPERLINK field's link onto a lone shape, but only when it is the single node between
     * the field separator and its end marker (the reverse of HyperlinkReader2).
     */
    private static void applyTextProps(FieldGroup group) throws Exception {
        // A field without a separator has no result to look at.
        if (group.getSeparator() == null) {
            return;
        }
        BookmarkElement o = group.getSeparator().getNextSibling();
        if (o instanceof Container && o.getNextSibling() == group.getEndMarker()) {
            Container container = (Container)o;
            Hyperlink2 sa = Hyperlink2.parse(group.getResultText());
            // The link target is stored as the address with the location appended as a fragment.
            container.setProperty(898, UriUtils.appendFragment(sa.getAddress(), sa.getLocation()));
            // The target frame and the tip are copied only when present.
            if (Checks.hasText(sa.getTarget())) {
                container.setProperty(4120, sa.getTarget());
            }
            if (Checks.hasText(sa.getTooltip())) {
                container.setProperty(909, sa.getTooltip());
            }
            removeTrailingNodes(group);
        }
    }

    /**
     * Acts only when the first result node is a Container carrying attribute 780; otherwise the
     * field stays in the document.
     */
    private static void resetShape(FieldGroup group) throws Exception {
        Container o = Cast.cast(group.getSeparator().getNextSibling(), Container.class);
        if (o != null
                && o.getAttributes().containsKey(780)) {
            removeNodesUntil(group, null);
            FieldRemover.deleteRange(group.getBeginMarker(), true, group.getEndMarker(), true, 0);
        }
    }

    private static void commitShape(FieldGroup group, ChangeListener listener) throws Exception {
        // The shape is the last node of type 17 or 18 in the result. When none exists, or the
        // markers have different parents, the field is kept.
        Container o = removeNodesUntil(group, listener);
        if (o != null) {
            if (!o.isInline()) {
                o.setWrapType(WrapType.INLINE);
            }
            FieldRemover.deleteRange(group.getBeginMarker(), true, group.getEndMarker(), true, 0);
        }
    }

    /**
     * Inserts a new 1 by 1 inline Block of type 75 before the begin marker when the result holds
     * no shape. This includes the case where the markers have different parents and nothing was
     * moved. The new Block is then resized from its image when the end marker is not terminal and
     * image bytes are available.
     */
    private static void createShape(FieldGroup group) throws Exception {
        IncludePictureSource source = IncludePictureSource.from(group.getResultText());
        Container o = removeNodesUntil(group, null);
        if (o == null) {
            Block form = new Block(group.getBeginMarker().getDocument(),
                    75);
            group.getBeginMarker().getParent().insertBefore(form, group.getBeginMarker());
            form.setWidth(1.0);
            form.setHeight(1.0);
            form.setWrapType(WrapType.INLINE);
            form.getImageData().setFilePath(source.getPath());
            if (!group.getEndMarker().isTerminal()) {
                byte[] bits = form.getImageData().getRawBytes();
                if (bits != null) {
                    ImageFrame frame = ImageFormats.readInfo(bits);
                    double scale = computeScale(frame);
                    form.setWidth(scale * frame.getWidthInUnits());
                    form.setHeight(scale * frame.getHeightInUnits());
                }
            }
        } else if (o instanceof Block) {
            Block form = (Block)o;
            if (!form.isInline()) {
                form.setWrapType(WrapType.INLINE);
            }
            // An existing Block keeps its stored image, and a cid URI path is not copied onto it.
            if (!form.getImageData().hasBytes() && !UriUtils.isCidUri(source.getPath())) {
                form.getImageData().setFilePath(source.getPath());
            }
        }
        // Runs in every branch, so the field code is always removed after an INCLUDEPICTURE edit.
        FieldRemover.deleteRange(group.getBeginMarker(), true, group.getEndMarker(), true, 0);
    }

    /**
     * Each axis gets a shrink ratio only if it exceeds its limit, and the smaller ratio wins, so
     * images are never enlarged. For example, 19380 by 6780 gives scaleW 0.5 and scaleH 1, so the
     * result is 0.5.
     */
    private static double computeScale(ImageFrame frame) {
        double maxWidth = 9690.0;
        double maxHeight = 13560.0;
        double scaleW = 1.0d;
        if (frame.getWidthAtScale() > maxWidth) {
            scaleW = maxWidth / frame.getWidthAtScale();
        }
        double scaleH = 1.0d;
        if (frame.getHeightAtScale() > maxHeight) {
            scaleH = maxHeight / frame.getHeightAtScale();
        }
        return scaleW < scaleH ? scaleW : scaleH;
    }

    private static void applyFieldUpdate(FieldGroup group, Block form) throws Exception {
        if (form == null) {
            return;
        }
        // OCX fields get kind 201 and embed fields get -2. Without an inner embedded object the
        // form is set to type 75 instead.
        int kind = group.getBeginMarker().getIndex() == FieldType.FIELD_OCX ? 201 : -2;
        if (group.getSeparator().getInner() != null) {
            form.setShapeType(kind);
            form.getOleObject().setEmbeddedObject(group.getSeparator().getInner());
            LinkCommand attrs = LinkCommand.parse(group.getResultText());
            form.getOleObject().setProgId(attrs.getLabel());
        } else {
            form.setShapeType(75);
        }
        removeTrailingNodes(group);
    }

    private static void applyTextLayout(FieldGroup group, Block form) throws Exception {
        if (form == null) {
            return;
        }
        LinkCommand attrs = LinkCommand.parse(group.getResultText());
        // A parsed height of 3 leaves both the form and the field unchanged.
        if (attrs.getHeight() == 3) {
            return;
        }
        form.setShapeType(-2);
        if (group.getSeparator().getInner() != null) {
            form.getOleObject().setEmbeddedObject(group.getSeparator().getInner());
        }
        OleObject oo = form.getOleObject();
        oo.setProgId(attrs.getLabel());
        oo.setLinkPath(attrs.getUrl());
        oo.setUpdateAutomatically(attrs.isHighlighted());
        oo.setLocked(group.getBeginMarker().isLocked());
        oo.setSourceWidth(attrs.getHeight());
        if (Checks.hasText(attrs.getTitle())) {
            oo.setIconFile(attrs.getTitle());
        }
        removeTrailingNodes(group);
    }

    /**
     * Requires a non-null separator, which is read before the parent check. Nodes are moved in
     * order, each placed just before the begin marker, so their relative order is kept.
     */
    private static Container removeNodesUntil(FieldGroup group, ChangeListener listener) {
        BookmarkElement o = group.getSeparator().getNextSibling();
        Container targetNode = null;
        if (group.getBeginMarker().getParent() != group.getEndMarker().getParent()) {
            ReportLogger.addTypedMessage(listener, WarningSource.VALIDATOR, "Invalid SHAPE field could not be parsed.", new Object[0]);
            return null;
        }
        while (o != group.getEndMarker()) {
            // The next sibling is read before the move, because insertBefore detaches the node
            // from its place after the separator.
            BookmarkElement next = o.getNextSibling();
            if (o.getNodeType() == 18 || o.getNodeType() == 17) {
                targetNode = (Container)o;
            }
            group.getBeginMarker().getParent().insertBefore(o, group.getBeginMarker());
            o = next;
        }
        return targetNode;
    }

    /**
     * Each pass takes whatever now follows the separator. Text-like nodes and shape nodes of type
     * 17 or 18 are moved out in order. The first other node, or the end of the siblings, ends the
     * loop and the field range is deleted.
     */
    private static void removeTrailingNodes(FieldGroup group) throws Exception {
        while (true) {
            BookmarkElement o = group.getSeparator().getNextSibling();
            if (o == null || (!NodeTypes.isTextLike(o) && o.getNodeType() != 18 && o.getNodeType() != 17)) {
                FieldRemover.deleteRange(group.getBeginMarker(), true, group.getEndMarker(), true, 0);
                return;
            } else {
                group.getBeginMarker().getParent().insertBefore(o, group.getBeginMarker());
            }
        }
    }
}
