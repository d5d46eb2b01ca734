/*
 * Walks a document and, for each piece of visited text, resolves a font face, keeps one font
 * writer per distinct face and passes it every code point of that text; it also maps each font
 * name to its family name. visit(Context) creates all the state, so it has to run before any other
 * visit or addText call. Writers are stored in a PdfDict under a lowercased file name that
 * makeUniqueName keeps distinct per face, while nameCache and usedNames keep that naming stable
 * across calls.
 */
package com.zaldavan.style;

import imaging.CodePointIterator;
import imaging.Font2;
import imaging.FontWriter3;
import imaging.PdfDict;
import imaging.StringDecoder;
import imaging.StringUtils2;
import imaging.TextStyleFactory;
import java.util.HashMap;
import java.util.Iterator;

//**********************************************************************************************************************
//** BookmarkBuilder
//**********************************************************************************************************************

/**
 * A {@link NodeVisitor2} implementation that collects the fonts and the
 * characters used by the visited text.
 */
class BookmarkBuilder extends ElementVisitor implements NodeVisitor2 {

	private TextRunWriter converter;
	private PdfDict bookmarks;
	private HashMap nameCache;
	private HashMap usedNames;
	private TextStyleFactory resolver;
	private HashMap bookmarkNames;


	/** The font writers, keyed by their unique font name. */
	PdfDict getBookmarks() {
		return bookmarks;
		}


	/** The font family names, keyed by font name. */
	HashMap getBookmarkNames() {
		return bookmarkNames;
		}


	@Override
	public int visit(Context context) {
		converter = new TextRunWriter(this, context.getSettings(), 1);
		// A new context discards every writer and name gathered for a previous one.
		bookmarks = new PdfDict();
		nameCache = new HashMap();
		usedNames = new HashMap();
		resolver = context.getFontLookup().getIndex();
		this.bookmarkNames = new HashMap();
		return 0;
		}


	@Override
	public int leave(Document3 document) throws Exception {
		// The list label, when present, goes through the converter with its own font like any
		// other text.
		if (document.hasListLabel()) converter.emitText(document.getListLabel().getText(), document.getListLabel().getFont());
		return 0;
		}


	@Override
	public int visit(TextElement2 element) throws Exception {
		// Empty text is skipped, so no converter call is made for it.
		if (element.getText().length() != 0) {
			converter.emitText(element.getText(), element.getCursor());
			}
		return 0;
		}


	@Override
	public void visitNamedNode(CharacterFormat format, String value, int type) throws Exception {
		addText(format, value, type);
		}
	

	@Override
	public void visitStart(CharacterFormat format) {}
	

	@Override
	public void visitEnd(CharacterFormat format) {}
	

	@Override
	public void visitText(CharacterFormat format) {}
	

	@Override
	public void visitTag(CharacterFormat format) {}
	

	@Override
	public void visitComment(CharacterFormat format) {}
	

	@Override
	public void visitAttribute(CharacterFormat format) {}
	

	@Override
	public void visitEntity(CharacterFormat format) throws Exception {
		// Entities count as a non-breaking hyphen of type 3, so that glyph is registered in the
		// face chosen for type 3.
		addText(format, "\u2011", 3); // non-breaking hyphen
		}
	

	@Override
	public void visitScript(CharacterFormat format) throws Exception {
		addText(format, "\u00AD", 3); // soft hyphen
		}


	@Override
	public void visitFlag(CharacterFormat format, boolean bold) {}


//..............................................................................


	private void addText(CharacterFormat format, String value, int type) throws Exception {
		final String fontName = format.getFontNameForType(type);
		final imaging.Font2 face = resolver.createFace(fontName, format.getFontStyleFlags(), null);
		// Only the first face resolved for a font name sets its family name.
		if (!bookmarkNames.containsKey(fontName)) bookmarkNames.put(fontName, face.getFamilyName());
		final FontWriter3 target = getOrCreateTarget(face);
		for (Iterator it = new CodePointIterator(value).iterator(); it.hasNext();) {
			// Only the call on the writer matters here; the width it returns is discarded.
			target.getGlyphWidth(((Integer) it.next()).intValue());
			}
		}


	private FontWriter3 getOrCreateTarget(imaging.Font2 face) throws Exception {
		final String name = makeUniqueName(face);
		FontWriter3 target = (FontWriter3) bookmarks.get(name);
		// A face whose unique name has no writer yet gets a default renderer, created with false,
		// which later text in the same face reuses.
		if (target == null) {
			target = face.createDefaultRenderer(false);
			bookmarks.put(name, target);
			}
		return target;
		}


	private String makeUniqueName(imaging.Font2 face) throws Exception {
		// The key joins the full name and the file name, so the same face always maps to the same
		// name, while different faces that share a file name get distinct names.
		final String key = StringUtils2.format("{0}+{1}", new Object[] { face.getFullName(), face.getFileName() });
		String name = (String) nameCache.get(key);
		if (name == null) {
			name = StringDecoder.getFileName(face.getFileName()).toLowerCase();
			int suffix = 0;
			if (usedNames.containsKey(name)) {
				final Object value = usedNames.get(name);
				// usedNames holds null after the first use of a name and then the last suffix
				// handed out, so the second face with that file name gets 1, the third 2, and so
				// on.
				suffix = value == null ? 1 : ((Integer) value).intValue() + 1;
				usedNames.put(name, Integer.valueOf(suffix));
				}
			else {
				usedNames.put(name, null);
				}
			if (suffix != 0) 
				name = StringUtils2.format("{0}_{1}{2}", new Object[] { StringDecoder.getBaseName(name), Integer.valueOf(suffix), StringDecoder.getExtension(name) });
			nameCache.put(key, name);
			}
		return name;
		}
	}
