/*
 * Reads a relationships XML part, keeps only selected relationships, and writes them back as a new
 * relationships document in a fixed order. A relationship is selected when its Id was added with
 * addSourceId or its Type with addSourceType; readParameters fills these same lists from the
 * transform's own XML, and writeTransform writes them back out. applyTransform collects every
 * Relationship element through parseRelationship, sorts the list with compare, and only then
 * applies the filter while writing.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ListUtils;
import imaging.Relationship;
import imaging.StringUtils2;
import imaging.XmlStreamReader;
import imaging.XmlTextWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class RelationshipTransform extends Transform2 implements Comparator
{
	/**
	 * A relationship is kept if its Id is in sourceIds or its Type is in sourceTypes; when both
	 * lists are empty, the output holds no Relationship elements.
	 */
	private ArrayList sourceIds = new ArrayList();
	private ArrayList sourceTypes = new ArrayList();

	/**
	 * Position 0 is the element name checked in applyTransform; positions 1 to 4 are the attribute
	 * names matched by the switch in parseRelationship.
	 */
	private static final AttributeIndex elementNames =
		new AttributeIndex(
			"Relationship",
			"Id",
			"Type",
			"Target",
			"TargetMode");

	@Override
	public int compare(Object lhs, Object rhs)
	{
		Relationship leftIt = (Relationship) lhs;
		Relationship rightIt = (Relationship) rhs;

		// Ids are compared as plain strings, so "rId10" sorts before "rId2" because '1' is less
		// than '2'.
		return Comparator.<String>naturalOrder().compare(leftIt.getId(), rightIt.getId());
	}

	/* (non-Javadoc)
	 * @see com.zaldavan.style.Transform2#readParameters(imaging.XmlStreamReader)
	 */
	@Override
	protected void readParameters(XmlStreamReader reader)
	{
		while (reader.seekElement("Transform"))
		{
			if ("RelationshipReference".equals(reader.getName()))
			{
				addSourceId(
					reader.getAttributeValue("SourceId", (String) null));
			}
			else if ("RelationshipsGroupReference".equals(reader.getName()))
			{
				addSourceType(
					reader.getAttributeValue("SourceType", (String) null));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldavan.style.Transform2#applyTransform(imaging.ByteSink)
	 */
	@Override
	ByteBuffer2 applyTransform(ByteSink input) throws Exception
	{
		XmlStreamReader reader = new XmlStreamReader(input);
		ArrayList list = new ArrayList();

		while (reader.seekElement("Relationships"))
		{
			// Any child of Relationships other than Relationship makes the whole transform fail.
			switch (elementNames.indexOf(reader.getName()))
			{
				case 0:
					parseRelationship(reader, list);

					break;

				default:
					throw new IllegalStateException(
						StringUtils2.format(
							"Unexpected element '{0}'.",
							new Object[] { reader.getName() }));
			}
		}

		// Sorting happens before filtering and writing, so output order depends only on the Ids,
		// not on input order.
		Collections.sort(list, this);

		ByteBuffer2 output = new ByteBuffer2();
		XmlTextWriter writer = new XmlTextWriter(
				output,
				false);

		writer.startRootElement("Relationships");
		writer.writeAttribute(
			"xmlns",
			"http://schemas.openxmlformats.org/package/2006/relationships");

		for (Relationship it : (ArrayList<Relationship>) list)
		{
			if (!sourceIds.contains(it.getId()) && !sourceTypes.contains(it.getType()))
			{
				continue;
			}

			writer.startElement("Relationship");
			writer.writeAttribute("Id", it.getId());
			writer.writeAttribute("Type", it.getType());
			writer.writeAttribute("Target", it.getTarget());
			// TargetMode is always written: "Internal" unless the source said exactly "External".
			writer.writeAttribute(
				"TargetMode",
				it.isExternal() ? "External" : "Internal");
			writer.endElement("Relationship");
		}

		writer.endRootElement();

		return output;
	}

	/* (non-Javadoc)
	 * @see com.zaldavan.style.Transform2#writeTransform(imaging.XmlTextWriter)
	 */
	@Override
	void writeTransform(XmlTextWriter writer)
	{
		writer.startElement("Transform");
		writer.writeAttribute(
			"Algorithm",
			"http://schemas.openxmlformats.org/package/2006/RelationshipTransform");

		// Parameters come out in the order they were added, with all Ids before all Types.
		for (String it : (ArrayList<String>) sourceIds)
		{
			writer.startElement("mdssi:RelationshipReference");
			writer.writeAttribute("SourceId", it);
			writer.endElement("mdssi:RelationshipReference");
		}

		for (String it : (ArrayList<String>) sourceTypes)
		{
			writer.startElement("opc:RelationshipsGroupReference");
			writer.writeAttribute("SourceType", it);
			writer.endElement("opc:RelationshipsGroupReference");
		}

		writer.endElement("Transform");
	}

	/**
	 *
	 *
	 * @param sourceId string
	 */
	void addSourceId(String sourceId)
	{
		ListUtils.addAndGetIndex(sourceIds, sourceId);
	}

	/**
	 *
	 *
	 * @param value string
	 */
	void addSourceType(String value)
	{
		ListUtils.addAndGetIndex(this.sourceTypes, value);
	}

	/**
	 * @param reader XmlStreamReader
	 * @param list ArrayList
	 */
	private static void parseRelationship(XmlStreamReader reader, ArrayList list)
	{
		// An attribute missing from the element leaves its empty-string or false default in the
		// Relationship.
		String id = "";
		String type = "";
		String target = "";
		boolean external = false;

		while (reader.hasAttributesExcludingXmlns())
		{
			switch (
				elementNames.indexOf(
					reader.getName()))
			{
				case 1:
				    id = reader.getValue();

					break;

				case 2:
				    type = reader.getValue();

					break;

				case 3:
				    target = reader.getValue();

					break;

				case 4:
					// The match is case-sensitive, so "external" still counts as internal.
					external =
						"External".equals(
							reader.getValue());
					break;
			}
		}

		ListUtils.addAndGetIndex(
			list,
			new Relationship(id, type, target, external));
	}
}
