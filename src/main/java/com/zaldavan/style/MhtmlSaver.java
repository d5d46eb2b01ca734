/*
 * Writes a document as MHTML. The HTML is rendered into a memory buffer while the resources it
 * references are collected. The top-level headers, the HTML part and, when resources exist, one
 * part per resource and the closing boundary then go to the output stream. output and writer are
 * set at the start of save and used by every write helper, so those helpers only work during a
 * save call.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Conversions;
import imaging.DateFactory;
import imaging.StringUtils2;
import imaging.StructContext;
import imaging.NumberFormat2;
import java.util.ArrayList;
import java.util.Iterator;

class MhtmlSaver implements DocumentSaver {
	private StructContext output;
	private Base64Encoder writer;
	private ImageOptions document;
	private static ByteCodec defaultSettings = ByteCodec.getAscii();

	@Override
	public Geometry save(ImageOptions options) throws Exception {
		// Split criteria other than NONE throw before anything is written.
		document = options;
		if (getDocument().getSplitCriteria() != DocumentSplitCriteria.NONE) {
			throw new IllegalStateException("Document cannot be split when saving in MHTML format.");
		}

		output = new StructContext(options.stream, defaultSettings);
		writer = new Base64Encoder(output);

		ByteBuffer2 buffer = new ByteBuffer2();
		ArrayList items;
		boolean multiPart;
		try {
			ElementList parts = new ElementList();
			TagNameMapper builder = new TagNameMapper(document.owner, buffer, null, getDocument(), document.tableState, parts, null);
			// Writing the HTML fills parts with the resources it references, and their count
			// decides whether a multipart structure is written.
			builder.write();
			buffer.setPosition(0L);
			items = parts.getItems();
			multiPart = items.size() != 0;
			writeHeaders(multiPart);
			ByteCodec documentSettings = ByteCodec.fromCharset(getDocument().getEncoding());

			// HTML in one of the code pages accepted by isUnicodeCodePage is base64 encoded; other
			// encodings use quoted-printable and declare the charset name in the part header.
			if (isUnicodeCodePage(documentSettings.getCodePageId())) {
				writePartHeader(multiPart, "text/html", documentSettings.getHeaderName(), "base64", "document.html");
				writer.encodeChunked(buffer);
			} else {
				writePartHeader(multiPart, "text/html", documentSettings.getHeaderName(), "quoted-printable", "document.html");
				writer.encode(buffer);
			}
		} finally {
			if (buffer != null)
				buffer.close();
		}

		// Resource parts are written after the HTML buffer is closed, each behind its own boundary
		// line, and the closing delimiter follows them.
		if (multiPart) {
			Iterator it;
			for (it = items.iterator(); it.hasNext(); ) {
				writePart((ResourceRef) it.next());
			}

			writeEndBoundary();
		}

		output.flush();
		return new Geometry("multipart/related");
	}

	/**
	 * From, Subject and Date are written only when relative URLs are not exported, and Date only
	 * when isKeepSpaces is set. A blank or missing title gives the subject "Untitled", and a
	 * non-ASCII title is encoded by encodeWord.
	 */
	private void writeHeaders(boolean multiPart) throws Exception {
		String fromHeader = "";
		String subjectHeader = "";
		String dateHeader = "";

		if (!getDocument().isExportRelativeUrls()) {
			String senderName = getDocument().isExportGeneratorName() ? "Aspose.Words for Java 15.8.0.0" : "MHTML Document";
			fromHeader = StringUtils2.format("From: <{0}>\r\n", new Object[]{senderName});
			String documentProperty = document.owner.getBuiltInProperties().getTitle();
			String subjectValue = Checks.hasText(documentProperty) ? encodeIfNonAscii(documentProperty) : "Untitled";
			subjectHeader = StringUtils2.format("Subject: {0}\r\n", new Object[]{subjectValue});
			if (getDocument().isKeepSpaces()) {
				dateHeader = StringUtils2.format("Date: {0}\r\n", new Object[]{NumberFormat2.formatRfc1123(DateFactory.now())});
			}
		}

		output.writeFormat("{0}{1}{2}MIME-Version: 1.0\r\n", fromHeader, subjectHeader, dateHeader);
		if (multiPart) {
			// The same fixed boundary string serves every part and the closing delimiter, so it
			// must match the literal in writePartHeader and writeEndBoundary.
			output.writeFormat("Content-Type: multipart/related;\r\n\ttype=\"text/html\";\r\n\tboundary=\"{0}\"\r\n\r\nThis is a multi-part message in MIME format.\r\n", new Object[]{"=boundary.Aspose.Words=--"});
		}
	}

	private static boolean isUnicodeCodePage(int codePageId) {
		return codePageId == 1200 || codePageId == 1201 || codePageId == 12000 || codePageId == 12001;
	}

	/**
	 * Without multiPart no boundary line precedes the header. Placeholder {3} fills both the
	 * filename parameter and Content-Location, and a blank encodingName omits the charset
	 * parameter.
	 */
	private void writePartHeader(boolean multiPart, String contentType, String encodingName, String transferEncoding, String fileName) throws Exception {
		String encodingHeaderValue = Checks.hasText(encodingName) ? StringUtils2.format(";\r\n\tcharset=\"{0}\"", new Object[]{encodingName}) : "";

		if (multiPart) {
			output.writeFormat("\r\n--{0}\r\n", new Object[]{"=boundary.Aspose.Words=--"});
		}

		output.writeFormat("Content-Disposition: inline;\r\n\tfilename=\"{3}\"\r\nContent-Type: {0}{1}\r\nContent-Transfer-Encoding: {2}\r\nContent-Location: {3}\r\n\r\n", contentType, encodingHeaderValue, transferEncoding, fileName);
	}

	private void writeEndBoundary() throws Exception {
		output.writeFormat("\r\n--{0}--\r\n", new Object[]{"=boundary.Aspose.Words=--"});
	}

	/**
	 * Loads the resource stream and closes it after encoding, including when encoding throws.
	 */
	private void writePart(ResourceRef reference) throws Exception {
		ByteSink contents = reference.load();
		try {
			// quoted-printable encoding is used only for non-unicode text resources
			if (!reference.isLoaded() || isUnicodeCodePage(reference.getFont().getCodePageId())) {
				writePartHeader(true, reference.getMimeType(), null, "base64", reference.getPath());
				writer.encodeChunked(contents);
			} else {
				writePartHeader(true, reference.getMimeType(), reference.getFont().getHeaderName(), "quoted-printable", reference.getPath());
				writer.encode(contents);
			}
		} finally {
			if (contents != null)
				contents.close();
		}
	}

	/**
	 * Returns input unchanged unless some character is above 127: "Report" stays as is, while a
	 * title containing "é" goes through encodeWord.
	 */
	private static String encodeIfNonAscii(String input) throws Exception {
		int index = 0;
		int length = input.length();

		while (index < length) {
			char value = input.charAt(index);
			if (value > 127)
				return encodeWord(input);

			++index;
		}

		return input;
	}

	/**
	 * Writes the string through a StructContext into memory, copies all of its bytes out, and
	 * wraps their text form from Conversions.bytesToString in the "=?utf-8?B?...?=" encoded-word
	 * syntax.
	 */
	private static String encodeWord(String what) throws Exception {
		String result;
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			StructContext w = new StructContext(buffer);
			try {
				w.write(what);
				w.flush();

				buffer.setPosition(0L);

				int length = (int) buffer.length();
				byte[] bindata = new byte[length];
				int remaining = length;
				int readCount;
				// Reads until read returns 0, so a short read cannot truncate the copy.
				for (int offset = 0; (readCount = buffer.read(bindata, offset, remaining)) != 0; offset += readCount, remaining -= readCount) {
				}

				String encoded = Conversions.bytesToString(bindata);
				result = StringUtils2.format("=?utf-8?B?{0}?=", new Object[]{encoded});
			} finally {
				if (w != null)
					w.close();
			}
		} finally {
			if (buffer != null)
				buffer.close();
		}
		return result;
	}

	/**
	 * The options' kind field holds the export settings; the cast throws ClassCastException if
	 * another type is stored there.
	 */
	private DocumentExportSource getDocument() {
		return (DocumentExportSource) document.kind;
	}
}
