package imaging;

/**
 * Describes one face of an installed font family with its mappings and style.
 */
class FontEntry {
	private ItemSource file;
	private String familyName;
	private String postScriptName;
	private PdfDict glyphMap;
	private PdfDict charMap;
	private int weight;
	private boolean bold;
	private boolean italic;
	private int leading;

	/**
	 * The weight, bold and italic values are stored separately and are not checked against each
	 * other.
	 */
	public FontEntry(ItemSource file, String familyName, String postScriptName, PdfDict glyphMap, PdfDict charMap, int weightVal, boolean bold, boolean italic, int peak) {
		this.file = file;
		this.familyName = familyName;
		this.postScriptName = postScriptName;
		this.glyphMap = glyphMap;
		this.charMap = charMap;
		this.weight = weightVal;
		this.bold = bold;
		this.italic = italic;
		// The last argument is stored as the leading.
		this.leading = peak;
	}

	/**
	 * Gets file of a source of the font family.
	 */
	public ItemSource getFile() {
		return file;
	}

	/**
	 * Gets dictionary of glyph mapping.
	 */
	public PdfDict getGlyphMap() {
		return glyphMap;
	}

	/**
	 * Gets character mapping.
	 */
	public PdfDict getCharMap() {
		return charMap;
	}

	/**
	 * Shows whether the font is bold.
	 */
	public boolean isBold() {
		return bold;
	}

	/**
	 * Shows whether the font is italic.
	 */
	public boolean isItalic() {
		return italic;
	}

	/**
	 * Gets font weight.
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * Get the font family name.
	 */
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * Gets internal PostScript name.
	 */
	public String getPostScriptName() {
		return postScriptName;
	}

	/**
	 * Gets the leading value given at construction.
	 */
	public int getLeading() {
		return leading;
	}
}
