/*
 * Task that wraps the children of an ancestor element in a new inline-block div. execute finds
 * that ancestor by walking up from the container's owner, writes the div with its style and moves
 * each child into it through the writer. isBlockedBy makes two such tasks aimed at the same
 * ancestor block one another.
 */
package com.zaldavan.style;

import imaging.Cast;

class DivBlockWriter extends Task {

	DivBlockWriter(AbstractHtmlWriter sb, Element3 ddSpans) {
		this.writer = sb;
		this.container = ddSpans;
	}

	@Override
	void execute() throws Exception {
		Element3 s = findFirstNonEmpty();
		HtmlTagWriter tag = new HtmlTagWriter(s);
		tag.startElement("div");
		StyleDeclaration style = new StyleDeclaration();
		style.putKeyword("display", "inline-block");
		style.putKeyword("overflow", "visible");
		style.putNumber("height", 100.0);
		style.putNumber("width", 100.0);
		// The owner's height replaces the default 100 only when its value has type 5, and its unit
		// is kept.
		CssPropertyValue v = s.getOwner().getStyle().getValue("height");
		if (v != null && v.getType() == 5)
			style.putLength("height", (Double) v.rawValue(), v
					.getUnitIndex());
		tag.attribute("style", style.toCss(false));
		// The loop ends only because writer.removeChild takes the first child out of s on each
		// pass; element children are pushed and closed, other nodes are appended as they are.
		for (; s.getChildren().size() != 0;) {
			Node2 r = s.getChildren().get(0);
			writer.removeChild(r);
			if (r.isElement()) {
				Element3 e = r.asElement();
				tag.push(e);
				tag.endElement();
			} else {
				tag.appendChild(r);
			}
		}
		tag.endElement("div");
		tag.finish();
	}

	@Override
	boolean isBlockedBy(Task other) {
		DivBlockWriter d = Cast.cast(other, DivBlockWriter.class);
		// Comparison is by identity, and two tasks that both find no ancestor also match.
		return d != null && findFirstNonEmpty() == d.findFirstNonEmpty();
	}

	private Element3 findFirstNonEmpty() {
		// Stops at the first ancestor that passes the name test; returns null if none does.
		Element3 s = null;
		for (Element3 sp = container.getOwner(); sp != null && s == null; sp = sp
				.getOwner()) {
			if ("".equals(sp.getName()) || "".equals(sp.getName()))
				s = sp;
		}
		return s;
	}

	private AbstractHtmlWriter writer;

	private Element3 container;
}
