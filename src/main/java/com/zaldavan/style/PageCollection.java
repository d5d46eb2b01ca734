package com.zaldavan.style;

import imaging.DictStore;

import java.util.Iterator;

public class PageCollection implements Iterable {

    /**
     * Creates a collection owned by the given parent.
     */
    PageCollection(PathSegment parent) {
        owner = parent;
    }

    /**
     * The owner that supplies the default page.
     */
    private PathSegment owner;

    /**
     * Gets the page stored under the given index, or the owner's default page when there is none.
     */
	public SeriesPoint getPage(int pageIndex) {
		SeriesPoint point = (SeriesPoint) pageMap.get(pageIndex);
		// A missing index returns the owner's default page, so a non-null result does not mean the
		// page is stored.
		return point != null ? point : owner.getLineFormat();
    }

    @Override
    public Iterator iterator() {
        return allPages().iterator();
    }

    public SeriesPoint createPage(int pageIndex) {
    	SeriesPoint page = new SeriesPoint(owner.getChart());
        page.setIndex(pageIndex);
        // A new page is keyed by its explosion value, so creating an existing index replaces the
        // stored page.
        page.getData().put(4, new JpegOptions());
        addPage(page);
        return page;
    }

    public void removePage(int pageIndex) {
        pageMap.remove(pageIndex);
    }

    public void clearPages() {
    	pageMap.clear();
    }

    /**
     * Pages keyed by their index.
     */
    private DictStore pageMap = new DictStore();

    void addPage(SeriesPoint page) {
        pageMap.put(page.getIndex(), page);
    }

    void refreshPages() {
    	for (SeriesPoint page : (Iterable<SeriesPoint>) pageMap.values()) {
            // Every stored page is overwritten with the owner's default page values.
            page.copyFrom(owner.getLineFormat());
        }
    }

    public int pageCount() {
        return pageMap.size();
    }

    /**
     * Gets the 1st page for the point series.
     */

    SeriesPoint firstPage() {
        return getPage(0);
    }

    boolean hasPages() {
        return pageMap.size() > 0;
    }

    Iterable allPages() {
        return this.pageMap.values();
    }
}
