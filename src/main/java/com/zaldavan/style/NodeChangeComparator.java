/*
 * Handles matched pairs of bookmark elements and logs each pair. When both elements are of node
 * type 27, they are treated as ListUtil links. If their content is identical, the changes are
 * applied through FootnoteWriter with the options; any difference records the pair with addPair
 * instead. Pairs of other node types are only logged.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class NodeChangeComparator extends PairCollector {
    NodeChangeComparator(RevisionOptions options) {
        super(options);
    }

    @Override
    protected void applyPair(BookmarkElement first, BookmarkElement second) throws Exception {
        logMessage(StringUtils2.format("{{Markup}} '{0}' -> '{1}'", new Object[]{first, second}));
        if (first.getNodeType() == 27 && second.getNodeType() == 27) {
            ListUtil firstLink = (ListUtil)first;
            ListUtil secondLink = (ListUtil)second;
            if (sameNodeContent(firstLink, secondLink)) {
                FootnoteWriter.applyChanges(firstLink, secondLink, this.getContextRef());
            } else {
                this.addPair(firstLink, secondLink);
            }
        }

    }

    /**
     * Equal only when element names, URIs, attribute counts, and each attribute's name, namespace
     * and value match position by position. The same attributes in a different order count as
     * different.
     */
    private static boolean sameNodeContent(ListUtil first, ListUtil second) {
        if (!StringUtils2.equals(first.getElement(), second.getElement())) {
            return false;
        } else if (!StringUtils2.equals(first.getUri(), second.getUri())) {
            return false;
        } else if (first.getProperties().size() != second.getProperties().size()) {
            return false;
        } else {
            for(int i = 0; i < first.getProperties().size(); ++i) {
                XmlAttribute firstAttribute = first.getProperties().get(i);
                XmlAttribute secondAttribute = second.getProperties().get(i);
                if (!StringUtils2.equals(firstAttribute.getName(), secondAttribute.getName())) {
                    return false;
                }

                if (!StringUtils2.equals(firstAttribute.getNamespace(), secondAttribute.getNamespace())) {
                    return false;
                }

                if (!StringUtils2.equals(firstAttribute.getValue(), secondAttribute.getValue())) {
                    return false;
                }
            }

            return true;
        }
    }
}
