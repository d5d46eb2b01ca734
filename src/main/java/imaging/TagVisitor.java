package imaging;

/**
 * Base visitor over the structure tags of tagged content; every callback does nothing, so subclasses
 * override only the tags they handle. Start and end calls bracket a tag's children.
 */
public class TagVisitor {
	/**
	 * Calls nest: each end call matches the most recent start call that has not yet ended.
	 */
	public void startPart(PartTag part) {}
	public void endPart(PartTag part) {}
	public void startSection(SectionTag section) {}
	public void endSection(SectionTag section) {}
	/**
	 * Figures and formulas share this one pair of callbacks.
	 */
	public void startStructElement(FigureOrFormulaTag tag) {}
	public void endStructElement(FigureOrFormulaTag tag) {}
	public void startList(ListTag list) {}
	public void endList(ListTag list) {}
	public void startListItem(ListItemTag item) {}
	public void endListItem(ListItemTag item) {}
	public void startLabel(LabelTag label) {}
	public void endLabel(LabelTag label) {}
	public void startListBody(ListBodyTag body) {}
	public void endListBody(ListBodyTag body) {}
	public void startTable(TableTag table) {}
	public void endTable(TableTag table) {}
	public void startTableRow(TableRowTag row) {}
	public void endTableRow(TableRowTag row) {}
	public void startTableCell(TableCellTag cell) {}
	public void endTableCell(TableCellTag cell) {}
	public void startFootnote(FootnoteTag footnote) {}
	public void endFootnote(FootnoteTag footnote) {}
	public void startEndnote(EndnoteTag endnote) {}
	public void endEndnote(EndnoteTag endnote) {}
	public void startAnnotation(AnnotationTag annotation) {}
	public void endAnnotation(AnnotationTag annotation) {}
	/**
	 * A marker reference has no children, so it gets a single call rather than a start and an end.
	 */
	public void addMarkerRef(MarkerRefTag marker) {}
}
