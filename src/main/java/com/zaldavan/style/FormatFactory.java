/*
 * Maps a numeric format id to a new DocumentSaver for that output kind, with several ids sharing
 * one writer: 10 and 11, 20 through 27, 41 and 46, 60 and 61, 71 and 72, and 100, 101, 102 and
 * 104.
 */
package com.zaldavan.style;

/**
	Factory class used for generating an ExportFormat object corresponding to supported format type.  
*/
class FormatFactory {

	/**
		Creates a new ExportFormat implementation corresponding to the format id.
	*/
	static DocumentSaver createFormat(int format) {

		// Each case returns a new instance, so no writer is cached or reused between calls.
		switch (format) {
		case 10:
		case 11:
			return new Format10Writer();
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			return new DocxSaver();
		case 30:
			return new RtfSaver();
		case 31:
			return new Format31Writer();
		case 40:
			return new PdfExporter();
		case 41:
		case 46:
			return new Format41Writer();
		case 42:
			return new XmlDocumentWriter();
		case 43:
			return new FlashImageHandler();
		case 44:
			return new SvgImageHandler();
		case 45:
			return new HtmlWriterHandler();
		case 47:
			return new PostScriptWriter();
		case 50:
			return new HtmlHandler();
		case 51:
			return new MhtmlSaver();
		case 52:
			return new EpubWriter();
		case 60:
		case 61:
			return new ExportContext();
		case 70:
			return new PlainTextVisitor();
		case 71:
		case 72:
			return new XamlDocumentWriter();
		case 100:
		case 101:
		case 102:
		case 104:
			return new PageSaver();
		// Ids not listed, 103 among them, throw IllegalArgumentException, so a null saver is never
		// returned.
		default:
			throw new IllegalArgumentException("Invalid file format requested.");
		}
	}
}
