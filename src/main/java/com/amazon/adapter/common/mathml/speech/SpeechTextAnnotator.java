/*
 * Attaches accessibility annotations to a math element: an alt-text entry holding a spoken
 * description and a MathML entry holding the parent node's data-mathml attribute. The spoken text
 * comes from a JSON mapping file keyed by a node's source id; failing that, from accessible-name
 * attributes on div or svg nodes; and failing that, from a fixed default. The map, its loaded flag
 * and its path are static and shared by all instances, so an annotate call with a different path
 * clears the map for every instance.
 */
package com.amazon.adapter.common.mathml.speech;

import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.logging.ConversionLogger;
import com.amazon.logging.ConversionLoggerFactory;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.model.value.StyleValue;
import com.amazon.conversion.constants.ErrorCode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpeechTextAnnotator implements AnnotationHandler {

    /**
     * Attributes are tried in this order and the first one present wins, except aria-labelledby,
     * which falls through when it resolves to no text.
     */
    private final List<String> accessibleNameAttributes;

    /**
     * Only nodes with these names are searched for accessible-name attributes.
     */
    private final List<String> containerNodeNames = new ArrayList<String>();

    /**
     * Maps a node's source id to its speech text; stays null until a non-empty path is loaded.
     */
    private static Map<String, String> speechTextMap;

    private static final String DEFAULT_NAME = "no accessible name found.";

    /**
     * Set only once a JSON file has been read; stays false for a null or empty path.
     */
    private static boolean speechMapLoaded = false;

    /**
     * The path the current map belongs to; a call with a different path triggers a reset.
     */
    private static String speechMapFile;

    /** An instance of Logger. */
    private static final ConversionLogger log = ConversionLoggerFactory.getLogger();

    public SpeechTextAnnotator() {
        containerNodeNames.add("div");
        containerNodeNames.add("svg");
        accessibleNameAttributes = new ArrayList<String>();
        accessibleNameAttributes.add("aria-labelledby");
        accessibleNameAttributes.add("aria-label");
        accessibleNameAttributes.add("aria-details");
        accessibleNameAttributes.add("alttext");
        accessibleNameAttributes.add("alt");
    }

    private static synchronized void resetSpeechMap() {
        speechTextMap = null;
        speechMapLoaded = false;
    }

    /**
     * This is synchronized so that the map is built at most once per mapping file across threads. When the path is
     * null or empty it returns without setting the loaded flag, so every later annotate call tries
     * again and logs again.
     */
    private static synchronized void loadSpeechMap(String speechTextMappingFile) {
        // A changed path, including a change to null, drops the current map so the new file is
        // read; for example, calls with a.json and then b.json load each file in turn.
        if (!Objects.equals(speechTextMappingFile, speechMapFile)) {
            resetSpeechMap();
            speechMapFile = speechTextMappingFile;
        }
        if (speechTextMappingFile == null || speechTextMappingFile.isEmpty()) {
            log.warn(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "No speech text mapping file provided");
            return;
        }

        // Only load the map once
        if (speechTextMap != null || speechMapLoaded) {
            return;
        }

        // The map is created before reading, so entries are added straight into the shared map.
        speechTextMap = new HashMap<>();

        try {
            File file = new File(speechTextMappingFile);
            ObjectMapper mapper = new ObjectMapper();

            // The JSON must be an object whose values are arrays of string-to-string objects; only
            // the "mathNodes" array is used, with each entry's source-id field as the key and its
            // "speech" field as the value.
            Map<String, List<Map<String, String>>> result =
                mapper.readValue(file, new TypeReference<Map<String, List<Map<String, String>>>>() {});

            List<Map<String, String>> mathNodes = result.get("mathNodes");
            if (mathNodes != null) {
                // With duplicate ids the last entry's speech wins; an entry missing a field stores
                // a null key or value.
                mathNodes.forEach(mathNode ->
                    speechTextMap.put(mathNode.get("amzn-src-id"), mathNode.get("speech"))
                );
                log.info(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                       "Successfully loaded " + mathNodes.size() + " speech text mappings");
            } else {
                log.warn(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "No mathNodes found in JSON file");
            }

            // The flag is set even when mathNodes is absent, so that file is not read again.
            speechMapLoaded = true;
        } catch (IOException e) {
            log.error(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                    new String[]{"Failed to load speech text mapping: " + e.getMessage()});
            // Read and parse failures are logged and rethrown unchecked, ending the current
            // annotate call before any annotation is set.
            throw new RuntimeException("Failed to load speech text mapping: " + e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void annotate(SourceNode node, StyleResolver styleResolver, ContentElement mathElement, String speechTextMappingFile) {
        // The flag and path are read without a lock, so this is only a quick check; loadSpeechMap
        // checks again while holding the lock.
        if (!speechMapLoaded || !Objects.equals(speechTextMappingFile, speechMapFile)) {
            loadSpeechMap(speechTextMappingFile);
        }

        // Annotation needs the DOM parent and its data-mathml attribute; without either, the
        // element is left unannotated, although the map may already have been loaded.
        Node parent = node.getDomNode().getParentNode();
        if (parent == null) {
            return;
        }

        String mathml = getMathmlAttribute(parent);
        if (mathml == null) {
            return;
        }

        String accessibleName = getAccessibleName(node.getDomNode());
        List<StyleValue> annotations = buildAnnotations(styleResolver, accessibleName, mathml);
        mathElement.getInlineStyles().put(StyleKey.ANNOTATION, styleResolver.createList(annotations));
    }

    private String getMathmlAttribute(Node parent) {
        Node mathmlNode = parent
                .getAttributes()
                .getNamedItem("data-mathml");
        if (mathmlNode != null) {
            return mathmlNode.getNodeValue();
        }
        return null;
    }

    private String getAccessibleName(Node node) {
        // The mapping file takes priority: if the node's source id is in the map, its speech text
        // is used even when the node also has aria or alt attributes.
        if (speechTextMap != null && node.getAttributes() != null) {
            Node nodeId = node.getAttributes().getNamedItem("amzn-src-id");
            if (nodeId != null) {
                String speechText = speechTextMap.get(nodeId.getNodeValue());
                if (speechText != null) {
                    return speechText;
                }
            }
        }

        // Falls back to attributes on the node, then to the fixed default, so the result is never
        // null.
        String attrValue = findAttribute(node, accessibleNameAttributes);
        if (attrValue != null) {
            return attrValue;
        }
        return DEFAULT_NAME;
    }

    private List<StyleValue> buildAnnotations(StyleResolver styleResolver, String name, String mathml) {
        List<StyleValue> annotations = new ArrayList<StyleValue>();
        // Alt text always comes first in the list and MathML second.
        annotations.add(buildAnnotation(styleResolver, StyleKey.ALT_TEXT, name));
        annotations.add(buildAnnotation(styleResolver, StyleKey.MATH_ML, mathml));
        return annotations;
    }

    /**
     * Builds an annotation.
     *
     * @param styleResolver The style resolver.
     * @param type          The type of annotation.
     * @param content       The content of the annotation.
     * @return The annotation carrier.
     */
    private StyleValue buildAnnotation(StyleResolver styleResolver, StyleKey type, String content) {

        // Each annotation is a struct with a type field holding the key's name and a content field
        // holding the text.
        StyleValue carrier = styleResolver.createStruct();
        StyleMap annotationAttrs = carrier.getStructFields();
        annotationAttrs.put(
                StyleKey.ANNOTATIONTYPE,
                styleResolver.createValue(type.getName()));
        annotationAttrs.put(StyleKey.CONTENT, styleResolver.createValue(content));
        return carrier;
    }

    private String findAttribute(Node node, List<String> attributes) {
        // Nodes not named div or svg return null without checking any attribute, so they get the
        // default name unless the map supplies one.
        if (containerNodeNames.contains(node.getNodeName())) {
            for (String attribute : attributes) {
                Node attributeNode = node
                        .getAttributes()
                        .getNamedItem(attribute);
                if (attributeNode != null) {
                    // aria-labelledby holds id references rather than text, so it is resolved to
                    // the referenced elements' text; if that yields nothing, the next attribute in
                    // the list is tried.
                    if ("aria-labelledby".equals(attribute)) {
                        String label = resolveLabelledBy(node, attributeNode.getNodeValue());
                        if (label != null) {
                            return label;
                        }
                        continue;
                    }
                    return attributeNode.getNodeValue();
                }
            }
        }
        return null;
    }

    private String resolveLabelledBy(Node node, String idRefs) {
        Node doc = node.getOwnerDocument();
        if (doc == null || idRefs == null) {
            return null;
        }
        StringBuilder label = new StringBuilder();
        // Ids are split on runs of whitespace after trimming; for example " a  b " gives a and b,
        // and the label joins their trimmed text with single spaces. Ids that match nothing or
        // have blank text are skipped, and an empty attribute yields one empty id, which is
        // skipped too.
        for (String id : idRefs.trim().split("\\s+")) {
            Node target = id.isEmpty() ? null : findById(doc, id);
            if (target != null && target.getTextContent() != null) {
                String text = target.getTextContent().trim();
                if (!text.isEmpty()) {
                    if (label.length() > 0) {
                        label.append(' ');
                    }
                    label.append(text);
                }
            }
        }
        // Null when no id contributed text, letting findAttribute move on to the next attribute.
        return label.length() > 0 ? label.toString() : null;
    }

    /**
     * Depth-first search from the given node in document order, returning the first element whose
     * id attribute equals the id.
     */
    private static Node findById(Node node, String id) {
        if (node.getNodeType() == Node.ELEMENT_NODE && id.equals(((Element) node).getAttribute("id"))) {
            return node;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = findById(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
