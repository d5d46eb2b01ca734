/*
 * Reads a glossary document part into Shape2 doc parts under the DocumentPart2 it is given.
 * buildBody handles the background and the docParts list. Each docPart makes a new Shape2 the
 * current node, reads its properties into current2 and its body through the inherited readBody,
 * then ends the node. The helpers each read one element, match child and attribute names through
 * glossaryNames, and skip unknown children. They share current2, so they are only valid while a
 * docPart is being read.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteEncoder;
import imaging.PackageBase;
import imaging.Part;

class GlossaryReader extends ReaderContext
	{
	private DocumentPart2 reader;
	private Shape2 current2;
	/**
	 * Positions are the case labels below; name at 9 serves both the name element in docPartPr and
	 * the one in category.
	 */
	private static final AttributeIndex glossaryNames = new AttributeIndex("background", "docParts",
		"docPart", "docPartPr", "docPartBody", "behaviors", "category", "description", "guid", "name",
		"style", "types", "behavior", "gallery", "decorated", "val", "all", "type");
	
	GlossaryReader(PackageBase pkg, Part part, DocumentPart2 reader,
			ResourceLoadOptions loadOptions, CellContext cellContext) throws Exception
		{
		super(pkg, part, reader, loadOptions, cellContext);
		this.reader = reader;
		}
	@Override
	boolean checkState()
		{
		return false;
		}
	@Override
	protected void buildBody() throws Exception
		{
		while (this.getReader().seekElement("glossaryDocument"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 0:
					VmlElementReader.readBackground(this);
					break;
				case 1:
					this.linkListLevels();
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		}
	/**
	 * Reads each docPart child of docParts and skips everything else.
	 */
	private void linkListLevels() throws Exception
		{
		while (this.getReader().seekElement("docParts"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 2:
					this.ensureDefaultNumbering();
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		}
	/**
	 * Making the new Shape2 the current node first is what places the body content read by
	 * readBody inside it.
	 */
	private void ensureDefaultNumbering() throws Exception
		{
		this.current2 = new Shape2(this.reader);
		this.advanceTo(this.current2);
		while (this.getReader().seekElement("docPart"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 3:
					this.insertAltChunks();
					break;
				case 4:
					this.readBody(this.reader);
					this.endHeaderSections();
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		// Ends the Shape2 opened by advanceTo, after all of its children have been read.
		this.endNode(30);
		}
	/**
	 * Reads docPartPr's children into current2.
	 */
	private void insertAltChunks()
		{
		while (this.getReader().seekElement("docPartPr"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 5:
					this.parseBehaviors();
					break;
				case 6:
					this.parseCategory();
					break;
				case 7:
					this.current2.setDescription(this.getReader().readValString());
					break;
				case 8:
					// The guid text is parsed by the ByteEncoder constructor.
					this.current2.setGuidValue(new ByteEncoder(this.getReader().readValString()));
					break;
				case 9:
					this.parseDecoratedVal();
					break;
				case 10:
					this.current2.setStyle(this.getReader().readValString());
					break;
				case 11:
					this.parseTypes();
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		}
	private void parseBehaviors()
		{
		while (this.getReader().seekElement("behaviors"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 12:
					this.current2.setRank(NumberingValues.parseBehavior(this.getReader().readValString()));
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		}
	private void parseCategory()
		{
		while (this.getReader().seekElement("category"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 9:
					this.current2.setCategoryIfValid(this.getReader().readValString());
					break;
				case 13:
					this.current2.setOrder(NumberingValues.parseGallery(this.getReader().readValString()));
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		}
	/**
	 * decorated sets the hidden flag, val sets the name, and other attributes are ignored.
	 */
	private void parseDecoratedVal()
		{
		while (this.getReader().hasAttributesExcludingXmlns())
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 14:
					this.current2.setHidden(this.getReader().getValueAsBoolean());
					break;
				case 15:
					this.current2.setNameIfValid(this.getReader().getValue());
					break;
				default:
					break;
				}
			}
		}
	/**
	 * w:all is read from the attributes first but applied after the type children, so it overrides
	 * them. Example: all=true with a type child ends with position 7.
	 */
	private void parseTypes()
		{
		boolean all = false;
		while (this.getReader().hasAttributesExcludingXmlns())
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 16:
					all = this.getReader().getValueAsBoolean();
					break;
				default:
					break;
				}
			}
		while (this.getReader().seekElement("types"))
			{
			switch (glossaryNames.indexOf(this.getReader().getName()))
				{
				case 17:
					this.current2.setPosition(NumberingValues.parseType(this.getReader().readValString()));
					break;
				default:
					this.getReader().skipElement();
					break;
				}
			}
		if (all)
			{
			this.current2.setPosition(7);
			}
		}
	}
