/*
 * Searches a node tree by visiting it, finding either a named node by id or alternative name, or
 * an indexed node by id. Each static finder builds a finder, lets the start node accept it and
 * returns what was recorded, or null when nothing matched. Named nodes are checked in both visit
 * and leave, but a name match counts only in visit when mode is 0 and only in leave when mode is
 * 1; id matches count in either. A match is signalled with 2, anything else with 0.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class NodeFinder extends ElementVisitor {
    private int index;
    private String name;
    private boolean named;
    private boolean byName;
    private int mode;
    private NamedNode2 foundNamed;
    private IndexedNode2 foundIndexed;

    /**
     * Id searches set mode to 1, but mode only matters for name searches.
     */
    private NodeFinder(int id, boolean named) {
        this.index = id;
        this.named = named;
        name = "";
        byName = false;
        mode = 1;
    }

    /**
     * index -1 is never compared, since name searches skip the id test.
     */
    private NodeFinder(String name, boolean named, int options) {
        index = -1;
        this.named = named;
        this.name = name;
        byName = true;
        mode = options;
    }

    /**
     * Named nodes are compared by getId; indexed nodes are ignored because named is true.
     */
    static NamedNode2 findByIndex(BookmarkElement from, int id) throws Exception {
        NodeFinder finder = new NodeFinder(id, true);
        from.accept(finder);
        return finder.foundNamed;
    }

    /**
     * Compares against getAltName, not getName; options chooses the callback that may match, and
     * values other than 0 or 1 match nothing.
     */
    static NamedNode2 findByName(BookmarkElement from, String name, int options) throws Exception {
        NodeFinder finder = new NodeFinder(name, true, options);
        from.accept(finder);
        return finder.foundNamed;
    }

    static IndexedNode2 findIndexed(BookmarkElement from, int id) throws Exception {
        // Only this finder rejects a null start node; the other two call accept on it directly.
        if (from == null) {
            throw new IllegalArgumentException("node");
        }
        NodeFinder finder = new NodeFinder(id, false);
        from.accept(finder);
        return finder.foundIndexed;
    }

    @Override
    int leave(NamedNode2 node) {
        // Mode 1 name matches happen here, in the callback that NamedBookmarkNode's accept uses.
        if (named &&
                    (
                            (!byName &&
                                    index == node.getId()) || (
                                                                      byName && mode == 1 &&
                                                                StringUtils2
                                                                                .equals(name,
                                                                                        node.getAltName())))) {
            foundNamed = node;
            return 2;
        }
        return 0;
    }

    @Override
    int leave(IndexedNode2 node) {
        // Indexed nodes match only in id searches started by findIndexed.
        if (!named &&
                    index == node.getId()) {
            foundIndexed = node;
            return 2;
        }
        return 0;
    }

    @Override
    int visit(NamedNode2 node) {
        // Mode 0 name matches happen here, in the callback that NamedFieldNode's accept uses.
        if (named &&
                    (
                            (!byName &&
                                    index == node.getId()) || (
                                                                      byName && mode == 0 &&
                                                                StringUtils2
                                                                                .equals(name,
                                                                                        node.getAltName())))) {
            foundNamed = node;
            return 2;
        }
        return 0;
    }

    @Override
    int visit(IndexedNode2 node) {
        if (!named &&
                    index == node.getId()) {
            foundIndexed = node;
            return 2;
        }
        return 0;
    }
}
