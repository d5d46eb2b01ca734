/*
 * Acts on a change entry named by a change-id attribute of the reader's current element. Each
 * entry point reads the id, looks it up in the active styles as a NamedReference and checks the
 * type of its target before acting. insertChange and removeChange add or remove that reference in
 * the context's color table and set the in-table flag. applyChanges copies the target's items into
 * a Document3, stamping each copied run's attributes with the change's author and date.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.StringUtils2;

class TrackedChangeHandler {
	static void insertChange(OdfImportContext context) {
		String changeId = findChangeId(context.getXmlReader());
		if (changeId == null)
			return;
		NamedReference reference = (NamedReference) context.getActiveStyles().get(changeId);
		if (reference == null)
			return;
		DefaultLineStyle style = Cast.cast(reference.getTarget(), DefaultLineStyle.class);
		if(style == null)
			return;
		// The current size is used as the key, so the reference goes after existing entries. The
		// early returns above leave the in-table flag unchanged.
		context.getColorTable().put(context.getColorTable().size(), reference);
		context.setInTable(true);
	}

	static void removeChange(OdfImportContext context) {
		String changeId = findChangeId(context.getXmlReader());
		if (changeId == null)
			return;
		NamedReference reference = (NamedReference) context.getActiveStyles().get(changeId);
		if (reference == null)
			return;
		DefaultLineStyle style = Cast.cast(reference.getTarget(), DefaultLineStyle.class);
		if(style == null)
			return;
		// Removes only the first entry whose name equals the id; the flag is set whether or not a
		// match was found.
		for (int index = 0; index < context.getColorTable().size(); index++) {
			if (StringUtils2.equals(((NamedReference) context.getColorTable().getAt(index)).getName(), changeId)) {
				context.getColorTable().removeAt(index);
				context.setInTable(true);
				return;
			}
		}
		context.setInTable(true);
	}

	/**
	 * Advances through the element's attributes until it finds one named change-id and returns its
	 * value, or null if there is none; attributes after it stay unread.
	 */
	private static String findChangeId(SvgPathReader reader) {
		while (reader.hasAttributesExcludingXmlns()) {
			if ("change-id".equals(reader.getName()))
				return reader.getValue();
		}
		return null;
	}

	static void applyChanges(OdfImportContext context, Document3 document) throws Exception {
		String changeId = findChangeId(context.getXmlReader());
		if (changeId == null)
			return;
		NamedReference reference = (NamedReference) context.getActiveStyles().get(changeId);
		if (reference == null)
			return;
		ElementList5 changeList = Cast.cast(reference.getTarget(), ElementList5.class);
		if(changeList == null || changeList.getItems() == null)
			return;
		ChangeMetadata metadata = changeList.getChange();
		for (int index = 0; index < changeList.getItems().size(); index++) {
			BookmarkSource source = (BookmarkSource) changeList.getItems().get(index);
			// Each item is handled by type: Document3 items have their runs copied, RangeHolder
			// items have their child nodes copied, and other items are skipped.
			if (source instanceof Document3)
				copyRunsWithChange(document, source, metadata, index);
			if (source instanceof RangeHolder)
				copyInsertedRuns(document, source, metadata, index);
		}
	}

	private static void copyInsertedRuns(Document3 document, BookmarkSource source, ChangeMetadata metadata, int index) {
		for (BookmarkSource child : (Iterable<BookmarkSource>) source.getChildNodes()) {
			for (BookmarkElement run : (Iterable<BookmarkElement>) child.getChildNodes())
				markRunRevision(run, metadata);
			Document3 copy = Cast.cast(child, Document3.class);
			// Merges only for the first item, a Document3 child and a target that already has
			// children.
			if (isFirstChange(document, index, copy)) {
				// the first inserted paragraph is merged into the target paragraph
				document.setParagraphFormat(copy.getParagraphFormat());
				for (BaseLayoutEntity node : (Iterable<BaseLayoutEntity>) copy.getChildNodes())
					document.appendChild(node);
			} else {
				document.appendChild(child);
			}
		}
	}

	private static boolean isFirstChange(Document3 page, int index, Document3 copy) {
		return (copy != null && page.hasChildren() && index == 0);
	}

	private static void copyRunsWithChange(Document3 document, BookmarkSource source, ChangeMetadata metadata, int index) throws Exception {
		for (BookmarkElement run : (Iterable<BookmarkElement>) source.getChildNodes()) {
			// Runs that are not Element2 get no mark and are not copied.
			if (!markRunRevision(run, metadata))
				continue;
			// For the first item, each marked run is deep-cloned into the target. For later items,
			// each marked run goes into its own shallow copy of the target.
			if (index == 0) {
				document.appendChild(run.cloneNode(true));
			} else {
				Document3 copy = (Document3) document.cloneNode(false);
				copy.appendChild(run);
				document.appendChild(copy);
			}
		}
	}

	private static boolean markRunRevision(BookmarkElement node, ChangeMetadata metadata) {
		BorderProperties rm = getRevisionMark(node);
		if (rm == null)
			return false;
		// Author and date are read from metadata on every call, so it must be non-null here.
		rm.apply(new IndexedClone(1, metadata.getAuthor(), metadata.getDate()));
		return true;
	}

	private static BorderProperties getRevisionMark(BookmarkElement node) {
		Element2 range = Cast.cast(node, Element2.class);
		if (range != null)
			return range.getAttributes();
		return null;
	}
}
