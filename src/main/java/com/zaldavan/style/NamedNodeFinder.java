/*
 * Visitor that searches document nodes for a shape inside a merge field whose step unit equals a
 * given name, ignoring case. CellField visits open or close a merge-field section, and NestedField
 * visits record its end. Drawable visits inside a section build the step and keep the match.
 * findIn searches one subtree, while findNear searches forward from a node and then the whole
 * document.
 */
package com.zaldavan.style;

import imaging.Checks;

class NamedNodeFinder extends ElementVisitor {
	private boolean inSection;
	private String targetName;
	private ImageElement3 found;
	private CellField sectionStart;
	private NestedField sectionEnd;

	static ImageElement3 findIn(BookmarkElement node, String nodeName) throws Exception {
		NamedNodeFinder finder = new NamedNodeFinder();
		finder.targetName = nodeName;
		node.accept(finder);
		return finder.found;
	}

	static ImageElement3 findNear(BookmarkElement node, String nodeName) throws Exception {
		NamedNodeFinder finder = new NamedNodeFinder();
		finder.targetName = nodeName;
		// When the forward search fails, the whole document is searched unless node is itself a
		// Context.
		finder.searchParents(node);
		if (finder.found != null) {
			return finder.found;
		} else if (node instanceof Context) {
			return null;
		} else {
			node.getDocument().accept(finder);
			return finder.found;
		}
	}

	/**
	 * Visits rootNode and its following siblings, then repeats from the parent's next sibling,
	 * climbing until a parent has no next sibling; it stops early when accept returns false.
	 */
	private boolean searchParents(BookmarkElement rootNode) throws Exception {
		BookmarkElement currentNode;
		for (currentNode = rootNode; currentNode != null; currentNode = currentNode.getNextSibling()) {
			if (!currentNode.accept(this)) {
				return false;
			}
		}

		if (rootNode.getParent() != null && rootNode.getParent().getNextSibling() != null) {
			BookmarkElement siblingNode = rootNode.getParent().getNextSibling();
			return this.searchParents(siblingNode);
		} else {
			return false;
		}
	}

	@Override
	public int visit(CellField field) {
		if (!field.acceptsFilter(this)) {
			return 0;
		} else {
			// Every accepted field start resets inSection, so only shapes after a merge-field
			// start and before the next field start of another type are checked.
			this.inSection = field.getIndex() == FieldType.FIELD_MERGE_FIELD;
			if (this.inSection) {
				this.sectionStart = field;
			}

			return 0;
		}
	}

	@Override
	public int visit(NestedField nestedField) {
		if (!nestedField.acceptsFilter(this)) {
			return 0;
		} else {
			if (this.inSection) {
				this.sectionEnd = nestedField;
			}

			return 0;
		}
	}

	@Override
	public int visit(Drawable shape) throws Exception {
		if (!shape.acceptsFilter(this)) {
			return 0;
		} else {
			if (this.inSection) {
				// The step is built from the recorded section start and end and this shape, and
				// its unit is compared with targetName.
				ImageElement3 sectionStart = (ImageElement3) StepFactory.createStep(this.sectionStart, this.sectionEnd, shape);
				if (Checks.equalsIgnoreCase(sectionStart.getUnit(), this.targetName)) {
					this.found = sectionStart;
					return 2;
				}
			}

			return 0;
		}
	}

	@Override
	boolean isEnabled() {
		return false;
	}
}
