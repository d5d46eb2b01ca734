/*
 * Tree node for one outline entry. writeChildren emits each child as an outline element with title
 * and url attributes and recurses, so nested children become nested elements; the node itself
 * writes nothing.
 */
package imaging;

import java.util.Iterator;

class OutlineItem extends TreeNode {
	
	private String title;
	private String url;

	public OutlineItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public void writeChildren(XmlTextWriter writer) {
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext(); ) {
			OutlineItem item = (OutlineItem) iterator.next();
			item.writeOutline(writer);
		}
	}

	private void writeOutline(XmlTextWriter writer) {
		writer.beginElement("outline");
		writer.writeAttribute("title", title);
		writer.writeAttribute("url", url);
		writeChildren(writer);
		writer.endElement();
	}
}
