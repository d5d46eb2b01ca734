package com.zaldavan.style;

import imaging.Part;
import imaging.Relationship;
import imaging.RelationshipCollection;

/**
 * The relationship ids by which the main document part names its story parts. A relationship is
 * looked up under the transitional type first, then under the strict one; a missing one gives
 * null, which the reader takes as "no such part".
 */
class ResourceCache
{
	/**
	 * Shared by all caches; only their type strings are read.
	 */
	private static final RelationshipTypes TRANSITIONAL = new RelationshipTypes(false);
	private static final RelationshipTypes STRICT = new RelationshipTypes(true);

	private RelationshipCollection relationships;

	ResourceCache(Part mainPart)
	{
		// The collection is taken once, when the cache is made.
		this.relationships = mainPart.getRelationships();
	}

	String getFontTablePart()
	{
		return idOf(TRANSITIONAL.getFontTableType(), STRICT.getFontTableType());
	}

	String getStylesPart()
	{
		return idOf(TRANSITIONAL.getStyles(), STRICT.getStyles());
	}

	String getNumberingPart()
	{
		return idOf(TRANSITIONAL.getNumbering(), STRICT.getNumbering());
	}

	String getGlossaryRelationId()
	{
		return idOf(TRANSITIONAL.getGlossaryDocument(), STRICT.getGlossaryDocument());
	}

	String getFootnotesPath()
	{
		return idOf(TRANSITIONAL.getFootnotesPath(), STRICT.getFootnotesPath());
	}

	String getEndnotesPath()
	{
		return idOf(TRANSITIONAL.getEndnotesPath(), STRICT.getEndnotesPath());
	}

	String getCommentsPart()
	{
		return idOf(TRANSITIONAL.getComments(), STRICT.getComments());
	}

	String getSettingsPartName()
	{
		return idOf(TRANSITIONAL.getSettingsRelType(), STRICT.getSettingsRelType());
	}

	String getThemePart()
	{
		return idOf(TRANSITIONAL.getTheme(), STRICT.getTheme());
	}

	String getWebSettingsPath()
	{
		return idOf(TRANSITIONAL.getWebSettings(), STRICT.getWebSettings());
	}

	private String idOf(String type, String strictType)
	{
		// Transitional first, so a main part that names a part under both types gets the
		// transitional id.
		Relationship relationship = relationships.getByType(type);
		if (relationship == null)
			relationship = relationships.getByType(strictType);
		// An id to look up among the main part's relationships, not the part itself.
		return relationship != null ? relationship.getId() : null;
	}
}
