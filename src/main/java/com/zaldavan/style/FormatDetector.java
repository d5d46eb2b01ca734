package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.AutoDetectReader;
import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteSniffer;
import imaging.Checks;
import imaging.Document2;
import imaging.Part;
import imaging.XmlStreamReader;

class FormatDetector {
	private ByteSniffer zip;
	private Document2 storage;
	private FormatOptions result;
	private static final AttributeIndex contentTypes = new AttributeIndex(new String[] { "Default", "Override",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml",
			"application/vnd.ms-word.document.macroEnabled.main+xml",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml",
			"application/vnd.ms-word.template.macroEnabledTemplate.main+xml" });

	FormatOptions detect(ByteSink sink) throws Exception {
		zip = new ByteSniffer(sink);
		result = new FormatOptions();

		try {
			if (!detectOle()) {
				if (!detectZip()) {
					if (!detectRtf()) {
						detectWithFallbacks();
					}
				}
			}
		} finally {
			zip.seekToStart();
		}

		return result;
	}

	static boolean isXpsFile(ByteSink sink) throws Exception {
		ByteSniffer sniffer = new ByteSniffer(sink);

		try {
			return isXpsZip(sniffer);
		} finally {
			sniffer.seekToStart();
		}
	}

	boolean isPdf() {
		return zip.matchesPrefix("%PDF");
	}

	private boolean detectOle() throws Exception {
		Document2 root = zip.asZipReader();
		if (root == null) {
			return false;
		}

		if (root.hasStream("\u0006DataSpaces")) {
			result.setMaxLevel(LoadFormat.DOCX);
			result.setEnabled(true);
		} else if (root.hasStream("WordDocument")) {
			StreamContext context = new StreamContext(new BinaryReader(root.openStream("WordDocument")), null, 0);
			if (context.isPreWord97()) {
				result.setMaxLevel(LoadFormat.DOC_PRE_WORD_97);
			} else {
				result.setMaxLevel(context.isTemplate ? LoadFormat.DOT : LoadFormat.DOC);
			}

			result.setCulture(context.culture);
			boolean hasXmlSignatures = root.hasStream("_xmlsignatures");
			boolean hasSignatures = root.hasStream("_signatures");
			result.setHidden(hasXmlSignatures || hasSignatures);
			if (hasXmlSignatures) {
				result.setDepth(2);
			} else if (hasSignatures) {
				result.setDepth(1);
			} else {
				result.setDepth(0);
			}
		}

		// 255 means no format has been recognized yet.
		storage = (result.getMaxLevel() != LoadFormat.UNKNOWN) ? root : null;
		return result.getMaxLevel() != LoadFormat.UNKNOWN;
	}

	private boolean detectZip() throws Exception {
		AutoDetectReader entries = zip.asPkReader();
		if (entries == null) {
			return false;
		}

		try {
			while (entries.moveNext()) {
				if (Checks.equalsIgnoreCase(entries.getName(), "[Content_Types].xml")) {
					result.setMaxLevel(fromContentTypes(entries.openEntry()));
				} else if (Checks.equalsIgnoreCase(entries.getName(), "_rels/.rels")) {
					result.setHidden(NumberFormat2.fromRelationships(entries.openEntry()));
				} else if (Checks.equalsIgnoreCase(entries.getName(), "mimetype")) {
					result.setMaxLevel(OdfImportContext.detectDocumentType(entries.openEntry()));
				} else if (Checks.equalsIgnoreCase(entries.getName(), "META-INF/manifest.xml")) {
					ByteSink stream = entries.openEntry();
					boolean isEncrypted = OdfImportContext.hasEncryptionData(stream);
					result.setEnabled(isEncrypted);
					if (!isEncrypted) {
						result.setMaxLevel(OdfImportContext.detectMediaTypeCode(stream));
					}
				} else if (Checks.equalsIgnoreCase(entries.getName(), "META-INF/documentsignatures.xml")) {
					result.setHidden(OdfImportContext.hasDocumentSignatures(entries.openEntry()));
				}
			}
		} finally {
			entries.close();
		}

		return result.getMaxLevel() != LoadFormat.UNKNOWN;
	}

	private static boolean isXpsZip(ByteSniffer sniffer) throws Exception {
		AutoDetectReader entries = sniffer.asPkReader();
		if (entries == null) {
			return false;
		}

		try {
			while (entries.moveNext()) {
				if (Checks.equalsIgnoreCase(entries.getName(), "[Content_Types].xml")) {
					XmlStreamReader xml = new XmlStreamReader(entries.openEntry());
					while (xml.seekElement("Types")) {
						switch (contentTypes.indexOf(xml.getName())) {
						case 0:
						case 1:
							String contentType = xml.getAttributeValue("ContentType", "");
							if ("application/vnd.ms-package.xps-fixeddocument+xml".equals(contentType)) {
								return true;
							}
							break;
						default:
							xml.skipElement();
						}
					}
				}
			}
		} finally {
			entries.close();
		}

		return false;
	}

	/**
	 * The package format that [Content_Types].xml gives its main document part: 20 Docx, 21 Docm,
	 * 22 Dotx, 23 Dotm (in the order of the flat OPC formats 24 to 27), or 255 when none is named.
	 */
	private static int fromContentTypes(ByteSink stream) throws Exception {
		XmlStreamReader xml = new XmlStreamReader(stream);
		while (xml.seekElement("Types")) {
			switch (contentTypes.indexOf(xml.getName())) {
			case 0:
			case 1:
				int index = contentTypes.indexOf(xml.getAttributeValue("ContentType", ""));
				if (index >= 2) {
					return 18 + index;
				}
				break;
			default:
				xml.skipElement();
			}
		}
		return 255;
	}

	private boolean detectRtf() {
		boolean matches = zip.matchesPrefix("{\\rtf");
		if (matches) {
			result.setMaxLevel(LoadFormat.RTF);
		}

		return matches;
	}

	private boolean detectCached() throws Exception {
		FormatOptions options = MimeHeaderParser.parseHeaders(zip);
		if (options != null) {
			result = options;
			return true;
		} else {
			return false;
		}
	}

	private boolean detectWithFallbacks() throws Exception {
		if (detectCached()) {
			return true;
		} else if (isPdf()) {
			return false;
		} else {
			FormatOptions candidate = null;

			zip.leaveOrder();
			do {
				if (detectXml()) {
					return true;
				}

				if (candidate == null) {
					candidate = detectFallback();
				}
			} while (zip.nextOrder());

			if (candidate != null) {
				result = candidate;
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean detectXml() throws Exception {
		return isWordXml() || isFlatOpc() || detectXmlAlt();
	}

	private boolean detectXmlAlt() throws Exception {
		FormatOptions options = HtmlCharsetDetector.detect(zip);
		if (options != null) {
			result = options;
			return true;
		} else {
			return false;
		}
	}

	private FormatOptions detectFallback() throws Exception {
		zip.resetState();
		return TextDetector.detect(zip);
	}

	private boolean isWordXml() {
		boolean matches = zip.containsText("<w:wordDocument");
		if (matches) {
			result.setMaxLevel(LoadFormat.WORD_ML);
		}

		return matches;
	}

	private boolean isFlatOpc() throws Exception {
		boolean result = zip.containsText("<pkg:package") && zip.containsText("Word.Document");
		if (result) {
			Part part = zip.asXmlReader().findPart((Part) null, PartNames.get(0, false));
			switch (contentTypes.indexOf(part.getContentType())) {
			case 2:
				this.result.setMaxLevel(LoadFormat.FLAT_OPC);
				break;
			case 3:
				this.result.setMaxLevel(LoadFormat.FLAT_OPC_MACRO_ENABLED);
				break;
			case 4:
				this.result.setMaxLevel(LoadFormat.FLAT_OPC_TEMPLATE);
				break;
			case 5:
				this.result.setMaxLevel(LoadFormat.FLAT_OPC_TEMPLATE_MACRO_ENABLED);
				break;
			default:
				result = false;
			}
		}

		return result;
	}

	Document2 getStorage() {
		return storage;
	}
}
