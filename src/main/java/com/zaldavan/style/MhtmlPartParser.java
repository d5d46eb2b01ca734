/*
 * Parses an MHTML document and builds its content into a Section. load reads the bytes as text,
 * parses the top-level MIME header, pre-scans the boundaries to register image parts, then
 * dispatches the root part. Multipart bodies recurse through processMultipart, processParts and
 * dispatchPart, which share position, remaining, state and baseUrl as a cursor that each level
 * saves and restores. Addressable parts are registered in the ResourceLoader so that the root HTML
 * can resolve its references when flushRoot imports it, while images and text outside HTML are
 * inserted directly.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.ContourEndPoints;
import imaging.StreamTextReader;
import imaging.MatchList;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.UriUtils;
import java.util.HashMap;

class MhtmlPartParser {
	/**
	 * rootStart, rootLength, rootName and rootCharset hold the offset, length, transfer encoding
	 * and charset of the root HTML part inside text; rootLength 0 means no root has been seen
	 * since the last reset.
	 */
	private int rootStart;
	private int rootLength;
	private HtmlImporter resourceBuilder;
	private MimeHeader header;
	/**
	 * Multipart kind of the enclosing container: 3 is tested by isRelatedState and 2 by
	 * isAlternativeState, and load starts at 3.
	 */
	private int state;
	private String baseUrl;
	private String text;
	/**
	 * Cursor into text and the length of the current part body from that cursor; each parse step
	 * updates both.
	 */
	private int position;
	private int remaining;
	private String rootName;
	private ByteCodec rootCharset;
	private ResourceLoadOptions source;
	private ResourceLoader resources;
	private Section loader;
	/**
	 * Set once any content reaches the loader, so that finishPart starts a new paragraph before
	 * the next part.
	 */
	private boolean written;
	private static RegexPattern contentTypePattern
			= new RegexPattern("^(?:multipart/[a-z0-9-]+|(?:text|image)(?:/[^/]*)?)?$", 0);

	private static RegexPattern contentHeaderPattern
			= new RegexPattern("(^content\\-(id|disposition|location):(.*))", 8);

	private static RegexPattern blankLinePattern = new RegexPattern("\\r?\\n\\r?\\n|$", 0);
	/**
	 * Start offsets of boundary lines whose image parts scanBoundaries already stored, so that
	 * processParts skips them outside state 3.
	 */
	private ContourEndPoints visitedOffsets = new ContourEndPoints();

	MhtmlPartParser(ResourceLoadOptions source) {
		this.source = source;
		resources = new ResourceLoader(source.getFileOptions());
		resources.setTimeout(source.getSizeLimit());
	}

	/**
	 * Header parsing moves position past the top-level header through a one-element array; a
	 * content type that is not empty, multipart, text or image is rejected before any body work.
	 */
	void load(ByteSink stream, Context context) throws Exception {
		text = readAll(stream);
		header = new MimeHeader();
		int[] posHolder = new int[]{position};
		header.parse(text, posHolder, true);
		position = posHolder[0];
		if (!contentTypePattern.isMatch(header.getMimeType()))
			throw new UnsupportedOperationException(StringUtils2.format("Specified content type is not supported: {0}.", new Object[]{header.getMimeType()}));

		remaining = text.length() - position;
		// Starting in state 3 makes a top-level HTML body import at once in processHtml, and makes
		// a non-kind-3 top-level container own a fresh root.
		state = 3;
		baseUrl = header.getLocation();
		loader = new Section(context);
		scanBoundaries();
		dispatchPart();
	}

	/**
	 * Widens each byte to a char in the range 0 to 255 with no charset decoding, so string offsets
	 * equal byte offsets in the stream; reading stops when read returns 0 or less.
	 */
	private static String readAll(ByteSink reader) throws Exception {
		StringBuilder sb = new StringBuilder();
		byte[] buf = new byte[4096];

		for (int count; (count = reader.read(buf, 0, buf.length)) > 0; ) {
			for (int index = 0; index < count; ++index) {
				sb.append((char) (buf[index] & 255));
			}
		}

		return sb.toString();
	}

	/**
	 * Routes the part just parsed into header. Multipart containers recurse and HTML goes to
	 * processHtml. Other parts are only registered as resources in state 1 or 2, are inserted by
	 * processLeaf in state 3, and are ignored in any other state.
	 */
	private void dispatchPart() throws Exception {
		if (header.getMultipartKind() != 0) {
			processMultipart();
		} else if ("text/html".equals(header.getMimeType())) {
			processHtml();
		} else if (state == 1 || isAlternativeState()) {
			storeResource(header);
		} else if (isRelatedState()) {
			processLeaf();
		}
	}

	private void processMultipart() throws Exception {
		// A kind-1 container whose type parameter names anything other than text/html or
		// multipart/alternative is rejected.
		if (header.getMultipartKind() == 1
				&& header.getType().length() != 0
				&& !"text/html".equals(header.getType())
				&& !"multipart/alternative".equals(header.getType())) {
			throw new UnsupportedOperationException(StringUtils2.format("Unsupported target content type in a multipart/related structure: {0}.", new Object[]{header.getType()}));
		} else if (isRelatedState()
				|| isAlternativeState()
				|| state == 1 && header.getMultipartKind() == 2
				|| state == 2 && header.getMultipartKind() == 1) {
			// Only a non-kind-3 container inside state 3 owns a fresh root; once its parts are
			// read it must have found one, which is then imported.
			boolean resetResourceBuilder = isRelatedState() && header.getMultipartKind() != 3;

			if (resetResourceBuilder) {
				resetRoot();
			}

			// State and baseUrl are saved before the recursion and restored after it, so a nested
			// container's Content-Location applies only to its own parts.
			int previousState = state;
			String predecessor = baseUrl;
			state = header.getMultipartKind();
			if (header.getLocation().length() != 0) {
				baseUrl = header.getLocation();
			}

			processParts();
			baseUrl = predecessor;
			state = previousState;
			if (resetResourceBuilder) {
				if (rootLength == 0) {
					throw new IllegalStateException("Root HTML resource is not found in a multipart structure.");
				}

				flushRoot();
			}
		}
	}

	private void processParts() throws Exception {
		// Finds every boundary line of this container from position on; remaining for each part
		// runs to the next match, or to the end of text for the last one.
		MatchList matches = buildBoundaryPattern(header.getBoundary()).matchAll(text, position);
		for (int index = 0; index < matches.size(); ++index) {
			RegexMatch match = matches.get(index);
			// Outside state 3, parts whose boundary offset is in visitedOffsets were already
			// stored during the pre-scan, so they are skipped.
			if (match.isFound() && (isRelatedState() || !visitedOffsets.contains(match.start()))) {
				position = match.start() + match.length();
				// Group 1 is the trailing "--" of the closing delimiter, which ends this
				// container.
				if (match.getGroups().getGroup(1).isFound()) return;

				int[] posHolder = new int[]{position};
				// Parses into the shared header object, which dispatchPart then reads.
				boolean moreParts = header.parse(text, posHolder, false);
				position = posHolder[0];
				remaining = text.length() - position;
				if (index + 1 < matches.size() && matches.get(index + 1).isFound()) {
					remaining = matches.get(index + 1).start() - position;
				}

				if (moreParts) {
					dispatchPart();
				}
			}
		}
	}

	private void processHtml() throws Exception {
		// The HTML part is also registered as a resource, so other parts can refer to it by id or
		// location.
		storeResource(header);
		String tmpBaseUrl = baseUrl;
		// In state 3, or when no root exists yet, this part becomes the root; rootName stores the
		// part's transfer encoding for flushRoot.
		if (isRelatedState() || rootLength == 0) {
			if (header.getLocation().length() != 0) {
				baseUrl = header.getLocation();
			}

			rootName = header.getTransferEncoding();
			rootStart = position;
			rootLength = remaining;
			rootCharset = detectCharset();
		}

		// In state 3 the root is imported at once with a new importer, and the base URL set for it
		// is restored afterwards.
		if (isRelatedState()) {
			resourceBuilder = new HtmlImporter(LoadFormat.MHTML, resources);
			flushRoot();
			baseUrl = tmpBaseUrl;
		}
	}

	private ByteCodec detectCharset() {
		// Looks for a meta charset inside the HTML body. The optional "3D" group allows a
		// quoted-printable encoded equals sign, so for <meta charset=3D"utf-8"> group 2 is
		// "utf-8". Equals signs and line breaks are then stripped, and a value of "unicode" falls
		// back to the header charset.
		RegexMatch match = new RegexPattern("<meta\\s[^\\<\\>]*charset\\s*=(3D)?\"?([\\w-=\\s]+)", 74).matchRange(text, position, remaining);
		String charsetName = header.getCharset();
		if (match.isFound()) {
			String foundName = stripAll(match.getGroups().getGroup(2).getText(), new String[]{"=", "\r", "\n"});
			if (!Checks.equalsIgnoreCase(foundName, "unicode")) {
				charsetName = foundName;
			}
		}

		return TransferDecoder.parseMimeType(charsetName);
	}

	private void scanBoundaries() throws Exception {
		// Pre-pass over every line that looks like a boundary, run before the real multipart walk.
		// An HTML part with a location maps its boundary text to that location, and the first
		// mapping wins. An image part is stored with baseUrl taken from the HTML location under
		// the same boundary and is then marked in visitedOffsets.
		MatchList matches = (new RegexPattern("^(--[\\w'()+,-./:=? ]+)", 8)).matchAll(text, position);
		if (matches.size() != 0) {
			HashMap addressMap = new HashMap();
			int current = position;
			MimeHeader part = new MimeHeader();

			for (int index = 0; index < matches.size(); ++index) {
				if (matches.get(index).isFound()) {
					RegexMatch match = matches.get(index);
					position = match.start() + match.length();
					if (isContentHeaderLine()) {
						int[] posHolder = new int[]{position};
						boolean moreParts = part.parse(text, posHolder, false);
						position = posHolder[0];
						remaining = text.length() - position;
						if (index + 1 < matches.size() && matches.get(index + 1).isFound()) {
							remaining = matches.get(index + 1).start() - position;
						}

						if (moreParts) {
							String boundary = match.getGroups().getGroup(1).getText();
							if ("text/html".equals(part.getMimeType()) && !StringUtils2.isEmpty(part.getLocation())) {
								if (!addressMap.containsKey(boundary)) {
									addressMap.put(boundary, part.getLocation());
								}
							} else if (isImageResource(part)) {
								if (addressMap.containsKey(boundary)) {
									// baseUrl is not restored here, so later parsing starts from
									// the last location mapped in this pass.
									baseUrl = (String) addressMap.get(boundary);
								}

								storeResource(part);
								visitedOffsets.add(match.start());
							}
						}
					}
				}
			}

			// position is restored so that the main walk starts where the top-level header ended.
			position = current;
		}
	}

	/**
	 * Registers the decoded body of part under every name a reference might use. A part with no
	 * content id, location or file name is not stored, and any failure while decoding or storing
	 * skips the part without error.
	 */
	private void storeResource(MimeHeader part) throws Exception {
		if (part.getContentId().length() != 0 || part.getLocation().length() != 0 || part.getFileName().length() != 0) {
			ByteBuffer2 reader = new ByteBuffer2();
			try {
				TransferDecoder.decode(reader, text, position, remaining, part.getTransferEncoding());
				byte[] resourceData = reader.toArray();

				if (resourceData.length != reader.length()) {
					resourceData = reader.toArray();
				}

				if (part.getContentId().length() != 0) {
					// Content-ID references are stored with the "cid:" prefix used by HTML
					// references.
					resources.putOverride("cid:" + part.getContentId(), resourceData);
				}

				if (part.getLocation().length() != 0) {
					resources.putOverride(part.getLocation(), resourceData);
					if (baseUrl.length() != 0 && part.getLocation().startsWith(baseUrl)) {
						int index = baseUrl.length();
						int count = part.getLocation().length();

						while (index < count && part.getLocation().charAt(index) == '/') {
							++index;
						}

						if (index < count) {
							String relativeUrl = part.getLocation().substring(index);
							resources.putOverride(relativeUrl, resourceData);
						}
					}

					String location = relativePath(baseUrl, part.getLocation());
					if (Checks.hasText(location)) {
						resources.putOverride(location, resourceData);
					}
				}

				// The file name becomes an extra key only when it differs from the location.
				if (part.getFileName().length() != 0 && !StringUtils2.equals(part.getFileName(), part.getLocation())) {
					resources.putOverride(part.getFileName(), resourceData);
				}
			} catch (Exception ignore) {
			}
		}
	}

	private static String relativePath(String basePath, String saFullPath) {
		if (UriUtils.hasScheme(basePath) && UriUtils.hasScheme(saFullPath)) {
			String[] folderSegments = StringUtils2.splitOnChar(basePath, '/');
			String[] fullSegments = StringUtils2.splitOnChar(saFullPath, '/');
			StringBuilder folder = new StringBuilder();
			int index = 0;

			while (index < folderSegments.length && index < fullSegments.length && StringUtils2.equals(folderSegments[index], fullSegments[index])) {
				TextBuilders.appendIfNotNull(folder, folderSegments[index]);
				folder.append('/');
				++index;
			}

			String folderPath = folder.toString();
			return !Checks.hasText(folderPath) ? null : saFullPath.substring(folderPath.length());
		} else {
			return null;
		}
	}

	private void processLeaf() throws Exception {
		// Inserts images, untyped parts and text parts straight into the section and skips
		// attachments; seekBoundary first trims the body to the next boundary.
		boolean imageResource = isImageResource(header);
		if ((imageResource || header.getMimeType().length() == 0 || startsWithType(header.getMimeType(), "text")) && !"attachment".equals(header.getDisposition())) {
			seekBoundary();
			ByteBuffer2 reader = new ByteBuffer2();
			try {
				TransferDecoder.decode(reader, text, position, remaining, header.getTransferEncoding());
				reader.setPosition(0L);
				// finishPart runs before the insertion, so this part starts in its own paragraph
				// when something was written earlier.
				finishPart();
				if (imageResource) {
					Block block;
					try {
						block = loader.insertImage(reader);
					} catch (IllegalArgumentException unused) {
						ReportLogger.addMessage(getCurrentContext(), WarningType.UNEXPECTED_CONTENT, WarningSource.HTML, "Unsupported image format.");
						block = loader.insertImage(new ByteBuffer2(Checks.getPlaceholderImage()));
					}

					block.getParentParagraph().getFormat().setAlignment(1);
				} else {
					// Text is read with the header charset when it maps to a codec, and with the
					// reader's default otherwise.
					ByteCodec culture = TransferDecoder.parseMimeType(header.getCharset());
					StreamTextReader reader2 = culture != null ? new StreamTextReader(reader, culture) : new StreamTextReader(reader);
					loader.appendText(reader2.readAll());
				}

				written = true;
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		}

	}

	/**
	 * Within the current body, finds the first line that starts with "--", sits right after a
	 * newline and is followed on the next line by a header that parse accepts, then shortens
	 * remaining to end before that line. When no such line exists, remaining is left as is.
	 */
	private void seekBoundary() throws Exception {
		RegexPattern boundaryPattern = new RegexPattern("^--[\\w'()+,-./:=? ]+", 8);
		RegexMatch match = boundaryPattern.matchRange(text, position, remaining);
		if (match.isFound()) {
			MimeHeader part = new MimeHeader();
			for (; match.isFound(); match = boundaryPattern.matchFrom(text, match.start() + match.length())) {
				if (text.charAt(match.start() - 1) == 10) {
					int textPos = text.indexOf(10, match.start() + match.length());
					if (textPos != -1) {
						int[] posHolder = new int[]{textPos + 1};
						boolean moreParts = part.parse(text, posHolder, false);
						int startBackup = posHolder[0];
						if (moreParts) {
							remaining = match.start() - position;
							return;
						}
					}
				}
			}
		}
	}

	private boolean isRelatedState() {
		return state == 3;
	}

	private boolean isAlternativeState() {
		return state == 2;
	}

	private ChangeListener getCurrentContext() {
		return loader.getDocument().getPrintOptions();
	}

	/**
	 * Clears the root record so that rootLength 0 signals that the new container has no root HTML
	 * part yet.
	 */
	private void resetRoot() {
		resourceBuilder = new HtmlImporter(LoadFormat.MHTML, resources);
		rootName = "";
		rootStart = 0;
		rootLength = 0;
		rootCharset = null;
	}

	/**
	 * Decodes the recorded root range and sets the loader's base URI to baseUrl, or to its parent
	 * directory when it ends in a name with a file extension. It then imports the HTML with the
	 * detected charset, using the resources registered so far.
	 */
	private void flushRoot() throws Exception {
		ByteBuffer2 reader = new ByteBuffer2();
		try {
			TransferDecoder.decode(reader, text, rootStart, rootLength, rootName);
			reader.setPosition(0L);
			if (baseUrl.length() != 0) {
				loader.getEnvironment().setBaseUri(UriUtils.hasFileExtension(baseUrl) ? UriUtils.getParentDirectory(baseUrl) : baseUrl);
			}

			finishPart();
			resourceBuilder.importHtml(reader, rootCharset, loader);
			written = true;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

	}

	/**
	 * Separates parts: once something has been written, a break is inserted if the current
	 * paragraph has content, and a new paragraph with a reset font follows.
	 */
	private void finishPart() throws Exception {
		if (written) {
			if (loader.getCurrentParagraph().hasChildren()) {
				loader.insertBreak(0, false);
			}

			Block paragraph = Block.create(loader.getDocument());
			loader.insertNode(paragraph);
			loader.getBuilderFont().reset();
		}
	}

	/**
	 * The boundary is regex-escaped; for boundary "b" the pattern matches "--b" and the closing
	 * "--b--", each with an optional line end.
	 */
	private static RegexPattern buildBoundaryPattern(String boundary) {
		return new RegexPattern(StringUtils2.format("^--{0}(--)?(?:\r?\n)?", new Object[]{RegexPattern.escape(boundary)}), 8);
	}

	private static boolean isImageResource(MimeHeader header) {
		return startsWithType(header.getMimeType(), "image") || startsWithType(header.getName(), "image");
	}

	/**
	 * Matches the type exactly or as a prefix followed by '/': "image/png" and "image" match
	 * "image", while "imagery" does not.
	 */
	private static boolean startsWithType(String mimeType, String type) {
		return mimeType.startsWith(type) && (mimeType.length() == type.length() || mimeType.charAt(type.length()) == '/');
	}

	/**
	 * Takes the text from position to the next blank line or the end and checks, ignoring case,
	 * whether it holds a Content-ID, Content-Disposition or Content-Location header.
	 */
	private boolean isContentHeaderLine() {
		RegexMatch match = blankLinePattern.matchFrom(text, position);
		String header = StringUtils2.trim(text.substring(position, position + (match.start() - position)));
		return contentHeaderPattern.match(header.toLowerCase()).isFound();
	}

	/**
	 * Removes every occurrence of each listed string, in order.
	 */
	private static String stripAll(String arg, String[] trashItems) {
		StringBuilder sb = new StringBuilder(arg);
		for (String current : trashItems) {
			TextBuilders.replaceAllOccurrences(sb, current, "");
		}

		return sb.toString();
	}
}
