/*
 * Scans the start of a byte stream to decide whether it looks like HTML and which character
 * encoding it declares. sniff repeats skipToTagOpen and processTag. processTag skips comments and
 * style blocks or passes the tag to handleTag, which reads attributes, advances state and may set
 * the encoding. A state of 3 or more means HTML is decided, and a negative state rules it out. The
 * result is FormatOptions carrying the HTML format and encoding, or null when HTML was not
 * decided.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSniffer;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.PdfDict;
import imaging.RegexMatch;
import imaging.RegexPattern;

class HtmlCharsetDetector
{
	private ByteSniffer reader;
	/**
	 * Shared scratch space for tag names and attribute values; every reader clears it and returns
	 * a String copy before it is reused.
	 */
	private StringBuilder buffer = new StringBuilder();
	/**
	 * Counts HTML evidence: 3 or more means decided and a negative value means rejected; some tags
	 * jump straight to 3 or -1.
	 */
	private int state;
	private ByteCodec encoding;
	/**
	 * Set when the reader's encoding is already Unicode or a non-Unicode charset is declared;
	 * after that, no declaration is applied.
	 */
	private boolean encodingDetermined;

	/**
	 * For content "text/html; charset=windows-1251", this captures "text/html" and charsetPattern
	 * captures "windows-1251".
	 */
	private static RegexPattern firstTokenPattern =
		new RegexPattern("^['\"]?([^'\"; ]*)", 66);

	private static RegexPattern charsetPattern =
		new RegexPattern("charset=([^'\"; ]*)", 66);

	/**
	 * processTag and handleTag switch on positions in this list, so reordering or inserting names
	 * shifts their cases; index 10, the empty name, stops the scan.
	 */
	private static final AttributeIndex knownTags =
		new AttributeIndex(
			"?xml", "!doctype", "html", "head", "title", "meta", "/head", "body", "!--",
                "style",
			"", "table", "tr", "td", "h1", "h2", "h3", "h4", "h5", "h6", "div", "p", "img", "ol", "ul");

	private HtmlCharsetDetector(ByteSniffer reader)
	{
		this.reader = reader;
	}

	// ---------------------------------------------------------------
	//
	//		Entry point
	//
	// ---------------------------------------------------------------

	static FormatOptions detect(ByteSniffer reader) throws Exception
	{
		return new HtmlCharsetDetector(reader).sniff();
	}

	private FormatOptions sniff() throws Exception
	{
		// A Unicode encoding from the reader is final, so declared charsets never replace it.
		encoding = reader.currentCodePage();
		if (isUnicodeEncoding(encoding))
			encodingDetermined = true;

		// Scanning continues until state is decided or rejected, and past a decision while the
		// encoding is still unknown. It stops when no further tag opens or a tag cannot be read.
		// For example, after <!DOCTYPE html> state is 3, and scanning goes on to find a meta
		// charset.
		while ((!canStop()
			|| (isDecided() && !encodingDetermined))
			&& skipToTagOpen()
			&& processTag())
		{
		}

		if (isDecided())
		{
			FormatOptions options = new FormatOptions();
			options.setMaxLevel(LoadFormat.HTML);
			options.setCulture(encoding);

			return options;
		}
		else
			return null;
	}

	// ---------------------------------------------------------------
	// Rapid scanning
	// ---------------------------------------------------------------

	private boolean skipToTagOpen() throws Exception
	{
		// Text is consumed up to '<', which is pushed back for readTagName. A '>' met first ends
		// the scan, as does the end of input.
		while (reader.hasMore())
		{
			switch (reader.readChar())
			{
				case '<':
					{
						reader.unreadChar();
						return true;
					}

				case '>':
					return false;
			}
		}

		return false;
	}

	// ---------------------------------------------------------------
	// Tag processing
	// ---------------------------------------------------------------

	private boolean processTag() throws Exception
	{
		// Cases 0 to 7 break out and still reach handleTag after their reader calls. Comments and
		// style blocks are skipped without reading attributes, and an empty name stops the scan.
		String name = readTagName().toLowerCase();

		switch (knownTags.indexOf(name))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				reader.resetLimit();
				break;

			case 6:
			case 7:
				reader.disableReset();
				break;

			// Check if this tag opens a comment
			case 8:
				{
					return skipComment();
				}

			// Style block
			case 9:
				return skipProcessingInstruction();

			// Empty tag name
			case 10:
				return false;
		}

		return handleTag(name);
	}

	private String readTagName() throws Exception
	{
		if (!reader.hasMore()) return "";
		reader.readChar();

		buffer.setLength(0);

		while (reader.hasMore())
		{
			char ch = reader.readChar();

			if (ch == 0)
				return "";
			else if (ch == '>')
			{
				reader.unreadChar();
				return buffer.toString();
			}
			else if (Checks.isWhitespace(ch))
				return buffer.toString();
			else if (ch == '-' && "!-".equals(buffer.toString()))
				return "!--";
			else
				buffer.append(ch);
		}

		return "";
	}

	private boolean skipComment() throws Exception
	{
		// Counts consecutive dashes; any '>' after two or more ends the comment, so "-->" and
		// "--->" both close it. Newlines reset the count and call resetLimit, and input ending
		// inside a comment stops the scan.
		int dashes = 0;

		while (reader.hasMore())
		{
			switch (reader.readChar())
			{
				case '\n':
				case '\r':
					{
						reader.resetLimit();
						dashes = 0;
					}
					break;

				case '-':
					dashes++;
					break;

				case '>':
					{
						if (dashes >= 2)
							return true;
						dashes = 0;
					}
					break;

				default:
					dashes = 0;
					break;
			}
		}

		return false;
	}

	private boolean skipProcessingInstruction() throws Exception
	{
		// The '>' closing the opening style tag is still unread, so the second '>' is the one that
		// closes the end tag.
		int marks = 0;

		while (reader.hasMore())
		{
			switch (reader.readChar())
			{
				case '\n':
				case '\r':
					reader.resetLimit();
					break;

				case '>':
					{
						if (++marks >= 2)
						{
							reader.resetLimit();
							return true;
						}
					}
					break;
			}
		}

		return false;
	}

	// ---------------------------------------------------------------
	// Structural handling
	// ---------------------------------------------------------------

	private boolean handleTag(String name) throws Exception
	{
		// A tag whose attributes do not end in '>' stops the scan. Unknown tags such as span leave
		// state unchanged, while head, title and body each add 1, so those three alone decide
		// HTML.
		PdfDict attributes = readAttributes();
		if (attributes == null)
			return false;

		switch (knownTags.indexOf(name))
		{
			case 0:
				{
					if (!encodingDetermined)
						applyXmlEncoding(attributes);
				}
				break;

			case 1:
				handleHtmlRoot(attributes);
				break;

			case 2:
				state = 3;
				break;

			case 5:
				{
					state++;
					if (!encodingDetermined)
						handleMeta(attributes);
				}
				break;

			// Other known tags
			case 3:
			case 4:
			case 7:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				state++;
				break;
		}

		return true;
	}

	// ---------------------------------------------------------------
	// Attribute parsing
	// ---------------------------------------------------------------

	private PdfDict readAttributes() throws Exception
	{
		// Name and value pairs are read until an empty name appears. The tag must then close
		// within the next two characters, as in ">" or "/>", or the whole tag counts as
		// unreadable.
		PdfDict attributes = new PdfDict();

		while (true)
		{
			Attribute attribute = new Attribute();

			if (!readAttribute(attribute))
				break;

			addAttribute(attributes, attribute);
		}

		return atTagEnd()
			? attributes
			: null;
	}

	/**
	 * Names are read like values, so quoted names work. If the next non-space character is not
	 * '=', it is pushed back and the value stays "", as for html in <!DOCTYPE html>.
	 */
	private boolean readAttribute(Attribute attribute) throws Exception
	{
		attribute.name = readAttributeValue();
		if ("".equals(attribute.name))
			return false;

		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (Checks.isWhitespace(ch))
				continue;
			if (ch == '=')
				break;

			reader.unreadChar();
			return true;
		}

		attribute.value = readAttributeValue();
		return true;
	}

	private String readAttributeValue() throws Exception
	{
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (Checks.isWhitespace(ch))
				continue;

			if (ch == '\'' || ch == '"')
				return readQuotedValue(ch);

			reader.unreadChar();
			return readUnquotedValue();
		}

		return "";
	}

	/**
	 * An empty quoted string yields "empty" rather than "", so an empty quoted name does not end
	 * attribute reading in readAttribute.
	 */
	private String readQuotedValue(char quote) throws Exception
	{
		buffer.setLength(0);

		while (reader.hasMore())
		{
			char ch = reader.readChar();

			if (ch == quote)
				break;

			buffer.append(ch);
		}

		return buffer.length() > 0
			? buffer.toString()
			: "empty";
	}

	/**
	 * Whitespace is consumed; '/', '>' and '=' are pushed back for the caller, so "utf-8>" yields
	 * "utf-8" with '>' left for atTagEnd.
	 */
	private String readUnquotedValue() throws Exception
	{
		buffer.setLength(0);

		while (reader.hasMore())
		{
			char ch = reader.readChar();

			if (Checks.isWhitespace(ch))
				break;
			if (ch == '/' || ch == '>' || ch == '=')
			{
				reader.unreadChar();
				break;
			}

			buffer.append(ch);
		}

		return buffer.toString();
	}

	private void addAttribute(PdfDict attributes, Attribute attribute)
	{
		if ("".equals(attribute.name))
			return;

		// Names and values are lowercased, so later lookups and comparisons need no case folding.
		String name = attribute.name.toLowerCase();
		attributes.put(name, attribute.value.toLowerCase());

		if (name.startsWith("xmlns:"))
		{
			reader.resetLimit();
		}
	}

	/**
	 * Allows one character before '>', so self-closing "/>" and "?>" are accepted.
	 */
	private boolean atTagEnd() throws Exception
	{
		if (!reader.hasMore())
			return false;

		if (reader.readChar() == '>')
			return true;
		if (!reader.hasMore())
			return false;
		else
			return reader.readChar() == '>';
	}

	// ---------------------------------------------------------------
	// Specific tag handling
	// ---------------------------------------------------------------

	private void applyXmlEncoding(PdfDict attributes)
	{
		String name = (String) attributes.get("encoding");
		if (name == null) return;

		setEncodingFromName(name);
	}

	private void handleHtmlRoot(PdfDict attributes)
	{
		// Only a doctype with an html attribute decides HTML; any other doctype rules it out.
		state = attributes.containsKey("html")
			? 3
			: -1;
	}

	private void handleMeta(PdfDict attributes)
	{
		String httpEquiv = (String) attributes.get("http-equiv");
		String charset = (String) attributes.get("charset");

		// A bare charset attribute decides HTML at once. For http-equiv content-type, only a first
		// content token of text/html decides it, while a charset inside content is applied either
		// way.
		if (charset != null && httpEquiv == null)
		{
			setEncodingFromName(charset);
			state = 3;
		}
		else if (httpEquiv != null && "content-type".equals(httpEquiv.toLowerCase()))
		{
			String content = (String) attributes.get("content");
			if (content == null) return;

			RegexMatch typeMatch = firstTokenPattern.match(content);
			if (typeMatch.isFound()
				&& "text/html".equals(typeMatch.getGroups().getGroup(1).getText().toLowerCase()))
			{
				state = 3;
			}

			RegexMatch charsetMatch = charsetPattern.match(content);
			if (charsetMatch.isFound())
				setEncodingFromName(charsetMatch.getGroups().getGroup(1).getText());
		}
	}

	/**
	 * Sets an encoding. If the given encoding is for Unicode - a no-op.
	 */
	private void setEncodingFromName(String name)
	{
		// Names the codec does not know raise IllegalArgumentException, which is ignored, so the
		// encoding and its flag stay as they were and a later declaration can still apply.
		try
		{
			ByteCodec codePage = ByteCodec.fromWebName(name);

			if (!isUnicodeEncoding(codePage))
			{
				encoding = codePage;
				encodingDetermined = true;
			}
		}
		catch (IllegalArgumentException ex)
		{
		
		}
	}

	private static boolean isUnicodeEncoding(ByteCodec codePage)
	{
		return codePage == ByteCodec.getBigEndianUnicode()
			|| codePage == ByteCodec.getUnicode()
			|| codePage == ByteCodec.fromCodePage(12001)
			|| codePage == ByteCodec.getUtf32()
			|| codePage == ByteCodec.getUtf7();
	}

	// ---------------------------------------------------------------
	// State (supplementary)
	// ---------------------------------------------------------------

	private boolean isDecided()
	{
		// Three points of evidence, or a direct signal that sets 3, mark the input as HTML.
		return state >= 3;
	}

	/**
	 * A rejected input stops scanning at once, even though it is never decided.
	 */
	private boolean canStop()
	{
		return isDecided() || state < 0;
	}

	// ---------------------------------------------------------------
	// Helper structures
	// ---------------------------------------------------------------

	private class Attribute
	{
		String name = "";
		String value = "";
	}
}
