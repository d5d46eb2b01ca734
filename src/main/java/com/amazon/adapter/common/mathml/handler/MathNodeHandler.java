package com.amazon.adapter.common.mathml.handler;

import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.content.text.position.model.TextPosition;
import com.amazon.diagnostics.MathSpeechException;
import com.amazon.render.model.content.node.ContainerNode;
import com.amazon.render.model.content.node.ContentDocument;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.style.Style;
import com.amazon.render.model.content.type.ContentFormat;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleMap;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts one math node of the source in stages: prepare, transform, convert, postProcess and
 * finish, called in that order. The elements that a handler builds are kept with their offsets
 * from the handler's position, in the order they were built, and each is appended to the
 * output's math root (its body while there is none) as it is kept.
 */
public abstract class MathNodeHandler {
    protected final SourceNode node;
    protected final MathHandlerFactory factory;
    protected final MathContext context;
    /**
     * Insertion order is what lets currentEntry find the last element built. Putting an existing
     * key again updates its offset but keeps its first place.
     */
    protected final Map<ContainerNode, Integer> elementOffsets = new LinkedHashMap<>() {
        @Override
        public Integer put(ContainerNode element, Integer offset) {
            // The math root is looked up on every put, so elements kept before one exists go to
            // the body. A put that only updates an existing key appends the element again.
            ContainerNode mathRoot = getOutput().getMathRoot();
            (mathRoot != null ? mathRoot : getOutput().getBody()).append(element);
            return super.put(element, offset);
        }
    };

    protected MathNodeHandler(SourceNode node, MathHandlerFactory factory, MathContext context) {
        this.node = node;
        this.factory = factory;
        this.context = context;
    }

    public abstract void prepare() throws MathSpeechException;

    public abstract void transform() throws MathSpeechException;

    public abstract void convert() throws MathSpeechException;

    public abstract void postProcess() throws MathSpeechException;

    public abstract void finish() throws MathSpeechException;

    protected ContentDocument getOutput() {
        return context.getDocument();
    }

    /**
     * @return the position of the handled node: its source id, at the offset of the last element
     *         built so far (0 before the first)
     */
    protected TextPosition getPosition() {
        // Example: a node with id "p1" whose last element sits at offset 5 gives "p1:5". A node
        // with no id gives "null:0".
        return new TextPosition(node.getId(), elementOffsets.isEmpty() ? 0 : currentEntry().getValue());
    }

    /**
     * @return the last element built, with its offset; null before the first
     */
    protected Map.Entry<ContainerNode, Integer> currentEntry() {
        // The map has no direct access to its last entry, so this walks all of them each time.
        Map.Entry<ContainerNode, Integer> last = null;
        for (Map.Entry<ContainerNode, Integer> entry : elementOffsets.entrySet()) {
            last = entry;
        }
        return last;
    }

    /**
     * Reads the CSS declarations of the node's style attribute; declarations of properties that
     * have no style key are skipped.
     *
     * @return the style, or null when the node has no style attribute
     */
    protected Style resolveStyle() {
        Node domNode = node.getDomNode();
        // Non-element nodes, such as text, carry no attributes and get no style.
        if (!(domNode instanceof Element) || !((Element) domNode).hasAttribute("style")) {
            return null;
        }
        StyleResolver resolver = context.getRegistry().getStyleResolver();
        StyleMap properties = new StyleMap();
        // Example: "color: red; bogus; font-size:2em" keeps color and font-size. "bogus" has no
        // colon and is skipped, and so are empty parts.
        for (String declaration : ((Element) domNode).getAttribute("style").split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // Only the first colon splits, so a colon inside a value stays in the value. Only the
            // name is trimmed; the value reaches parseValue with its spaces.
            StyleKey key = StyleKey.forName(declaration.substring(0, colon).trim());
            if (key != null) {
                properties.put(key, resolver.parseValue(declaration.substring(colon + 1)));
            }
        }
        // An attribute with no usable declaration still gives an empty Style, not null.
        return new Style(null, properties);
    }

    /**
     * Gives the element the node's style, or an empty style when the node has none.
     */
    protected void applyStyles(ContentElement element) {
        Style style = resolveStyle();
        element.setStyle(style != null ? style : new Style(null, new StyleMap()));
    }

    /**
     * @return a copy of the style for an element of the given format, which the original's later
     *         changes do not reach
     */
    protected Style convertStyle(Style style, ContentFormat format) {
        // The properties are copied into a new map, but the parent is the original's own.
        StyleMap properties = new StyleMap();
        properties.putAll(style.getProperties());
        return new Style(style.getParent(), properties);
    }
}
