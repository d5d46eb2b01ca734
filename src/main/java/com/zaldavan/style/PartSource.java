package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

class PartSource extends LayoutOwner {

    private PageListLayout pageLayout;
    private NoteAnchorHandler tableLayout;
    private NodeCursor2 frameLayout;
    private LinkPart paragraphLayout;
    private HashMap listGroups;
    private LayoutPolicy listener;
    private StoryTracker document;
    private RenderContext2 settings;
    private ShapeAttributeMaps cursor;
    private imaging.FontCache ruleSet;
    private HashMap pendingMap;
    private HashMap effectLayouts;
    private RenderContext3 layoutState;
    private StoryPartCache trackChanges;
    private Context contentModel;
    private HashMap textCache;
    private HashMap aliases = new HashMap();

    PartSource(StoryTracker document) {
        this.document = document;
    }

    @Override
    int getFlags() {
        return 0x40;
    }

    @Override
    void sendAsync(Object value, DeferredCall call) {
        throw new IllegalStateException("DocumentLayout.SendAsync");
    }

    @Override
    PartSource asDocumentLayout() {
        return this;
    }

    @Override
    AbstractPart getParent() {
        return null;
    }

    PageListLayout getPageLayout() {
        return (PageListLayout) getLayoutPart(1, true);
    }

    /**
     * The item laid out for a shape on the pages (the layout item whose source it is), or null
     * when the shape is not laid out.
     */
    LayoutItem findItem(Container shape) {
        return findItem(getPageLayout().getFirstChild(), shape);
    }

    private static LayoutItem findItem(DocumentPart first, Container shape) {
        for (DocumentPart part = first; part != null; part = part.getNextSibling()) {
            if (part instanceof LayoutItem && ((LayoutItem) part).getSource() == shape) {
                return (LayoutItem) part;
            }
            if (part instanceof LayoutView) {
                LayoutItem item = findItem(((LayoutView) part).getFirstChild(), shape);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Shapes laid out under another shape (a shape to the one whose item stands for it); empty
     * until the layout records one.
     */
    HashMap getAliases() {
        return aliases;
    }

    NoteAnchorHandler getTableLayout() {
        return (NoteAnchorHandler) getLayoutPart(2, true);
    }

    NodeCursor2 getFrameLayout() {
        return (NodeCursor2) getLayoutPart(3, true);
    }

    LinkPart getParagraphLayout() {
        return (LinkPart) getLayoutPart(4, true);
    }

    // Groups consecutive annotation items by their section break.
    HashMap getAnnotationMap() {
        if (listGroups == null) {
            listGroups = new HashMap();
            AbstractPart part = getLayoutPart(4, false);
            if (part != null && !part.getContent().isEmpty()) {

                LayoutNode2 node = ((AnnotationPart) getParagraphLayout().getFirst());
                SectionBreak currentBreak = null;
                ArrayList group = null;
                while (node != null) {
                    AnnotationItem item = (AnnotationItem) node.getLeft();

                    SectionBreak itemBreak = (SectionBreak) item.getStyle();
                    if (itemBreak != currentBreak) {
                        group = new ArrayList();
                        currentBreak = itemBreak;
                    }
                    imaging.ListUtils.addAndGetIndex(group, item);

                    if (group.size() == 1) {

                        listGroups.put(currentBreak, group);
                    }

                    node = node.getNextStory();
                }
            }
        }
        return listGroups;
    }

    @Override
    void resetListGroups() {
        listGroups = null;
        super.resetListGroups();
    }

    AbstractPart getLayoutPart(int index, boolean create) {
        switch (index) {
            case 1:
                if (pageLayout == null && create) {
                    pageLayout = new PageListLayout(this);
                }
                return pageLayout;

            case 2:
                if (tableLayout == null && create) {
                    tableLayout = new NoteAnchorHandler(this);
                }
                return tableLayout;

            case 3:
                if (frameLayout == null && create) {
                    frameLayout = new NodeCursor2(this);
                }
                return frameLayout;

            case 4:
                if (paragraphLayout == null && create) {
                    paragraphLayout = new LinkPart(this);
                }
                return paragraphLayout;

            default:
                return null;
        }
    }

    StoryTracker getTracker() {
        return document;
    }

    LayoutPolicy getListener() {
        return listener;
    }

    void setListener(LayoutPolicy value) {
        listener = value;
    }

    @Override
    RenderContext2 getSettings() {
        if (null == settings) {
            settings = new RenderContext2();
            settings.setUnderline(true);
            settings.setStrike(true);
            settings.setItalic(true);
            settings.setOutlineStyle(imaging.ArgbColor.TRANSPARENT);
            settings.setAfterStyle(imaging.ArgbColor.TRANSPARENT);
        }
        return settings;
    }

    @Override
    void setSettings(RenderContext2 value) {
        settings = value;
    }

    /** Whether these render settings hide the document's marks (its hidden flag). */
    boolean isHidden() {
        return getSettings().isHidden();
    }

    /** The revision display options of these settings (revision bar color and position). */
    ShadingPalette getOptions() {
        return getSettings().getOptions();
    }

    ShapeAttributeMaps getCursor() {
        if (cursor == null && (settings == null || !settings.isForced())) {
            cursor = new ShapeAttributeMaps();
        }
        return cursor;
    }

    imaging.FontCache getRuleSet() {
        if (ruleSet == null) {
            ruleSet = new imaging.FontCache(false);
        }
        return ruleSet;
    }

    /** The text layouts of run effects by settings key, shared by the elements laid out here (LayoutElement.getTextMetrics). */
    HashMap getTextCache() {
        if (effectLayouts == null) {
            effectLayouts = new HashMap();
        }
        return effectLayouts;
    }

    HashMap getMarkerMap() {
        if (pendingMap == null) {
            pendingMap = new HashMap();
        }
        return pendingMap;
    }

    ChangeListener getStyleContext() {
        return contentModel == null ? null : contentModel.getPrintOptions();
    }

    void finishDocument() throws Exception {
        getTracker().commit(true);
        resolveRevisions(getTracker());
    }

    StoryPartCache getTrackChanges() {
        if (trackChanges == null) {
            trackChanges = new StoryPartCache();
        }
        return trackChanges;
    }

    void applyLayoutChanges(Context context, StoryTracker storyTracker) throws Exception {
        if (tableLayout != null) {
            insertLayoutPart(context, storyTracker, 0, 12, '\u0003');
            insertLayoutPart(context, storyTracker, 1, 13, '\u0004');
        }

        if (frameLayout != null) {
            insertLayoutPart(context, storyTracker, 3, 14, '\u0003');
            insertLayoutPart(context, storyTracker, 4, 15, '\u0004');
        }
    }

    Context getContentModel() {
        return contentModel;
    }

    void setContentModel(Context context) {
        contentModel = context;
    }

    RenderContext3 getLayoutSource() {
        if (layoutState == null) {
            layoutState = createLayoutSource();
        }
        return layoutState;
    }

    String getNumberingText(DocumentNode layout) throws Exception {
        Document3 listEntryId = (Document3) ((PartKey) layout.getLastElement()).getSourceNode();

        if (textCache == null) {
            textCache = new HashMap();
            for (TocSource item : (ArrayList<TocSource>) WrapLayoutBuilder.collectAll(contentModel)) {
                ListItemSource source = item.getEntryRange();
                if (source == null) {
                    continue;
                }

                String str = item.getTitle();
                if (str == null) {
                    continue;
                }

                Document3 entryId = (Document3) source.getStart().getNode().getAncestor(8);
                if (entryId != null) {
                    textCache.put(entryId, str);
                }
            }
        }

        String ret = (String) textCache.get(listEntryId);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    private RenderContext3 createLayoutSource() {
        return new ThemeContext(contentModel, createLayoutOptions());
    }

    private StyleContext2 createLayoutOptions() {
        RenderContext4 options = new RenderContext4();
        options.setMode(getSettings().getCompliantMode());
        options.setReportSink(new ReportSink(contentModel.getPrintOptions()));
        return options;
    }

    private static void resolveRevisions(StoryTracker storyTracker) throws Exception {
        java.util.HashMap rows = new HashMap();
        ServiceHolder services = new ServiceHolder();
        for (SectionBreak elem = storyTracker.getStoryRegistry().getPageLayout().getFirstPage(); elem != null; elem = elem.getNext()) {
            markRevision(elem.getStartPart(), rows, services);
            markRevision(elem.getEndPart(), rows, services);
        }
        storyTracker.commit(true);
    }

    private static void markRevision(DocumentPart layout, HashMap rows, ServiceHolder services) throws Exception {
        if (layout == null) {
            return;
        }

        WrapLayout2 t = SectionStyle2.findLayout(layout.findTableRow().getKey(), layout.getContext().getType(), false);
        Object factory = rows.get(t);
        if (factory == null) {
            boolean hasRevisions = applyMarks(layout.getContext(), services);
            rows.put(t, imaging.BooleanTokens.toToken(!hasRevisions));
        } else {

            if (factory == imaging.BooleanTokens.FALSE_TOKEN) {
                applyMarks(layout.getContext(), services);
            }
        }
    }

    private static boolean applyMarks(AbstractPart layout, ServiceHolder services) throws Exception {
        if (layout == null || layout.isDetached() || layout.getContent().isEmpty()) {
            return false;
        }

        ArrayList fields = collectMarkedRuns(layout);
        for (int i = 0; i < fields.size(); i++) {
            ArrayList str = (ArrayList) fields.get(i);
            ((FieldNode4) str.get(str.size() - 1)).applyTo(services);
        }
        return fields.size() > 0;
    }

    /**
     * The bookmark markers laid out in a part, one group per part: the part's own first, then
     * those of the layers nested in it, walked as collectRuns walks them.
     */
    static ArrayList collectMarkerGroups(AbstractPart layout) throws Exception {
        ArrayList groups = new ArrayList();
        collectMarkers(groups, layout);
        return groups;
    }

    private static void collectMarkers(ArrayList groups, AbstractPart layout) throws Exception {
        ArrayList group = new ArrayList();
        imaging.ListUtils.addAndGetIndex(groups, (Object) group);
        ListCursor nodeCursor = layout.getContent().copyCursor();
        nodeCursor.reset();
        while (nodeCursor.moveNext()) {
            LayoutElement layoutNode = (LayoutElement) nodeCursor.getCurrent();
            if (layoutNode instanceof BookmarkMarker) {
                imaging.ListUtils.addAndGetIndex(group, layoutNode);
            } else if ((layoutNode instanceof LayoutItem) && layoutNode.getColumnInfo(false) != null) {
                collectMarkers(groups, layoutNode.getColumnInfo(false));
            }
        }
    }

    static ArrayList collectMarkedRuns(AbstractPart layout) throws Exception {
        ArrayList chars = new ArrayList();
        collectRuns(chars, layout);
        return chars;
    }

    private static void collectRuns(ArrayList chars, AbstractPart layout) throws Exception {
        ListCursor nodeCursor = layout.getContent().copyCursor();
        nodeCursor.reset();

        int level = 0;
        ArrayList list = null;
        StackTracker stackTracker = new StackTracker();
        while (nodeCursor.moveNext()) {
            LayoutElement layoutNode = (LayoutElement) nodeCursor.getCurrent();

            stackTracker.advance(layoutNode);

            if ((layoutNode instanceof LayoutItem) && layoutNode.getColumnInfo(false) != null && !stackTracker.canExit()) {

                NodeWrapper layoutRoot = layoutNode.getColumnInfo(false);
                if (layoutRoot != null) {
                    collectRuns(chars, layoutRoot);
                }
            } else if (layoutNode instanceof FieldNode4) {
                FieldNode4 field = (FieldNode4) layoutNode;

                switch (field.getPosition()) {

                    case 2:
                        if (level == 0) {
                            list = new ArrayList();
                        }

                        level++;

                        if (ValueCheck.isSupported(field.getTypeCode())) {
                            imaging.ListUtils.addAndGetIndex(list, field);
                        }
                        break;

                    case 3:

                        level--;

                        if (level == 0 && !field.isSkippable()) {

                            if (list.size() <= 0 || list.get(list.size() - 1) != field.getStart()) {
                                imaging.ListUtils.addAndGetIndex(list, field.getStart());
                            }

                            imaging.ListUtils.addAndGetIndex(chars, (Object) list);
                        }
                        break;
                }
            }
        }
    }

    private void insertLayoutPart(Context context, StoryTracker storyTracker, int layoutType, int tracker, char contents) throws Exception {
        RangeElementFilter part = context.getNoteSeparators().getSeparator(layoutType);
        if (part == null) {
            part = createLayoutPart(context, layoutType, contents);
        }

        getTrackChanges().setPart(this, tracker);
        PartWalker walker = new PartWalker(part, getSettings(), getCursor(), getRuleSet(), tracker);

        while (walker.moveNext()) {
            storyTracker.trackStoryChange(walker.getCurrentKey(), walker.getCurrentValue());
        }
    }

    private static RangeElementFilter createLayoutPart(Context context, int type, char contents) {
        RangeElementFilter part = new RangeElementFilter(context, type);
        Document3 para = new Document3(context, new CharacterRun(), new BorderProperties());
        part.appendChild(para);
        para.appendChild(new ContentItem(context, contents, new BorderProperties()));
        return part;
    }
}
