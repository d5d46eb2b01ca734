/*
 * Gathers table-of-contents entries as NavPoint records while HTML output is written. collect
 * turns qualifying heading paragraphs into numbered entries and stamps the same id on the element
 * being written, so a link can point at it; addEntry adds per-file level-1 entries. setTocSink
 * must be called before collect gets past its early returns, since the sink supplies the file name
 * and output.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

/**
 * 导航收集器
 */
class NavPointCollector {
    private HtmlWriter tocSink;
    private int maxLevel;
    private ArrayList entries;
    private int counter;

    NavPointCollector(int maxLevel) {
        this.maxLevel = maxLevel;
        entries = new ArrayList();
    }

    void setTocSink(HtmlWriter sink) {
        tocSink = sink;
    }

    void collect(Document3 node, CharacterRun graphTag) throws Exception {
        // A maxLevel of 0 or below turns collection off entirely.
        if (maxLevel <= 0 || !node.isOutlineEligible()) {
            return;
        }

        int index = graphTag.getStyleIndex();
        if (!StyleIds.isHeadingLevel(index)) {
            return;
        }

        // The heading level is the style index itself; with maxLevel 3, a level-4 heading is
        // skipped.
        int level = index - 1 + 1;
        if (level > maxLevel) {
            return;
        }

        // Headings whose trimmed text is empty are left out.
        String text = StringUtils2.trim(TextExtractor.extract(node, true, node, true, true));
        if (text.length() == 0) {
            return;
        }

        NavPoint point = new NavPoint();
        // Pre-increment makes ids start at navPoint_1 and stay unique within this collector.
        point.id = "navPoint_" + ++counter;
        point.level = level;
        point.label = text;

        if (node.isListItem()) {
            String prefix = node.hasListLabel() ? node.getListLabel().getText() : null;
            // A list label other than "*" is put in front with a space, giving "2.1 Scope" for
            // label "2.1" and text "Scope".
            if (prefix != null && !"*".equals(prefix)) {
                point.label = StringUtils2.format("{0} {1}", new Object[] { prefix, point.label });
            }
        }

        // src stays null when the sink has no current file name, and NcxWriter then falls back to
        // its default source.
        if (!StringUtils2.equals(tocSink.getCurrentFileName(), "")) {
            point.src = tocSink.getCurrentFileName();
        }

        ListUtils.addAndGetIndex(entries, point);
        // The id goes onto the element the sink is writing, matching the fragment NcxWriter
        // appends to src.
        tocSink.getOutput().writeAttribute("id", point.id);
    }

    void addEntry(String src, String label) {
        // A level-1 entry without id is added only when the list is empty or the last entry has a
        // different src, so repeated calls for the same file add one entry.
        if (entries.size() == 0 ||
                    !StringUtils2.equals(((NavPoint) entries.get(entries.size() - 1)).src, src)) {
            NavPoint point = new NavPoint();
            point.level = 1;
            point.label = label;
            point.src = src;
            ListUtils.addAndGetIndex(entries, point);
        }
    }

    ArrayList getEntries() {
        return entries;
    }
}
