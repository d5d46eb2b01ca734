/*
 * Reorders the layout runs of one span for bidirectional display and relinks them into their
 * document layer. mergeRange gathers the runs from first up to end, noting whether every run
 * reports isRtl and whether any needs splitting. groupRuns classifies each run's font flag and
 * cuts the span into entry lists of groups, which processRun flattens back, with reversals for a
 * right-to-left layer. linkRun writes the new order into the node links and the layer's first and
 * last nodes, which getFirst and getLast then report.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.CharClass2;
import imaging.ListUtils;
import imaging.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;

class RunMerger {
    private LayoutElement first;
    private LayoutElement last;
    private boolean needsSorting;
    private boolean rtl;
    private boolean allFlagged;
    private LayoutElement pendingPunct;

    /**
     * end must be reachable from first through getNextNode. A paragraph mark at end is kept out of
     * the reordering and appended last, while any other end node is reordered with the rest;
     * either way merged holds at least one node, so reading its first and last entries succeeds.
     */
    void mergeRange(LayoutElement first, LayoutElement end) throws Exception {
        LayoutElement stopAt = null;
        LayoutElement node = first;
        DocumentLayer docLayer = node.getDocLayer();
        rtl = docLayer.isRtl();
        allFlagged = true;
        ArrayList stack = new ArrayList();
        while (node != end) {
            if (!node.isRtl()) {
                allFlagged = false;
            }
            if (isSpecialRun(node)) {
                needsSorting = true;
            }
            ListUtils.addAndGetIndex(stack, node);
            node = node.getNextNode();
        }
        if (FieldTypes.isParagraphMark(node.getTypeCode()))
            stopAt = node;
        else
            ListUtils.addAndGetIndex(stack, node);
        ArrayList merged;
        if (stack.size() > 0) {
            merged = processRun(stack);
        } else
            merged = stack;
        if (stopAt != null)
            ListUtils.addAndGetIndex(merged, stopAt);
        linkRun(merged, docLayer, end);
        this.first = (LayoutElement) merged.get(0);
        last = (LayoutElement) merged.get(merged.size() - 1);
    }

    /**
     * Walks from the layer's first node through getPrevAny, clearing each node's peers, then
     * detaches the layer's node range.
     */
    static void clearRange(DocumentLayer layer) {
        LayoutElement node = layer.getFirstNode();
        while (node != null) {
            node.clearPeers();
            node = node.getPrevAny();
        }

        layer.setFirstNode(null);
        layer.setLastNode(null);
    }

    LayoutElement getFirst() {
        return first;
    }

    LayoutElement getLast() {
        return last;
    }

    private static void linkRun(ArrayList stack, DocumentLayer docLayer, LayoutElement last) {
        docLayer.setFirstNode((LayoutElement) stack.get(0));
        docLayer.setLastNode((LayoutElement) stack.get(stack.size() - 1));
        // The successor of last is read before relinking, since the loop rewrites the links it is
        // reached through.
        LayoutElement following = last != null ? last.getNextNode() : null;
        // Each node is linked to its neighbours in list order, with null before the first and
        // after the last.
        for (int ii = 0; ii < stack.size(); ++ii) {
            LayoutElement node1 = (LayoutElement) stack.get(ii);
            LayoutElement node2 = ii < stack.size() - 1 ? (LayoutElement) stack.get(ii + 1) : null;
            LayoutElement node3 = ii > 0 ? (LayoutElement) stack.get(ii - 1) : null;
            node1.insertBefore(node2);
            node1.insertAfter(node3);
        }
        if (following != null)
            docLayer.getLastNode().insertBefore(following);
        // Chains this layer's start node after the previous layer's last node so the two layers
        // stay connected.
        if (docLayer.getPreviousLayer() != null) {
            DocumentLayer same = docLayer.getPreviousLayer();
            same.getLastNode().insertBefore(docLayer.getStartNode());
            docLayer.getStartNode().insertAfter(same.getLastNode());
        }
    }

    private static boolean isSpecialRun(LayoutElement run) throws Exception {
        return run.isSubtypeB() && !run.isRtl() && !isPunctuation(run);
    }

    /**
     * In a right-to-left layer the groups are reversed and the flattened output reversed again; if
     * collect appends, groups [a, b] and [c] become c, a, b and then b, a, c, so the groups keep
     * their order while each one's contents turn around.
     */
    private ArrayList processRun(ArrayList run) throws Exception {
        if (needsSorting)
            RunTextSplitter.splitRuns(run);
        ArrayList list1 = groupRuns(run);
        if (rtl && list1.size() > 1)
            Collections.reverse(list1);
        ArrayList stack = new ArrayList(run.size());
        for (Object o : list1) {
            EntryList single = (EntryList) o;
            single.collect(stack, rtl, allFlagged, needsSorting);
        }
        if (rtl)
            Collections.reverse(stack);
        return stack;
    }

    private ArrayList groupRuns(ArrayList runs) throws Exception {
        int start = 0;
        int flag = 0;
        boolean isTextLayout = false;
        ArrayList stack = new ArrayList();
        EntryList list = null;
        int size = runs.size();
        for (int count = 0; count < size; ++count) {
            LayoutElement run = (LayoutElement) runs.get(count);
            classify(run);
            // A new entry list starts at the first run and whenever the current list does not
            // match the run.
            boolean isUnclassified = list == null || !list.matches(run, rtl);
            // A group closes before a run whose font flag or isRtl differs from the group's first
            // run, unless that run has type code 0; starting a new list also closes the pending
            // group into the old one. A cut at run 2 of four gives groups [0, 2) and [2, 4).
            if (isUnclassified || startsGroup(run, flag, isTextLayout)) {
                if (list != null) {
                    list.addEntry(makeGroup(runs, start, count - start, flag));
                    start = count;
                }
                flag = run.getFontFlag();
                isTextLayout = run.isRtl();
            }
            if (isUnclassified) {
                list = new EntryList(run, rtl);
                ListUtils.addAndGetIndex(stack, list);
            }
            // The last run always closes the final group.
            if (count == size - 1)
                list.addEntry(makeGroup(runs, start, size - start, flag));
        }
        return stack;
    }

    private static EntryItem makeGroup(ArrayList runs, int index, int size, int splitGroup) {
        ArrayList shard = ListUtils.copyRange(runs, index, size);
        return new EntryItem(shard, splitGroup == 1);
    }

    private boolean startsGroup(LayoutElement run, int flag, boolean isTextLayout) throws Exception {
        return (run.getFontFlag() != flag || run.isRtl() != isTextLayout) && hasCode(run);
    }

    private static boolean hasCode(LayoutElement run) throws Exception {
        return run.getTypeCode() != 0;
    }

    /**
     * Sets the run's font flag from its content; 9217 is 0x2401, listed in FieldTypes as Text. A
     * colon in an italic-flagged run and a punctuation run return early, so only punctuation
     * leaves pendingPunct set for the next run, and every other branch clears it. With
     * needsSorting set and no earlier case matching, the flag keeps its old value.
     */
    private void classify(LayoutElement run) throws Exception {
        if (run.hasItalicFlag() && run.getTypeCode() == 9217 && ":".equals(run.getText())) {
            run.setFontFlag(1);
            return;
        } else if (isPunctuation(run)) {
            run.setFontFlag(0);
            pendingPunct = run;
            return;
        } else if (isAfterPunct(run, pendingPunct) || isPercent(run)) {
            // Follows punctuation or is a percent sign: take over the font of the preceding punctuation.
            run.setFontFlag(0);
            if (pendingPunct != null) {
                fixFont(run, pendingPunct.getSettings());
            }
        } else if (!needsSorting) {
            if (isSpacer(run))
                run.setFontFlag(1);
            else if (isSpaceChar(run))
                run.setFontFlag(0);
            else
                run.setFontFlag(run.isRtl() ? 1 : 0);
        }
        pendingPunct = null;
    }

    /**
     * The only caller passes pendingPunct's settings as context; the text has at least one
     * character, as both tests that lead here require.
     */
    private void fixFont(LayoutElement run, DocumentSettings context) throws Exception {
        char ch = run.getText().charAt(0);
        // Same font size but a different font: apply the given font (symbols use Times New Roman).
        if (context.getFontSize() == run.getSettings().getFontSize() && (!CharWidth.isSymbolChar(ch) && !StringUtils2.equals(pendingPunct.getSettings().getFontName(), run.getSettings().getFontName()) || (CharWidth.isSymbolChar(ch) && !"Times New Roman".equals(run.getSettings().getFontName())))) {
            DocumentSettings fontDetails = DocumentSettings.copyOf(context);
            if (CharWidth.isSymbolChar(ch))
                fontDetails.setFontName("Times New Roman");
            run.setContext(DocumentSettings.canonical(fontDetails));
            run.setCachedLength(Integer.MIN_VALUE);
        }
    }

    private static boolean isSpacer(LayoutElement run) throws Exception {
        // 10754 is 0x2A02, listed in FieldTypes as Spaces: such a run counts as a spacer when both
        // neighbours report isRtl, or when it has no predecessor and its successor does.
        return run.getTypeCode() == 10754 && ((run.getPrevAny() != null && run.getNextAny() != null && run.getNextAny().isRtl() && run.getPrevAny().isRtl()) || (run.getPrevAny() == null && run.getNextAny() != null && run.getNextAny().isRtl()));
    }

    private static boolean isPunctuation(LayoutElement run) throws Exception {
        return run.getTypeCode() == 9217 && Checks.hasText(run.getText()) && CharWidth.isPunctChar(run.getText().charAt(0));
    }

    private static boolean isAfterPunct(LayoutElement run, LayoutElement lastPunct) throws Exception {
        // Requires one punctuation character, judged with bit 1 of the run's level, a pending
        // punctuation run, and punctuation as the previous record.
        return run.getTypeCode() == 9217 && run.getText().length() == 1 && CharWidth.isPunctChar(run.getText().charAt(0), FlagTable.hasBit1(run.getLevel())) && lastPunct != null && hasPunctBefore(run);
    }

    private static boolean hasPunctBefore(LayoutElement run) throws Exception {
        LayoutElement prev = run.findPrevRecord();
        return prev != null && isPunctuation(prev);
    }

    /**
     * Empty text never counts as a percent sign.
     */
    private static boolean isPercent(LayoutElement run) throws Exception {
        return run.getTypeCode() == 9217 && Checks.hasText(run.getText()) && run.getText().charAt(0) == '%' && FlagTable.hasBit1(run.getLevel());
    }

    private static boolean isSpaceChar(LayoutElement run) throws Exception {
        return run.getTypeCode() == 9217 && Checks.hasText(run.getText()) && CharClass2.isBidiNone(run.getText().charAt(0));
    }

}
