package com.zaldavan.style;

/**
 * Where a content control's content comes from: a source whose node holds the content (a whole
 * document, node type 1, or a single node) that refreshing the control inserts into it.
 */
class SdtDefinition {
    private final Source source;

    /**
     * Kept as given; nothing is copied or checked.
     */
    SdtDefinition(Source source) {
        this.source = source;
    }

    Source getSource() {
        return source;
    }

    static class Source {
        private final SourceNode node;

        Source(SourceNode node) {
            this.node = node;
        }

        SourceNode getNode() {
            return node;
        }
    }

    static class SourceNode {
        private final BookmarkElement content;

        /**
         * Holds the content node itself, not a copy.
         */
        SourceNode(BookmarkElement content) {
            this.content = content;
        }

        BookmarkElement getContent() {
            return content;
        }
    }
}
