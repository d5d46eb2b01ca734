/*
 * Builds a tree of Node4 nodes over field units and evaluates them in passes 0 to 3. Replay turns
 * an element's fields into top-level nodes through prepare, which creates them while busy so
 * nothing is reused. For each pass, runPasses sets depth, notifies the listeners, fires the link
 * set for that pass, and sweeps the tree, classifying each node and emitting the ready ones.
 * finishAll then releases pending units, detaches the name resolver and flushes the factory if
 * something was emitted. The IndexResolver in config is either given at construction (hasConfig)
 * or created on first need from the root context's factory.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ArgumentChecks;
import imaging.ListUtils;
import imaging.OsFontConfig;

/*
 * TreeCompiler 将单元构建为节点树，并分多遍处理这些节点。
 */
final class TreeCompiler extends NodeList5 {
    private IndexResolver config;
    /**
     * Units added by register; released and cleared by flushPending.
     */
    private ArrayList pending;
    /**
     * The first Context seen through setRoot; later contexts are ignored.
     */
    private Context root;
    private ListenerRegistry resolver;
    private ListenerChain listeners;
    private HandlerHub dispatch;
    private boolean strict;
    private ServiceHolder holder;
    /**
     * The current pass number; classifyNode compares node levels with it, and applyAction
     * registers against it.
     */
    private int depth = 0;
    /**
     * Set when a node is emitted on a compiler built without a config; it makes flushBuffer run.
     */
    private boolean needsFlush;
    private boolean hasConfig;
    private boolean busy;

    TreeCompiler() {
        this(null, false);
    }

    /**
     * A config carrying its own ServiceHolder makes this compile share that holder's link set;
     * otherwise a new holder is used.
     */
    private TreeCompiler(IndexResolver config, boolean strict) {
        this.config = config;
        this.hasConfig = config != null;
        this.strict = strict;
        this.listeners = new ListenerChain();
        this.dispatch = new HandlerHub(this);
        this.holder = (config != null && config.getType() != null)
                ? config.getType()
                : new ServiceHolder();
    }

    static void compileOp(FieldBase o) throws Exception {
        compileWithConfig(o, null);
    }

    /*
     * 使用指定配置编译并返回输出标志位。
     */
    private static int compileWithConfig(FieldBase o, IndexResolver config) throws Exception {
        TreeCompiler compiler = new TreeCompiler(config, false);
        Node4 node = compiler.prepare(o);

        if (node == null)
            return 0;

        compiler.runPasses(0, 3);
        compiler.finishAll();

        return node.getOutFlags();
    }

    /*
     * 对整个 BookmarkElement 执行标准编译。
     */
    static void compileUnit(BookmarkElement t) throws Exception {
        TreeCompiler compiler = new TreeCompiler();
        compileUnitWith(t, compiler);
    }

    /**
     * Built with strict set, so isExcludedByFlag can keep nodes from compiling.
     */
    static void compileUnitLenient(BookmarkElement t) throws Exception {
        TreeCompiler compiler = new TreeCompiler(null, true);
        compileUnitWith(t, compiler);
    }

    /*
     * 使用给定的编译器实例对 BookmarkElement 执行完整编译流程。
     */
    private static void compileUnitWith(BookmarkElement t, TreeCompiler compiler) throws Exception {
        compiler.replayUnit(t);
        compiler.runPasses(0, 3);
        compiler.finishAll();
    }

    /*
     * 处理 ArrayList 中的所有单元。
     */
    void processList(ArrayList list) throws Exception {
        runList(list);
        runPasses(0, 1);
        flushPending();
    }

    /*
     * 完成编译过程。
     */
    void finish() throws Exception {
        runPasses(2, 3);
        finishAll();
    }

    /*
     * 回放 BookmarkElement 为节点树。
     */
    private void replayUnit(BookmarkElement t) {
        new ReplayTask(this).accept(t);
    }

    /*
     * 回放 ArrayList 中的单元。
     */
    private void runList(ArrayList list) {
        new ReplayTask(this).visitAll(list);
    }

    /**
     * The node may be null when the unit was dropped; completeNode clears busy in both cases.
     */
    private Node4 prepare(FieldBase o) throws Exception {
        beginPass();
        Node4 node = Node4.fromUnit(o, this);
        completeNode(node);
        return node;
    }

    /*
     * 标记正在创建节点。
     */
    private void beginPass() {
        busy = true;
    }

    /**
     * A field that writes its new result begins here: its old result is removed (a separator is
     * made when it has none), as the text result does (DeferredAction.execute), and nodes are built
     * as beginPass does until endUpdate: the fields it inserts are new, so Node4 reuses none of its
     * children for them.
     */
    void beginUpdate(FieldBase field) throws Exception {
        beginPass();
        field.ensureSeparator(true);
        field.removeRange(1);
    }

    /**
     * Ends the busy state that beginUpdate began, so children can be reused again.
     */
    void endUpdate() {
        busy = false;
    }

    /**
     * The first completed node's context becomes root if none was set. A node needing recompute
     * gets a releaser registered for pass 3.
     */
    private void completeNode(Node4 node) throws Exception {
        busy = false;

        if (node == null)
            return;

        Context ctx = node.getUnit().getContext();
        setRoot(ctx);

        if (node.needsRecompute()) {
            applyActionAt(new ConditionalReleaser(ctx, !strict), 3);
        }
    }

    /*
     * 设置根上下文，仅在首次调用时生效。
     */
    private void setRoot(Context context) {
        if (root == null) {
            root = context;
        }
    }

    /*
     * 依次执行 [from, to] 区间内的各遍。
     */
    private void runPasses(int from, int to) throws Exception {
        // The range is inclusive. Example: runPasses(0, 3) with no listeners runs passes 0, 2 and
        // 3, since isPassEnabled returns true for pass 1.
        for (int pass = from; pass <= to; pass++) {
            if (isPassEnabled(pass))
                continue;

            // depth is set before the listeners and link set fire, so actions registered while the
            // pass runs see the new pass.
            depth = pass;
            listeners.notifyPass(depth);
            getLinkSet().fireAll(depth);
            processChildren(this);
        }
    }

    /*
     * 返回 true 时跳过该遍；第 1 遍在没有监听器时跳过。
     */
    private boolean isPassEnabled(int pass) {
        switch (pass) {
            default:
                return false;
            case 1:
                return listeners.isEmpty();
        }
    }

    /*
     * 处理节点的所有子节点，重复遍历直到所属单元报告完成。
     */
    private boolean processChildren(NodeList5 list) throws Exception {
        // A list with no children counts as fully handled.
        if (!list.hasChildren())
            return true;

        // Reset on each sweep, so the result reflects only the final sweep: true when every
        // visited node was classified 0 or 1. Subtree roots and deleted nodes are passed over. For
        // the compiler itself checkDone ends after one sweep; for a node the unit is advanced and
        // its children are swept again until the unit reports done.
        boolean allDone;

        do {
            allDone = true;

            for (Node4 node : (Iterable<Node4>) list) {
                if (node.isSubtreeRootFlag() || node.isDeletedFlag())
                    continue;

                processNode(node);

                if (!handleNode(node)) {
                    allDone = false;
                }
            }
        } while (!checkDone(list));

        return allDone;
    }

    /*
     * 检查节点是否已完成处理。
     */
    private boolean checkDone(NodeList5 list) throws Exception {
        if (list == this)
            return true;

        Node4 node = (Node4) list;

        if (node.getUnit().isDone())
            return true;

        node.getUnit().advance();
        return false;
    }

    /*
     * 处理单个节点，递归处理子节点。
     */
    private void processNode(Node4 node) throws Exception {
        // Once a node is complete it is not revisited.
        if (node.isCompleteFlag())
            return;

        boolean parentPending = hasPendingParent(node);

        // A pending unit with no pending ancestor gets an extra sweep of its children first; the
        // index records which sweep is running, 0 during the first and 1 after it.
        if (!parentPending && node.getUnit().isPending()) {
            node.setIndex(0);
            processChildren((NodeList5) node);
            node.setIndex(1);
        }

        if (!processChildren((NodeList5) node))
            return;

        // The level is raised and the node marked complete only when all children were handled and
        // no ancestor is pending.
        if (!parentPending) {
            node.updateLevel();
        }
    }

    /*
     * 检查节点是否有待处理的父节点。
     */
    private static boolean hasPendingParent(Node4 node) throws Exception {
        // Walks up from the node. For each pending ancestor it calls beginRecheck and then asks
        // whether that ancestor can apply the action of the child directly below it on the path.
        // The first refusal returns true.
        Node4 child = node;

        for (Node4 parent = node.getRealParent(); parent != null; child = parent, parent = parent.getRealParent()) {
            if (parent.getUnit().isPending()) {
                parent.getUnit().beginRecheck();

                if (!parent.getUnit().canApply(child.getAction())) {
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * 根据分类结果解析节点。
     */
    private boolean handleNode(Node4 node) throws Exception {
        int code = classifyNode(node);
        // The kind is stored so that hasUnresolvedChild on an ancestor can see that this node was
        // deferred.
        node.setKind(code);

        switch (code) {
            default:
                throw new IllegalArgumentException();

            case 0:
                resolveNode(node);
                // FALL_FROM_CASE
            case 1:
                return true;

            case 2:
                return false;
        }
    }

    /*
     * 对节点进行分类：0 表示立即解析，1 表示无需处理，2 表示留待后续处理。
     */
    private int classifyNode(Node4 node) throws Exception {
        // The checks run in this order. A level above the current pass defers the node (level 1
        // waits for pass 1). Pinned nodes resolve next. Recompute needs or deferred descendants
        // defer the node. A pending ancestor that refuses means no work. Otherwise an incomplete
        // node defers, and a complete one resolves.
        if (node.getLevel() > depth)
            return 2;

        if (node.isPinnedFlag())
            return 0;

        if (node.needsRecompute())
            return 2;

        if (hasUnresolvedChild(node))
            return 2;

        if (hasPendingParent(node))
            return 1;

        if (!node.isCompleteFlag())
            return 2;

        return 0;
    }

    /*
     * 检查节点是否有未解析的子节点。
     */
    private static boolean hasUnresolvedChild(Node4 node) {
        // Reads the kinds stored by earlier classification; nodes never classified still have kind
        // 0.
        for (Node4 child : (Iterable<Node4>) node) {
            if (child.getKind() == 2)
                return true;

            if (hasUnresolvedChild(child))
                return true;
        }

        return false;
    }

    /*
     * 解析节点，必要时创建处理器。
     */
    private void resolveNode(Node4 node) throws Exception {
        // Needs root to be set, which prepare, register and resolveName do.
        if (shouldCreateHandler(node)) {
            config = root.getFactory().create(holder);
        }

        // The node is emitted directly when there is no usable handler or the handler does not
        // accept the unit; the second argument is true for top-level nodes.
        if (!canUseHandler(node) || !config.accepts(node.getUnit(), !node.isProxied())) {
            emitNode(node);
        }
    }

    /*
     * 判断是否应为当前节点创建新的处理器。
     */
    private boolean shouldCreateHandler(Node4 node) {
        // A handler is created at most once, only when none was given, for unflagged units whose
        // root is batch or whose type is an auto field.
        if (hasConfig)
            return false;

        if (config != null)
            return false;

        if (node.getUnit().isFlagged())
            return false;

        return root.isBatch() || FieldTypes.isAutoField(node.getUnit().getTypeCode());
    }

    /*
     * 检查是否可以使用当前处理器。
     */
    private boolean canUseHandler(Node4 node) {
        if (config == null)
            return false;

        // A config given at construction serves only nested or local nodes; a config created here
        // serves any node.
        return !hasConfig || node.isProxied()
                || node.isLocalFlag();
    }

    /*
     * 编译节点对应的单元并返回输出标志位。
     */
    private static int emitNode(Node4 node) throws Exception {
        // A skipped node is not compiled, but section-type nodes are still rebound and each node
        // is finalized. The returned outFlags serve resolveMode as its mode.
        TreeCompiler compiler = node.getOwner();

        if (!compiler.shouldSkip(node)) {
            node.getUnit().enter();

            if (compileGuarded(node.getUnit())) {
                compiler.markDone(node);
            }

            node.getUnit().exit();
        }

        if (FieldTypes.isSectionType(node.getUnit().getTypeCode())) {
            compiler.rebindNode(node);
        }

        finalizeNode(node);
        return node.getOutFlags();
    }

    /*
     * 判断是否应跳过节点发射。
     */
    private boolean shouldSkip(Node4 node) {
        return isBlockedByMode(node) || isExcludedByFlag(node);
    }

    private boolean isBlockedByMode(Node4 node) {
        // Without a config, flagged units are blocked unless their type is a flag type. With a
        // config, a unit is blocked unless it or a descendant is a container type. Unflagged units
        // without a config are not blocked.
        if (node.getUnit().isFlagged() && !hasConfig) {
            if (!FieldTypes.isFlagType(node.getUnit().getTypeCode()))
                return true;

            return false;
        }

        return hasConfig && !hasLockedDescendant(node);
    }

    private boolean hasLockedDescendant(Node4 node) {
        if (FieldTypes.isContainerType(node.getUnit().getTypeCode())) {
            return true;
        }

        if (node.hasChildren()) {
            Iterator iterator = node.iterator();

            while (iterator.hasNext()) {
                if (hasLockedDescendant((Node4) iterator.next())) {
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * 根据标志判定是否排除节点发射。
     */
    private boolean isExcludedByFlag(Node4 node) {
        // Applies only in strict mode: flagged units must be of option type and unflagged ones of
        // required type, or they are excluded.
        return strict && (node.getUnit().isFlagged()
                ? !FieldTypes.isOptionType(node.getUnit().getTypeCode())
                : !FieldTypes.isRequiredType(node.getUnit().getTypeCode()));
    }

    /*
     * 编译期间临时切换为该单元的设置，结束后恢复原值。
     */
    private static boolean compileGuarded(FieldBase o) throws Exception {
        String s = lookupKey(o);
        if (s == null) {
            return compileBody(o);
        }

        // No switch happens when the wanted tag equals the current one; the finally block restores
        // the previous tag even if compileBody throws.
        String previous = OsFontConfig.getLocaleTag();
        if (imaging.StringUtils2.equals(previous, s)) {
            return compileBody(o);
        }

        OsFontConfig.setLocaleFromTag(s);
        try {
            return compileBody(o);
        } finally {
            OsFontConfig.setLocaleFromTag(previous);
        }
    }

    private static String lookupKey(FieldBase o) throws Exception {
        // No tag is returned when the context's font lookup is empty, when the field has no \@
        // switch, is not a key type and is neither SET nor IF, or when the start's language value
        // is 1024.
        if (o.getContext().getFontLookup().size() == 0) {
            return null;
        }

        int code = FieldType.parseFieldType(o.getDescriptor().getInfo().getId());
        if (!o.getFieldCode().hasSwitch("\\@") && !FieldTypes.isKeyType(o.getTypeCode())
                && code != FieldType.FIELD_SET && code != FieldType.FIELD_IF)
            return null;

        int d = o.getStart().getProperties().getLanguage();
        if (d == 1024) {
            return null;
        }

        return LanguageCodes.getName(d, true);
    }

    private static boolean compileBody(FieldBase o) throws Exception {
        // Units between start and end are gathered, without duplicates, before the result runs; a
        // field code with an error renders that error instead of resolving.
        ArrayList list = collectUnits(o);

        FieldResult r = o.getFieldCode().hasError()
                ? new ValueRenderer(o, (o.getFieldCode().getError()))
                : o.resolveResult();

        // With node flag bit 2 nothing is executed. The call counts as done, and sets unit flag 1,
        // only when the cell is attached and something lies between start and end.
        if ((o.getNode().getFlags() & 2) != 0) {
            if (!o.isCellDetached() && o.getStart().getNextSibling() != o.getEnd()) {
                o.setFlag(1);
                return true;
            }

            return false;
        }

        if (r == null)
            return false;

        // The gathered units are put back before the end marker after the result executes; the
        // true return makes emitNode call markDone.
        r.execute();

        notifyUnits(o, list);

        return true;
    }

    private static ArrayList collectUnits(FieldBase o) throws Exception {
        if (o.isCellDetached())
            return new ArrayList();

        return DuplicateRemover.removeDuplicates(new ListItemSource(o.getStart(), o.getEnd()));
    }

    private static void notifyUnits(FieldBase o, ArrayList list) {
        for (BookmarkElement t : (ArrayList<BookmarkElement>) list) {
            // Inserting each one before the end marker keeps the collected order.
            o.getEnd().getParent().insertBefore(t, o.getEnd());
        }
    }

    /**
     * Sets outFlag bit 1 here and bit 2 on each ancestor; a nested node that is not skipped also
     * performs its DeferredAction, clearing its parent's parameters.
     */
    private void markDone(Node4 node) throws Exception {
        if (!hasConfig) {
            needsFlush = true;
        }

        node.addOutFlags(1);

        if (node.isProxied() && !ValueCheck.isSkipped(node.getUnit())) {
            node.getAction().perform();
        }
    }

    private void rebindNode(Node4 node) throws Exception {
        // Each match in range 1 is cloned after the previous clone, so clones appear in match
        // order after this node.
        new RebindTask(node).walk(node.getUnit().getRange(1));
        markDone(node);
    }

    /**
     * Busy is set around cloneAt and cleared in completeNode, which also sets root and can
     * register a recompute releaser.
     */
    private Node4 cloneNode(Node4 node, FieldBase o) throws Exception {
        beginPass();
        Node4 clone = node.cloneAt(o);
        completeNode(clone);
        return clone;
    }

    /*
     * 最终化节点状态。
     */
    private static void finalizeNode(Node4 node) throws Exception {
        // The deleted mark makes processChildren skip the node. Top-level nodes also detach every
        // unit in their subtree except subtree roots, and leave the compiler's list.
        node.markDeleted();
        applyFlags(node);

        if (!node.isProxied()) {
            finishSubtree(node);
            NodeList5.unlink(node);
        }
    }

    /*
     * 完成子树处理。
     */
    private static void finishSubtree(Node4 node) throws Exception {
        if (node.hasChildren()) {
            for (Node4 child : (Iterable<Node4>) node) {
                finishSubtree(child);
            }
        }

        if (!node.isSubtreeRootFlag()) {
            node.getUnit().detach();
        }
    }

    /*
     * 根据标志设置应用节点的标记。
     */
    private static void applyFlags(Node4 node) throws Exception {
        // The frame is the shared paragraph when start and end lie in the same one, otherwise
        // null. Flag bit 1 processes spacing; bit 8 with an unrendered, applicable shared
        // paragraph marks it dirty and commits the ancestors.
        Document3 frame = (node.getUnit().getStart().getParentParagraph() == node.getUnit().getEnd().getParentParagraph())
                ? node.getUnit().getStart().getParentParagraph()
                : null;

        boolean hasClean = (node.getFlags() & 1) != 0;
        if (hasClean) {
            SpacingHelper.processSpacing(node.getUnit());
        }

        if (frame != null && (node.getFlags() & 8) != 0) {
            if (!frame.isRendered() && StyleFactory.isApplicable(frame)) {
                frame.markDirty();
                node.commitPending();
            }
        }

        node.clearFlags();
    }

    void applyOption(FieldBase o, boolean processed) throws Exception {
        Node4 node = o.getNode();
        // Area 0 sets bit 2 on the node and its ancestors, which buildResult reads as the
        // range-or-empty mode.
        node.addOutFlags(0);

        if (processed) {
            markDone(node);
        }

        if (node.isProxied() && !node.isAnchoredFlag()) {
            node.getRealParent().getUnit().clearParameters();
        }
    }

    /*
     * 创建编译结果。
     */
    static ScopedCursor compile(FieldBase o, IndexResolver config) throws Exception {
        ScopedCursor r = buildResult(o, config);

        if (o.hasNode()) {
            finalizeNode(o.getNode());
        }

        return r;
    }

    /*
     * 构建编译结果，根据模式返回游标范围。
     */
    private static ScopedCursor buildResult(FieldBase o, IndexResolver config) throws Exception {
        // Checked in order: a source range gives mode 2. A detached cell, mode 0, or a skipped
        // unit give null. Composite units or mode bit 2 give range-or-empty with mode 1. Otherwise
        // range 1 with mode 0 is used. Example: outFlags 3 (emitted, plus applyOption) has bit 2,
        // so range-or-empty is used.
        ListItemSource source = o.getSourceRange();

        if (source != null)
            return new ScopedCursor(source, 2);

        if (o.isCellDetached())
            return null;

        int mode = resolveMode(o, config);

        if (mode == 0)
            return null;

        if (ValueCheck.isSkipped(o))
            return null;

        if (o.isComposite() || (mode & 2) != 0)
            return new ScopedCursor(o.getRangeOrEmpty(), 1);

        return new ScopedCursor(o.getRange(1), 0);
    }

    /*
     * 解析编译模式。
     */
    private static int resolveMode(FieldBase o, IndexResolver config) throws Exception {
        // A unit with no node gets its own compiler run; one with a node is emitted in this tree.
        if (!o.hasNode())
            return compileWithConfig(o, config);

        return emitNode(o.getNode());
    }

    /*
     * 完成所有编译操作，释放或刷新资源。
     */
    private void finishAll() throws Exception {
        // Pending units are released first, then the name resolver is detached, and the factory is
        // flushed last.
        flushPending();
        releaseResolver();
        flushBuffer();
    }

    /*
     * 释放挂起的单元。
     */
    private void flushPending() throws Exception {
        if (pending == null || pending.size() == 0)
            return;

        Iterator iterator = pending.iterator();

        while (iterator.hasNext()) {
            ((FieldBase) iterator.next()).release();
        }

        pending.clear();
    }

    private void releaseResolver() {
        if (resolver == null)
            return;

        resolver.detach();
        resolver = null;
    }

    private void flushBuffer() throws Exception {
        // Runs only after an emit on a compiler without a given config, and only for a batch root.
        if (!needsFlush)
            return;

        if (root.isBatch()) {
            root.getFactory().flush();
        }
    }

    /*
     * 应用编译动作到当前深度。
     */
    void applyAction(Releasable action) throws Exception {
        applyActionAt(action, depth);
    }

    /*
     * 应用编译动作到指定深度。
     */
    void applyActionAt(Releasable action, int pass) throws Exception {
        // An action for the current pass is released at once once the link set accepts it; the
        // link set keeps actions for other passes.
        if (getLinkSet().register(pass, action) && pass == depth)
            action.release();
    }

    /*
     * 注册编译单元，加入挂起列表。
     */
    void register(FieldBase o) throws Exception {
        // Also records root, so a later resolveNode or flushBuffer has a context.
        setRoot(o.getContext());

        if (pending == null) {
            pending = new ArrayList();
        }

        ListUtils.addAndGetIndex(pending, o);
    }

    /*
     * 按名称解析；需要时创建 ListenerRegistry。
     */
    BookmarkRange resolveName(Context ctx, String s) throws Exception {
        // The resolver is created once, attached to root, reused for later names and detached in
        // finishAll.
        setRoot(ctx);

        if (resolver == null) {
            resolver = new ListenerRegistry();
            resolver.attach(root);
        }

        return resolver.getLinkPair(s);
    }

    /*
     * 释放 BookmarkElement 中指定类型的单元。
     */
    static void compileWithFlags(BookmarkElement t, int... typeIds) throws Exception {
        // Only replays and releases matching units; no passes run and finishAll is not called.
        if (typeIds == null || typeIds.length == 0)
            return;

        TreeCompiler compiler = new TreeCompiler();
        compiler.replayUnit(t);
        markMatching(compiler, typeIds);
    }

    /*
     * 释放类型匹配的单元，其余节点继续向下查找。
     */
    private static void markMatching(NodeList5 list, int[] typeIds) throws Exception {
        for (Node4 node : (Iterable<Node4>) list) {
            // A matching node's unit is released and its subtree is not searched; other nodes are
            // searched further down.
            int i = ArgumentChecks.indexOf(typeIds, node.getUnit().getTypeCode(), 0, typeIds.length);

            if (i != -1) {
                node.getUnit().release();
            } else {
                markMatching(node, typeIds);
            }
        }
    }

    boolean hasConfigured() {
        return hasConfig;
    }

    IndexResolver getConfig() {
        return config;
    }

    /**
     * The resolver that finds a field's paragraph on its page (BoxBuilder.findBox): the layout
     * resolver this compile runs with, else one over the document's page layout, which finds no
     * page for the field while the document is not laid out.
     */
    IndexResolver getBoxFinder() {
        // With no config, a new resolver is created on each call and is not kept in config.
        return config != null ? config : root.getFactory().create(holder);
    }

    /** The same resolver, as the fields that this compiler updates ask it for their section. */
    IndexResolver getNodeResolver() {
        return config;
    }

    int getDepth() {
        return depth;
    }

    boolean isBusy() {
        return busy;
    }

    ListenerChain getListeners() {
        return listeners;
    }

    HandlerHub getDispatch() {
        return dispatch;
    }

    /**
     * Puts the detacher's component into the dispatch for the rest of this compile. The link set
     * keeps one detacher per component class and pass, so a second component of a class that is
     * already registered for the current pass is not added; firing the pass releases it again.
     */
    void addDetacher(ComponentDetacher detacher) {
        if (getLinkSet().register(depth, detacher))
            dispatch.addHandler(detacher.getComponent());
    }

    private ListenerRegistry2 getLinkSet() {
        return holder.getLinkSet();
    }

    /**
     * Nested matches are ignored. Each successful clone becomes the anchor for the next, and a
     * null clone leaves the previous anchor in place.
     */
    private class RebindTask extends StepVisitor {
        private Node4 node;

        RebindTask(Node4 node) {
            this.node = node;
        }

        @Override
        protected void onMatch() throws Exception {
            if (hasStacked()) {
                return;
            }

            Node4 k = node.getOwner().cloneNode(node, getCurrentStep());
            if (k != null) {
                node = k;
            }
        }
    }

    /**
     * Each unnested match becomes a top-level node through prepare, appended at the compiler's
     * tail in visit order.
     */
    private class ReplayTask extends StepVisitor {
        private TreeCompiler owner;

        ReplayTask(TreeCompiler owner) {
            this.owner = owner;
        }

        @Override
        protected void onMatch() throws Exception {
            if (hasStacked())
                return;

            owner.prepare(getCurrentStep());
        }
    }
}
