package imaging;

/**
 * Identifies a font face by family, style and weight; used as a map key, so equality and hash
 * cover all three fields.
 */
class FontFaceKey {
	private String family;
	private String style;
	private String weight;

	/**
	 * Creates new font key.
	 * @param family Font family name.
	 * @param style Font style descriptor.
	 * @param weight Font weight descriptor.
	 */
	FontFaceKey(String family, String style, String weight) {
		this.family = family;
		this.style = style;
		this.weight = weight;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}

		if (obj.getClass() != this.getClass()) {
			return false;
		}

		return matches((FontFaceKey)obj);
	}

	@Override
	public int hashCode() {
		// Throws on a null family, style or weight, although matches compares them null-safely;
		// callers must pass non-null strings.
		int result = family.hashCode();
		result = (result * 397) ^ style.hashCode();
		result = (result * 397) ^ weight.hashCode();
		return result;
	}

	/**
	 * Checks whether key matches the other object.
	 * @param obj Object to compare.
	 */
	protected boolean matches(FontFaceKey obj) {
		return StringUtils2.equals(family, obj.family)
			&& StringUtils2.equals(style, obj.style)
			&& StringUtils2.equals(weight, obj.weight);
	}

	/**
	 * Gets font family name.
	 */
	String getFamily() {
		return family;
	}

	/**
	 * Gets font style descriptor.
	 */
	String getStyle() {
		return style;
	}

	/**
	 * Gets font weight descriptor.
	 */
	String getWeight() {
		return weight;
	}
}
