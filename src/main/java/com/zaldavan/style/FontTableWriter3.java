/*
 * Writes the document's FontLookup as a font table part, the reverse of FontTableReader. The
 * constructor creates the part, and writeAll then writes one w:font element per FontFace in
 * iteration order. Each embedded font entry of kind 1 becomes its own package part, related to the
 * font table. The key returned while writing that part is recorded on the embed element. fontIndex
 * numbers those parts across all fonts, starting at 1.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.Part;
import imaging.NumberFormat2;

class FontTableWriter3
	{
	private DmlContext part;
	private DmlWriter writer;
	private FontLookup fonts;
	/**
	 * The shared counter keeps embedded part names unique within one write: font1.odttf,
	 * font2.odttf and so on.
	 */
	private int fontIndex;
	
	static void write(DmlContext context) throws Exception
		{
		new FontTableWriter3(context).writeAll();
		}
	private FontTableWriter3(DmlContext context) throws Exception
		{
		this.part = context;
		this.writer = context.createPart("fontTable.xml",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml",
			context.getRelationshipTypes().getFontTableType());
		this.fonts = context.getDocument().getFontLookup();
		this.fontIndex = 1;
		}
	private void writeAll() throws Exception
		{
		this.writer.startDocument("w:fonts");
		for (FontFace font : this.fonts)
			{
			this.writeFont(font);
			}
		this.writer.writeEndDocument();
		}
	private void writeFont(FontFace font) throws Exception
		{
		this.writer.writeStartElement("w:font");
		this.writer.writeAttribute("w:name", font.getName());
		if (Checks.hasText(font.getAlternates()))
			{
			// the alternate names are cut off at the first NUL character
			if (font.getAlternates().indexOf("\0") >= 0)
				{
				// This also stores the shortened value on the FontFace itself. Example:
				// "Arial\0Helv" becomes "Arial".
				font.setAlternates(font.getAlternates().substring(0, 0 + font.getAlternates().indexOf("\0")));
				}
			this.writer.writeString("w:altName", font.getAlternates().replace("\0", ";"));
			}
		if (font.getPanose() != null)
			{
			this.writer.writeString("w:panose1", Checks.toHexString(font.getPanose()));
			}
		// The alignment field holds the charset that FontTableReader stored there.
		this.writer.writeString("w:charset", NumberFormat2.formatIntPad2(font.getAlignment()));
		this.writer.writeString("w:family", NumberingValues.formatFamily(font.getSize()));
		// This is the reverse of the reader: a false bold flag means the font is not TrueType.
		if (!font.isBold())
			{
			this.writer.writeEmptyElement("w:notTrueType");
			}
		// The weight field carries the pitch value parsed by the reader.
		this.writer.writeString("w:pitch", MathJcMapper.tableLayoutName(font.getWeight()));
		if (font.getCheckData() != null)
			{
			this.writeSig(font.getCheckData());
			}
		// Kind 1 holds embedded font data; null means the font has none.
		FontEntry2[] embeds = font.getValuesByKind(1);
		if (embeds != null)
			{
			this.writeEmbeds(embeds);
			}
		this.writer.writeEndElement();
		}
	private void writeSig(byte[] signature)
		{
		this.writer.writeStartElement("w:sig");
		this.writer.writeAttribute("w:usb0", BorderTypeMapper.formatUInt32(signature, 0));
		this.writer.writeAttribute("w:usb1", BorderTypeMapper.formatUInt32(signature, 4));
		this.writer.writeAttribute("w:usb2", BorderTypeMapper.formatUInt32(signature, 8));
		this.writer.writeAttribute("w:usb3", BorderTypeMapper.formatUInt32(signature, 12));
		this.writer.writeAttribute("w:csb0", BorderTypeMapper.formatUInt32(signature, 16));
		this.writer.writeAttribute("w:csb1", BorderTypeMapper.formatUInt32(signature, 20));
		this.writer.writeEndElement();
		}
	private void writeEmbeds(FontEntry2[] embeds) throws Exception
		{
		for (FontEntry2 embed : embeds)
			{
			if (embed != null)
				{
				// Null slots take no number. Example: two fonts that each embed regular and bold
				// produce font1 to font4, in the order fonts and slots are visited.
				this.writeEmbed(embed, "fonts/font" + NumberFormat2.intToString(this.fontIndex++) + ".odttf");
				}
			}
		}
	private void writeEmbed(FontEntry2 embed, String path) throws Exception
		{
		String[] idHolder = new String[]
			{
			null
			};
		Part fontPart = this.part.getPackage().addPartRelative(this.writer.getPart(), path,
			"application/vnd.openxmlformats-officedocument.obfuscatedFont",
			this.part.getRelationshipTypes().getObfuscatedFontType(), idHolder);
		String relationshipId = idHolder[0];
		String fontKey = FontObfuscator.writeObfuscatedFont(embed, fontPart.getStream());
		// An embed index outside 0 to 3 makes embedTag throw IllegalArgumentException.
		this.writer.writeStartElement(embedTag(embed.getIndex()));
		this.writer.writeAttribute("r:id", relationshipId);
		// isEmbedded supplies the subsetted flag that the reader takes from w:subsetted.
		this.writer.writeBool("w:subsetted", embed.isEmbedded());
		this.writer.writeAttribute("w:fontKey", fontKey);
		this.writer.writeEndElement();
		}
	private static String embedTag(int i)
		{
		switch (i)
			{
			case 0:
				return "w:embedRegular";
			case 1:
				return "w:embedBold";
			case 2:
				return "w:embedItalic";
			case 3:
				return "w:embedBoldItalic";
			default:
				throw new IllegalArgumentException("fontStyle");
			}
		}
	}
