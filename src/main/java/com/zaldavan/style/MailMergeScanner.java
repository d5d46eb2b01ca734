/*
 * Sorts merge fields into region starts and ends using their skipped and ignored flags. It keeps a
 * stack of open region names and records each outermost region from its first start to its
 * matching end. Callers must feed every field to processMarker in document order, then call
 * finish, which rejects any pair of recorded regions that overlap. scanDocument runs this whole
 * sequence over a document's collected objects.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ReversedStack;
import imaging.StringUtils2;
import java.util.Iterator;

class MailMergeScanner {
	static boolean isMailMergeMarker(FieldBase e) {
		return getMarkerType(e) != 0;
	}
	// 0: no marker, 1: region start, 2: region end
	private static int getMarkerType(FieldBase element) {
		if (element.getTypeCode() != FieldType.FIELD_MERGE_FIELD)
			return 0;
		ImageElement3 el = (ImageElement3)element;
		// The skipped check comes first, so a field that is both skipped and ignored counts as a
		// start.
		if (el.isSkipped())
			return 1;
		if (el.isIgnored())
			return 2;
		return 0;
	}

	MailMergeScanner(boolean keepRegions) {
		this.keepRegions = keepRegions;
	}
	boolean processMarker(FieldBase e) {
		switch (getMarkerType(e)) {
		case 0:
			break;
		case 1:
			{
				ImageElement3 el = (ImageElement3)e;
				openRegion(el.getUnit(), e);
				return true;
			}
		case 2:
			{
				ImageElement3 el = (ImageElement3)e;
				closeRegion(el.getUnit(), e);
				return true;
			}
		default: throw new IllegalStateException();
		}
		return false;
	}
	private void openRegion(String id, FieldBase e) {
		//Update state
		if (!this.hasOpenRegion())
			this.startNode = e;
		this.openTags.push(id);
	}
	private void closeRegion(String id, FieldBase e) {
		//Update state
		if (!this.hasOpenRegion())
			throw new IllegalStateException(StringUtils2.format(
				"Found end of mail merge region '{0}' without matching start.", new Object[] { id }
				));
		Object openTag = this.openTags.pop();
		// An end must name the innermost open region. For example, start A, start B, end A pops B
		// and throws.
		if (!Checks.areEqual(id, (String)openTag))
			throw new IllegalStateException(StringUtils2.format(
				"Found end of mail merge region '{0}' that does not match start of mail merge region '{1}'.", new Object[] { id, openTag }
				));
		//Record the completed outermost region
		if (!this.hasOpenRegion() && this.keepRegions) {
			ImageLookup region = new ImageLookup(id, this.startNode, e);
			this.regions.add(region);
		}
	}
	void finish() {
		this.checkOverlaps();
	}
	private void checkOverlaps() {
		// Each unordered pair is tested once, so three regions give three comparisons.
		for (int e1Index = 0; e1Index < this.regions.size(); e1Index++) {
			ImageLookup e1 = this.regions.get(e1Index);
			for (int e2Index = e1Index + 1; e2Index < this.regions.size(); e2Index++) {
				ImageLookup e2 = this.regions.get(e2Index);
				if (ImageLookup.overlaps(e1, e2))
					throw new IllegalStateException(StringUtils2.format(
						"Mail merge regions '{0}' and '{1}' overlap. Two regions cannot start/end in the same paragraph or occupy the same table row.", new Object[] { e1.getRegionName(), e2.getRegionName() }
						));
			}
		}
	}
	
	static MailMergeRegions scanDocument(BookmarkElement t) {
		MailMergeScanner scanner = new MailMergeScanner(true);
		Iterator iterator = StepVisitor.collectObjects(t).iterator();
		while (iterator.hasNext())
			scanner.processMarker((FieldBase) iterator.next());
		scanner.finish();
		return scanner.getRegions();
	}
	
	boolean hasOpenRegion() {
		return (this.openTags.getCount() > 0);
	}

	private FieldBase startNode;
	private ReversedStack openTags = new ReversedStack();
	private boolean keepRegions;
	
	MailMergeRegions getRegions() {
		return this.regions; 
	}
	private MailMergeRegions regions = new MailMergeRegions();
}
