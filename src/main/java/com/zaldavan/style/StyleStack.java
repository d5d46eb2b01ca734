/*
 * Tracks background-color declarations down an element nesting as a stack of ValueChain states,
 * and applies the current state to inline, block and padding targets. pushStyle builds a new state
 * from the current one and the element's background-color; popStyle drops the top and ignores an
 * empty stack. currentState falls back to a new state with null primary and secondary when the
 * stack is empty or the top is flagged. applyImageData sets or clears a render background from a
 * CSS value.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.ReversedStack;

class StyleStack {
    private ReversedStack states;

    StyleStack() {
        states = new ReversedStack();
    }

    void applyInlineStyle(StyleOutput style) throws Exception {
        if (!currentState().isPrimaryNull() && !currentState().matchesParent()) {
            currentState().getPrimary().applyStyle(style);
        }
    }

    void applyBlockStyle(CharacterFormat charFormat) throws Exception {
        if (!currentState().isSecondaryNull() && !currentState().matchesSecondary()) {
            currentState().getSecondary().applyColorValue(charFormat);
        }
    }

    void applyPaddingStyle(Block2 blockFormat) throws Exception {
        if (!currentState().isPrimaryNull() && !currentState().matchesParent()) {
            currentState().getPrimary().applyLayout(blockFormat);
        }
    }

    void pushStyle(ElementEntry state) {
        // A null entry pushes nothing, so the caller must not pop for it.
        if (state == null) return;
        PropertyApplier parentStyle = Cast.cast(state.getRuleSet().getDeclaration("background-color"), PropertyApplier.class);
        // For html and body, background-color never replaces the inherited primary and secondary.
        boolean isRoot = "html".equals(state.element.getLocalName()) || "body".equals(state.element.getLocalName());
        PropertyApplier primary = currentState().getPrimary();
        PropertyApplier secondary = currentState().getSecondary();
        if (!isRoot && parentStyle != null) {
            // A marked element's color becomes primary and clears secondary; an unmarked one keeps
            // primary and sets secondary.
            if (state.marked) {
                primary = parentStyle;
                secondary = null;
            } else {
                secondary = parentStyle;
            }
        }

        ValueChain states = new ValueChain(primary, secondary, isRoot, currentState(), isBodyOrTable(state));
        this.states.push(states);
    }

    void popStyle() {
        if (states.getCount() == 0) return;
        states.pop();
    }

    void applyImageData(Context render, byte[] tag, Declaration2 parent) throws Exception {
        if (parent == null) return;

        CssValue pair = parent.getValue().getValue();
        // For a type 6 value the bytes must pass normalization. The background Block is created on
        // first need, then its image data receives the bytes and its fill type is set to 2.
        if (pair.getType() == 6) {
            if (tag == null || !isValidImage(tag)) {
                return;
            }
            if (render.getBackground() == null) {
                render.setBackground(new Block(render, 1));
            }

            render.getBackground().getImageData().isEncoded(tag);
            render.getBackground().getShapeFill().setFillType(2);
        } else if (pair.isEqualTo(CssValue.NONE)) {
            if (render.getBackground() == null || !render.getBackground().hasImage()) {
                render.assignBackground((Block) null);
            }
        }
    }

    private static boolean isValidImage(byte[] tag) throws Exception {
        // Any exception from normalizeBytes counts as an invalid image.
        try {
            ImageResource.normalizeBytes(tag);
            return true;
        } catch (Exception err) {
            return false;
        }
    }

    private static boolean isBodyOrTable(ElementEntry state) {
        return "body".equals(state.element.getLocalName()) || "table".equals(state.element.getLocalName());
    }

    private ValueChain currentState() {
        // The fallback state is built anew on each call, so nothing is shared between calls.
        return states.getCount() == 0 || ((ValueChain) states.peek()).isFlagged() ? new ValueChain(null, null, true, null, true) : ((ValueChain) states.peek());
    }
}
