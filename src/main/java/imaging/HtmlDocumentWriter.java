package imaging;

import java.util.Iterator;

/**
 * Implements HTML content writer
 * that places text in spans fixed as absolute positions.
 */
class HtmlDocumentWriter extends PageRenderer {
	private CssPageWriter page;

	/**
	 * Keeps the page writer both as the base writer and as the source of head content and body
	 * contexts.
	 */
	public HtmlDocumentWriter(CssPageWriter page) {
		super(page);
		this.page = page;
	}

	@Override
	void begin() throws Exception {
		getWriter().writeRaw("<!DOCTYPE html>\r\n");
		getWriter().startElement("html");

		//content type
		getWriter().startElement("meta");
		getWriter().writeAttribute("http-equiv", "Content-Type");
		getWriter().writeAttribute("content", StringUtils2.format("text/html; charset={0}", page.getDocument().getEncoding().getHeaderName()));
		getWriter().endElement();
	}

	@Override
	void end() throws Exception {
		// The head, with title and styles, must be written before the body, and the styles are
		// complete only once all page content has been collected.
		page.save();
		getWriter().startElement("body");

		// Each handler flushes its buffered content into the body in registration order.
		Iterator iterator = this.pages.iterator();
		while (iterator.hasNext()) {
			((RenderContext)iterator.next()).flush();
		}

		getWriter().endElement();
		// Closes body first, then html.
		getWriter().endElement();
		getWriter().close();
	}

	@Override
	protected RenderContext createHandler() throws Exception {
		return new HtmlBodyContext(page);
	}

	/**
	 * The markup writer the page writer was made with; the head, the body and the document's
	 * end all go through it.
	 */
	private MarkupWriter getWriter() {
		return (MarkupWriter) page.getContext();
	}
}
