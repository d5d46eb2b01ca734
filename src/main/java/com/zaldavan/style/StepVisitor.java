/*
 * Base visitor that groups the CellField (type 22), NestedField (type 23) and Drawable nodes met
 * during a walk into matches and passes each match to onMatch. visit(CellField) and
 * visit(NestedField) push accepted nodes onto a stack. visit(Drawable) pops a NestedField and then
 * a CellField from the top, checks that they share the Drawable's start and pass the id filter,
 * and sets them as the current parts while onMatch runs. A CellRange saves this state on visit and
 * restores it on leave, so its contents are matched on a separate stack. The static helpers run
 * ObjectCollector or KeyedCollector over a node and return what they gathered.
 */
package com.zaldavan.style;

import imaging.ArgumentChecks;
import imaging.ReversedStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

abstract class StepVisitor extends ElementVisitor {
    
    private ReversedStack stack;
    
    private int[] allowedIds;
    
    private boolean matchAll;
    
    private CellField currentNode;
    
    private NestedField currentContext;
    
    private Drawable currentScope;
    
    private FieldBase currentStep;
    
    private ReversedStack savedStack;
    
    private CellField savedNode;
    
    private NestedField savedContext;
    
    private Drawable savedScope;
    
    private FieldBase savedStep;
    
    private ArrayList savedLevels = new ArrayList();
    
    protected StepVisitor(int[] allowedIds) {
        this.stack = new ReversedStack();
        this.savedStack = new ReversedStack();
        this.allowedIds = allowedIds;
        // A null or empty id array means every field type matches.
        this.matchAll = allowedIds == null || allowedIds.length == 0;
    }
    
    protected StepVisitor() {
        this((int[])null);
    }
    
    static StepList collectObjects(BookmarkElement source) {
        // This form forces collection, so nested matches are kept too; ObjectCollector's own
        // no-argument constructor defaults to not forcing.
        return collectObjects(source, true);
    }
    
    static StepList collectObjects(BookmarkElement source, boolean force) {
        return collectObjects(source, force, null);
    }
    
    static StepList collectObjects(BookmarkElement source, boolean force, int[] allowedIds) {
        ObjectCollector v = new ObjectCollector(force, allowedIds);
        v.accept(source);
        return v.getCollected();
    }
    
    static HashMap mapByKey(BookmarkElement source) {
        KeyedCollector v = new KeyedCollector();
        v.accept(source);
        return v.getByKey();
    }
    
    void accept(BookmarkElement t) {
        try {
            t.accept(this);
        } catch (Exception e) {
            // Checked exceptions from the element's accept are wrapped in RuntimeException, so
            // accept, visitAll and the walker's callbacks fail unchecked.
            throw new RuntimeException(e);
        }
    }
    
    void visitAll(ArrayList elements) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            BookmarkElement element = (BookmarkElement) it.next();
            this.accept(element);
        }
    }
    
    void walk(ListItemSource source) throws Exception {
        new Walker(source, this).start();
    }
    
    @Override
    public int visit(CellField node) throws Exception {
        if (node.acceptsFilter(this)) {
            stack.push(node);
        }
        return 0;
    }
    
    @Override
    public int visit(NestedField ctx) throws Exception {
        if (ctx.acceptsFilter(this)) {
            stack.push(ctx);
        }
        return 0;
    }
    
    @Override
    public int visit(Drawable scope) throws Exception {
        if (!scope.acceptsFilter(this)) {
            return 0;
        }
        // The NestedField is taken first because it was pushed after its CellField. It may be
        // absent, but without a CellField on top the Drawable yields no match.
        NestedField ctx = (NestedField) popNodeOfType(23);
        CellField node = (CellField) popNodeOfType(22);
        if (node == null) {
            return 0;
        }
        if (!matchesScope(node, ctx, scope)) {
            return 0;
        }
        currentNode = node;
        currentContext = ctx;
        this.currentScope = scope;
        onMatch();
        // All current parts are cleared after onMatch, including the step built on demand, so
        // getCurrentStep never hands one match's step to the next.
        currentNode = null;
        currentContext = null;
        this.currentScope = null;
        currentStep = null;
        return 0;
    }
    
    // Saves the current match state while a nested range is visited.
    @Override
    public int visit(CellRange range) {
        // The outer saved state is kept per level, so nested cell ranges restore it on leave.
        savedLevels.add(new Object[] { savedNode, savedContext, savedScope, savedStep, savedStack });
        this.savedNode = currentNode;
        this.savedContext = currentContext;
        this.savedScope = currentScope;
        this.savedStep = currentStep;
        this.savedStack = stack;
        // Nulling the current parts and starting an empty stack keeps nodes inside the range from
        // pairing with nodes outside it.
        currentNode = null;
        currentContext = null;
        currentScope = null;
        currentStep = null;
        this.stack = new ReversedStack();
        return 0;
    }
    
    @Override
    public int leave(CellRange range) {
        currentNode = savedNode;
        currentContext = savedContext;
        currentScope = savedScope;
        currentStep = savedStep;
        this.stack = savedStack;
        // Each visit pushed one saved level; popping it here restores the saved fields for any
        // enclosing range.
        if (!savedLevels.isEmpty()) {
            Object[] prev = (Object[]) savedLevels.remove(savedLevels.size() - 1);
            savedNode = (CellField) prev[0];
            savedContext = (NestedField) prev[1];
            savedScope = (Drawable) prev[2];
            savedStep = (FieldBase) prev[3];
            savedStack = (ReversedStack) prev[4];
        }
        return 0;
    }
    
    private boolean matchesScope(CellField node, NestedField ctx, Drawable scope) {
        if (!NodeTypes.sameStart(node, scope)) {
            return false;
        } else if (ctx != null && !NodeTypes.sameStart(node, ctx)) {
            return false;
        } else {
            // The node's field type code is searched across the whole allowedIds array.
            return matchAll ? true : ArgumentChecks.indexOf(allowedIds, node.getIndex(), 0, allowedIds.length) != -1;
        }
    }
    
    @Override
    boolean visitsNestedContent() {
        return false;
    }
    
    private BookmarkElement popNodeOfType(int type) {
        BookmarkElement found = null;
        if (stack.getCount() > 0) {
            BookmarkElement top = (BookmarkElement) stack.peek();
            // Only the top of the stack is examined; a node of another type there blocks the pop
            // rather than being skipped over.
            if (top != null && top.getNodeType() == type) {
                found = (BookmarkElement) stack.pop();
            }
        }
        return found;
    }
        
    protected abstract void onMatch() throws Exception;
    
    protected FieldBase getCurrentStep() throws Exception {
        if (this.currentStep == null) {
            // The step is created on first request within a match and reused after that, so
            // onMatch code that never asks for it never builds one.
            this.currentStep = StepFactory.createStep(currentNode, currentContext, currentScope);
        }
        return this.currentStep;
    }
    
    protected int getCurrentType() {
        return currentNode.getIndex();
    }
    
    protected boolean hasStacked() {
        return stack.getCount() > 0;
    }

    private class Walker extends NodeWalker {
        
        private StepVisitor owner;
        
        Walker(ListItemSource source, StepVisitor visitor) {
            super(source);
            owner = visitor;
        }
        
        void start() throws Exception {
            walk();
        }
        
        @Override
        protected void onLeaf() {
            // Leaf and entered nodes both go to the owning visitor's accept, so every node the
            // walker reaches is visited.
            owner.accept(current());
        }
        
        @Override
        protected void onEnter() {
            owner.accept(current());
        }
        
    }
}
