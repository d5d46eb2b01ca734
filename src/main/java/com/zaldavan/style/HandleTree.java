/*
 * Keeps a side tree of handle nodes for numbered blocks (node type 18 with numbering), made on
 * first request and cached by block. Each ListEntry handle has a NumberEntry child for the block's
 * title style, then one LabelEntry for each layer of each of the block's ranges. Each entry holds
 * its text in a Document3, and that text can be written back to the style objects. Copying a block
 * also copies its handle and points the copy at the cloned block. Static lookups walk up through
 * parents to the nearest handle of a given kind.
 */
package com.zaldavan.style;

import imaging.Cast;

import java.util.HashMap;
import java.util.Map;

class HandleTree {

        /**
         * Created when the first handle is made; its document both parents every handle and serves
         * as the Context for new ones, and it stays null until then.
         */
        private Section tree;
        /**
         * Raw map from block node to its ListEntry handle, created on first use; removeHandle
         * returns early while it is null.
         */
        private Map cache;
        
        
        /**
         * Handles report node type 35. The visitor entry points throw
         * UnsupportedOperationException, so handle nodes cannot be walked by an ElementVisitor.
         */
        private abstract class HandleBase extends BookmarkSource {
            
            protected HandleBase(Context ctx) {
                
                super(ctx);
            }
            
            
            abstract BookmarkElement getNode();
            
            abstract void buildText();
            
            abstract void replaceNode(BookmarkElement node);
            
            /**
             * 0 for ListEntry, 1 for NumberEntry, 2 for LabelEntry; findHandleOfKind matches on
             * these values.
             */
            abstract int kind();
            
            
            @Override
            public boolean accept(ElementVisitor visitor) {
                
                throw new UnsupportedOperationException();
            }
            
            
            @Override
            int checkBefore(ElementVisitor visitor) {
                
                throw new UnsupportedOperationException();
            }
            
            
            @Override
            int checkAfter(ElementVisitor visitor) {
                
                throw new UnsupportedOperationException();
            }
            
            
            @Override
            public int getNodeType() {
                
                // asHandle tests for this type before casting.
                return 35;
            }
        }
        
        
        private class ListEntry extends HandleBase {
            
            private Block node;
            
            
            ListEntry(Context context, Block node) {
                
                super(context);
                
                this.node = node;
                
                // build runs only after node is set, because it reads the block's numbering and
                // ranges.
                build(context);
            }
            
            
            /**
             * The order is fixed, with the number entry first and then labels in range and layer
             * order; refresh depends on this same order.
             */
            private void build(Context context) {
                
                // Numbers
                appendChild(new NumberEntry(context, this.node.getNumbering().getTitleStyle()));
                
                // Labels
                for (DataSeries2 list: RangeUtils.getRanges(this.node))
                    for (PathSegment range: list.getLayers())
                        appendChild(new LabelEntry(context, range));
            }
            
            
            /**
             * buildText casts every child to ValueEntry, so only value entries may be added.
             */
            @Override
            boolean acceptChild(BookmarkElement node) {
                
                return node instanceof ValueEntry;
            }
            
            
            @Override
            void buildText() {
                
                for (BookmarkElement child = getFirstChild(); child != null; child = child.getNextSibling())
                    ((ValueEntry)child).buildText();
            }
            
            
            @Override
            void replaceNode(BookmarkElement node) {
                
                // Used after a copy so the copied handle, and its children through refresh, refer
                // to the cloned block and not to the original.
                this.node = (Block)node;
                
                refresh();
            }
            

            /**
             * Rebinds by position: the first child gets the new title style, and each later
             * sibling gets the next layer, walking ranges and layers in the same order build used.
             */
            private void refresh() {
                
                NumberEntry number = (NumberEntry)getFirstChild();
                number.setNumber(this.node.getNumbering().getTitleStyle());
                
                BookmarkElement child = number.getNextSibling();
                
                for (DataSeries2 g: RangeUtils.getRanges(this.node))
                    for (PathSegment r: g.getLayers()) {
                        
                        ((LabelEntry)child).setLabel(r);
                        
                        child = child.getNextSibling();
                    }
            }
            
            
            @Override
            BookmarkElement getNode() {
                
                return this.node;
            }
            
            
            @Override
            int kind() {
                
                return 0;
            }
        }
        
        
        private abstract class ValueEntry extends HandleBase {
            
            protected ValueEntry(Context context, String text) {
                
                super(context);
             
                initText(context, text);
            }
            
            
            /**
             * The text lives in a Document3 child, which is what getTextContent reads back in
             * buildText.
             */
            private void initText(Context context, String text) {
                
                Document3 document = new Document3(context);
                document.appendChild(new TextElement2(context, text));
                
                appendChild(document);
            }
            
            
            @Override
            boolean acceptChild(BookmarkElement node) {
                
                // Only the Document3 built in initText is expected here.
                return node.getNodeType() == 8;
            }
            
            
            @Override
            void buildText() {
                
                // The last character of the text content is dropped before storing, so a content
                // of "ab" plus one trailing character stores "ab". An empty content makes
                // substring throw StringIndexOutOfBoundsException.
                String text = getTextContent();
                
                setText(text.substring(0, text.length() - 1));
            }
            
            
            protected abstract void setText(String text);
            
            
            @Override
            void replaceNode(BookmarkElement node) {
                
                // Value entries are never retargeted directly; ListEntry.refresh calls setNumber
                // or setLabel on them.
                throw new UnsupportedOperationException();
            }
            
            
            @Override
            BookmarkElement getNode() {
                
                // Returns null, so getRoot on a value entry yields null; only ListEntry handles
                // are registered in the cache.
                return null;
            }
        }


        private class NumberEntry extends ValueEntry {
            
            private TitleStyle number;
            
            
            NumberEntry(Context context, TitleStyle number) {
                
                super(context, number.getText());
                
                this.number = number;
            }
            
            
            @Override
            protected void setText(String text) {
                
                // Writes edited text into the shared title style object, not into a copy.
                this.number.setText(text);
            }


            @Override
            int kind() {
                
                return 1;
            }
            
            
            TitleStyle getNumber() {
                
                return this.number;
            }
            
            
            void setNumber(TitleStyle number) {
                
                this.number = number;
            }
        }

        
        private class LabelEntry extends ValueEntry {
            
            private PathSegment label;
            
            
            LabelEntry(Context context, PathSegment label) {
                
                super(context, label.getName());
                
                this.label = label;
            }
            
            
            @Override
            protected void setText(String text) {
                
                // Writes edited text into the path segment's name.
                this.label.setName(text);
            }


            @Override
            int kind() {
                
                return 2;
            }
            
            
            PathSegment getLabel() {
                
                return this.label;
            }
            
            
            void setLabel(PathSegment label) {
                
                this.label = label;
            }
        }

        
        BookmarkElement getOrCreateHandle(BookmarkElement node) throws Exception {
            
            // Returns null for anything that is not a block, or for a block without numbering;
            // callers treat null as "no handle".
            if (node.getNodeType() != 18)
                return null;
            
            Block form = (Block)node;
            
            if (!form.hasNumbering())
                return null;
        
            HandleBase handle = null;
            
            // When the map has just been created it is empty, so the lookup is skipped.
            if (this.cache == null)
                this.cache = new HashMap();
            else
                handle = (HandleBase)this.cache.get(node);
            
            if (handle == null) {
                
                if (this.tree == null)
                    this.tree = new Section();
                
                // The new handle builds its number and label children at once, using the tree's
                // document as their context.
                handle = new ListEntry((Context) this.tree.getDocument(), form);
                register(handle);
            }
            
            return handle;
        }
        
        
        private void register(HandleBase handle) {
            
            // Appends the handle under the tree document and keys it by its block, so later
            // lookups by that block find it.
            this.tree.getDocument().appendChild(handle);
            this.cache.put(handle.getNode(), handle);
        }


        BookmarkElement copy(BookmarkElement node, boolean toEnd, NodeCloner cloner) throws Exception {
            
            // Top-level copies expand handles, so each copied numbered block gets its own handle.
            return copyTree(node, toEnd, true, cloner);
        }
        
        
        private BookmarkElement copyTree(BookmarkElement node, boolean toEnd, boolean expandHandles, NodeCloner cloner) throws Exception {
            
            // The clone is shallow, and the cloner records the old-to-new mapping before any
            // children are copied.
            BookmarkElement newNode = node.cloneNode(false);
            cloner.updateMapping(node, newNode);
            
            // Recursive calls always pass toEnd as true, so once a composite is copied its whole
            // subtree is copied.
            if (toEnd && node.isComposite()) {
                
                BookmarkSource parent = (BookmarkSource)newNode;
                
                for (BookmarkElement child = ((BookmarkSource)node).getFirstChild(); child != null; child = child.getNextSibling()) {
                    
                    BookmarkElement newChild = copyTree(child, true, expandHandles, cloner);
                    parent.appendChildNode(newChild);
                }
            }
            
            if (expandHandles && node.isComposite()) {
                
                // This may create a handle for the original block as a side effect if none exists
                // yet.
                BookmarkElement handle = getOrCreateHandle(node);
                
                if (handle != null) {
                    
                    // Handle content is copied with expansion off, so nodes inside the handle do
                    // not spawn further handles. The copy is then pointed at the cloned block and
                    // cached under it.
                    HandleBase newHandle = (HandleBase)copyTree(handle, true, false, cloner);
                    newHandle.replaceNode(newNode);
                    
                    register(newHandle);
                }
            }
            
            return newNode;
        }
        
        
        static BookmarkElement getRoot(BookmarkElement node) {
            
            // Only works when node is itself a handle; it does not search parents, unlike
            // getOwner.
            HandleBase handle = asHandle(node);
                
            return handle != null ? handle.getNode() : null;
        }
        
        
        void unlink(BookmarkElement node) {
            
            // Unlink writes each entry's edited text back before removal; discard drops the handle
            // without writing.
            removeHandle(node, true);
        }


        void discard(BookmarkElement node) {
            
            removeHandle(node, false);
        }


        private void removeHandle(BookmarkElement node, boolean isCopied) {
            
            if (this.cache == null)
                return;
            
            HandleBase handle = (HandleBase)this.cache.get(node);
            
            if (handle != null)
                disposeHandle(handle, isCopied);
        }


        void clearAll() {
            
            if (this.tree == null)
                return;
            
            // The next sibling is saved first because disposing a handle removes it from the
            // document and would break the walk.
            for (BookmarkElement node = this.tree.getDocument().getFirstChild(); node != null;) {
                
                BookmarkElement nextNode = node.getNextSibling();
                
                HandleBase handle = asHandle(node);
                
                // Only handles whose block is no longer attached are disposed, and their text is
                // written back first.
                if (handle != null && !handle.getNode().isAttached())
                    disposeHandle(handle, true);
                
                node = nextNode;
            }
        }


        private void disposeHandle(HandleBase handle, boolean isCopied) {
            
            // buildText has to run while the children still hold the text, before remove.
            if (isCopied)
                handle.buildText();
            
            handle.remove();
            this.cache.remove(handle.getNode());
        }


        Section getTree() {
            
            return this.tree;
        }
        
        
        private static HandleBase findHandleOfKind(BookmarkElement node, int kind) {
            
            // Walks from node up to the root and returns the first handle of the given kind. For a
            // text element inside a NumberEntry, the path is text, Document3, then NumberEntry
            // (kind 1), then ListEntry (kind 0). getNumberValue therefore stops at the
            // NumberEntry, and getOwner goes on to the ListEntry.
            for (; node != null; node = node.getParent()) {
                
                HandleBase handle = asHandle(node);
                
                if (handle != null && handle.kind() == kind)
                    return handle;
            }
            
            return null;
        }
        
        
        static TitleStyle getNumberValue(BookmarkElement node) {
            
            HandleBase handle = findHandleOfKind(node, 1);
            
            return handle != null ? ((NumberEntry)handle).getNumber() : null;
        }
        
        
        static PathSegment getLabel(BookmarkElement node) {
            
            HandleBase handle = findHandleOfKind(node, 2);
            
            return handle != null  ? ((LabelEntry)handle).getLabel() : null;
        }
        
        
        static BookmarkElement getOwner(BookmarkElement node) {
            
            HandleBase handle = findHandleOfKind(node, 0);
            
            return handle != null ? handle.getNode() : null;
        }
        
        
        private static HandleBase asHandle(BookmarkElement node) {
            
            // Checks the type code before casting, so non-handle nodes give null without a cast.
            return node.getNodeType() == 35 ? Cast.as(node, HandleBase.class) : null;
        }
    }
