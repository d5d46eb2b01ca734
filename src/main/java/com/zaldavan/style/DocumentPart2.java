/*
 * A document part (node type 29) whose only allowed children are node type 30 items, read through
 * getFirst, getLast and findByKey. Each instance also carries an EffectList2 that buildText
 * creates lazily and caches, and a Context reference set through setSettingsRef. Cloning drops
 * both, so the copy builds its own set.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

public class DocumentPart2 extends Document2<Shape2> {

    private Context settingsRef;
    private EffectList2 headerFooterSet;

    @Override
    public int getNodeType() {
        return 29;
    }

    @Override
    FontScheme getLayout() {
        return null;
    }

    @Override
    void onInitialize() {
    }

    @Override
    void onFinalize() {
    }

    @Override
    boolean isInitialized() {
        return false;
    }

    public EffectList2 buildText() {
        // Created on the first call and reused afterward, so all callers share one set per part.
        if (this.headerFooterSet == null) {
            this.headerFooterSet = new EffectList2(this);
        }
        return this.headerFooterSet;
    }

    public Shape2 getFirst() {
        // 0 asks for the first node of type 30; getLast passes -1 for the last.
        return (Shape2) getNodeAt(30, 0, false);
    }

    public Shape2 getLast() {
        return (Shape2) getNodeAt(30, -1, false);
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }

    @Override
    boolean acceptChild(BookmarkElement child) {
        return child.getNodeType() == 30;
    }

    @Override
    BookmarkElement cloneNode(boolean includeParent, CopyOptions options) throws Exception {
        DocumentPart2 clone = (DocumentPart2) super.cloneNode(includeParent, options);
        // Cleared so the clone starts with no cached set and no settings reference; buildText then
        // makes a set tied to the clone.
        clone.headerFooterSet = null;
        clone.settingsRef = null;
        return clone;
    }

    /**
     * Finds the child with the given order and names.
     * @param type the order to match.
     * @param category the category to match, or null to match any.
     * @param name the name to match.
     * @return the matching Shape2, or null if none is found.
     */
    public Shape2 findByKey(int type, String category, String name) {
        // Returns the first match in iteration order, so with duplicate keys the later children
        // are never reached.
        for (Shape2 headerFooter : this) {
            if (headerFooter.getOrder() == type) {
                if (category == null || StringUtils2.equals(headerFooter.getCategory(), category)) {
                    if (StringUtils2.equals(headerFooter.getName(), name)) {
                        return headerFooter;
                    }
                }
            }
        }
        return null;
    }

    Context getSettingsRef() {
        return this.settingsRef;
    }

    void setSettingsRef(Context settingsRef) {
        this.settingsRef = settingsRef;
    }
}
