package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.Cast;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.DateTimeValue;
import imaging.DictStore;
import imaging.ListUtils;
import imaging.NumberFormat2;
import imaging.OleStorage;
import imaging.PropertyItem;
import imaging.PropertyList;
import imaging.PropertySection;
import imaging.PropertySetReader;
import imaging.UtcOffset;
import imaging.ByteBuffer2;

class DocPropertiesHandler
{
	DocPropertiesHandler()
	{
	}

	DocPropertiesHandler(ChangeListener document)
	{
		this.document = document;
	}

	void read(OleStorage root, Builder properties, AttributeBuilder customProperties)throws Exception
	{
		this.properties = properties;
		this.customProperties = customProperties;
		this.readSummaryInformation(root);
		this.readDocumentSummaryInformation(root);
	}

	private void readSummaryInformation(OleStorage root)throws Exception
	{
		ByteBuffer2 stream = root.getStream("\u0005SummaryInformation");
		if (stream == null)
		{
			return;
		}
		PropertySetReader propertySet = new PropertySetReader(stream, 1);
		if (propertySet.getSections().size() == 0)
		{
			return;
		}
		PropertyList properties = propertySet.getSections().get(0).getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			PropertyItem item = properties.get(i);
			switch (item.id)
			{
			case 1:
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 18:
				addIfType(getSummaryName(item.id), item.value, 4);
				break;
			case 9:
			{
				if (item.value instanceof String)
				{
					int revisionNumber = NumberFormat2.tryParseInt((String)item.value);
					if (revisionNumber != -2147483648)
					{
						addIfType("RevisionNumber", revisionNumber, 3);
						break;
					}
					logWarning("Invalid revision number.", new Object[0]);
					break;
				}
				else
				{
					break;
				}
			}
			case 10:
				if (item.value instanceof DateTimeValue)
				{
					int totalEditingTime = toMinutes((DateTimeValue)item.value);
					addIfType("TotalEditingTime", totalEditingTime, 3);
					break;
				}
				logWarning("Invalid DateTime property, ignored.", new Object[0]);
				break;
			case 11:
			case 12:
			case 13:
				addIfType(getSummaryName(item.id), item.value, 1);
				break;
			case 14:
			case 15:
			case 16:
			case 19:
				addIfType(getSummaryName(item.id), item.value, 3);
				break;
			case 17:
				logWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[]
				{
					item.id
				});
				break;
			default:
				logWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[]
				{
					item.id
				});
				break;
			}
		}
	}

	private void readDocumentSummaryInformation(OleStorage root)throws Exception
	{
		ByteBuffer2 stream = root.getStream("\u0005DocumentSummaryInformation");
		if (stream == null)
		{
			return;
		}
		PropertySetReader propertySet = new PropertySetReader(stream, 2);
		for (PropertySection section : propertySet.getSections())
		{
			if (section.getFormatId().equals(PropertySection.DOC_SUMMARY_FORMAT_ID))
			{
				this.readSummaryPropertySet(section.getProperties());
			}
			else
			{
				this.readCustomProperties(section.getProperties());
			}
		}
		if (!this.hasCustomProperties)
		{
			this.properties.hyperlinks = null;
		}
	}

	private void readSummaryPropertySet(PropertyList properties)
	{
		for (int i = 0; i < properties.size(); i++)
		{
			PropertyItem item = properties.get(i);
			switch (item.id)
			{
			case 1:
			case 20:
				break;
			case 2:
			case 14:
			case 15:
			case 26:
			case 27:
				addIfType(getDocSummaryName(item.id), item.value, 4);
				break;
			case 3:
			case 7:
			case 8:
			case 9:
			case 11:
				logWarning("Unsupported PowerPoint property 0x{0:x4}, ignored.", new Object[]
				{
					item.id
				});
				break;
			case 4:
			case 5:
			case 6:
			case 17:
			case 23:
				addIfType(getDocSummaryName(item.id), item.value, 3);
				break;
			case 12:
				addIfType("HeadingPairs", item.value, 6);
				break;
			case 13:
				addIfType("TitlesOfParts", item.value, 5);
				break;
			case 16:
				addIfType("LinksUpToDate", item.value, 0);
				break;
			case 19:
				logWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[]
				{
					item.id
				});
				break;
			case 21:
				logWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[]
				{
					item.id
				});
				break;
			case 22:
				this.hasCustomProperties = (boolean)item.value;
				break;
			default:
				logWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[]
				{
					item.id
				});
				break;
			}
		}
	}

	private void addIfType(String name, Object value, int type)
	{
		if (DocumentProperty.getTypeOf(value) == type)
		{
			this.properties.addProperty(name, value);
		}
	}

	private void readCustomProperties(PropertyList properties)throws Exception
	{
		DictStore storageByName = new DictStore();
		DictStore storageById = new DictStore();
		for (int i = 0; i < properties.size(); i++)
		{
			PropertyItem item = properties.get(i);
			if ("_PID_LINKBASE".equals(item.name))
			{
				if (item.value instanceof byte[])
				{
					byte[] linkBase = (byte[])item.value;
					this.properties.setHyperlinkBase(ByteCodec.getUnicode().decode(linkBase, 0, linkBase.length - 2));
				}
				else if (item.value instanceof String)
				{
					this.properties.setHyperlinkBase((String)item.value);
				}
			}
			// Ids with the 0x1000000 bit set hold the link source of the property with the remaining id.
			else if ((item.id & 16777216) != 0)
			{
				storageById.put(item.id & 0xfeffffff, item.value);
			}
			else if (!Checks.isValidName(item.name))
			{
				this.logWarning("Document property without name found, ignored.", new Object[0]);
			}
			else if ("_PID_HLINKS".equals(item.name))
			{
				byte[] hlinks = Cast.cast(item.value, byte[].class);
				if (hlinks != null)
				{
					this.properties.hyperlinks = new HyperlinkTable(hlinks);
				}
				else
				{
					this.logWarning("Invalid _PID_HLINKS property, ignored.", new Object[0]);
				}
			}
			else
			{
				DocumentProperty docProp = this.customProperties.store(item.name, item.value);
				storageByName.put(item.id, docProp);
			}
		}
		DictStore.IntIterator it = storageById.iterator();
		while (it.moveNext())
		{
			DocumentProperty docProp = (DocumentProperty)storageByName.get(it.key());
			if (docProp != null)
			{
				docProp.setStringValue((String)it.value());
			}
		}
	}

	void write(Builder properties, AttributeBuilder customProperties, OleStorage root)throws Exception
	{
		this.properties = properties;
		this.customProperties = customProperties;
		PropertySetReader summaryPropertySet = new PropertySetReader();
		this.summaryPlc = new PropertySection(PropertySection.SUMMARY_FORMAT_ID, 1200);
		ListUtils.addAndGetIndex(summaryPropertySet.getSections(), this.summaryPlc);
		PropertySetReader docSummaryPropertySet = new PropertySetReader();
		this.docSummaryPlc = new PropertySection(PropertySection.DOC_SUMMARY_FORMAT_ID, 1200);
		ListUtils.addAndGetIndex(docSummaryPropertySet.getSections(), this.docSummaryPlc);
		this.customPlc = new PropertySection(PropertySection.USER_DEFINED_FORMAT_ID, 1200);
		ListUtils.addAndGetIndex(docSummaryPropertySet.getSections(), this.customPlc);
		this.nextCustomId = 2;
		this.writeSummaryProperties();
		this.writeCustomProperties();
		if (this.customPlc.getProperties().size() == 0)
		{
			docSummaryPropertySet.getSections().remove(this.customPlc);
		}
		ByteBuffer2 summaryInformationStream = new ByteBuffer2();
		summaryPropertySet.writeTo(summaryInformationStream);
		root.addStream("\u0005SummaryInformation", summaryInformationStream);
		ByteBuffer2 docSummaryInformationStream = new ByteBuffer2();
		docSummaryPropertySet.writeTo(docSummaryInformationStream);
		root.addStream("\u0005DocumentSummaryInformation", docSummaryInformationStream);
	}

	private void writeSummaryProperties()
	{
		for (DocumentProperty property : this.properties)
		{
			switch (DocPropertiesHandler.knownNames.indexOf(property.getName()))
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				this.addSummaryProperty(getSummaryId(property.getName()), property.getValue());
				break;
			case 15:
				this.addSummaryProperty(9, property.getValue().toString());
				break;
			case 16:
				this.addSummaryProperty(10, toDateTime((int)property.getValue()));
				break;
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				this.addDocSummaryProperty(getDocSummaryId(property.getName()), property.getValue());
				break;
			case 30:
			{
				String linkBase = property.getValue().toString();
				if (Checks.isValidName(linkBase))
				{
					byte[] bytes = new byte[linkBase.length() * 2 + 2];
					ByteCodec.getUnicode().encodeInto(linkBase, 0, linkBase.length(), bytes, 0);
					this.addCustomProperty("_PID_LINKBASE", bytes);
				}
				break;
			}
			case 31:
				ReportLogger.addWarningMessage(this.document, WarningSource.DOC, "Thumbnail property is not supported in DOC format by Aspose.Words.");
				break;
			default:
				throw new IllegalStateException("Unknown built-in property encountered.");
			}
		}
	}

	private static String getSummaryName(int id)
	{
		return DocPropertiesHandler.summaryIds.getName(id);
	}

	private static String getDocSummaryName(int id)
	{
		return DocPropertiesHandler.docSummaryIds.getName(id);
	}

	private static int getSummaryId(String name)
	{
		return DocPropertiesHandler.summaryIds.getValue(name);
	}

	private static int getDocSummaryId(String name)
	{
		return DocPropertiesHandler.docSummaryIds.getValue(name);
	}

	private void addSummaryProperty(int id, Object value)
	{
		this.summaryPlc.getProperties().add(new PropertyItem(id, null, value));
	}

	private void addDocSummaryProperty(int id, Object value)
	{
		this.docSummaryPlc.getProperties().add(new PropertyItem(id, null, value));
	}

	private int addCustomProperty(String name, Object value)
	{
		int id = this.nextCustomId++;
		this.customPlc.getProperties().add(new PropertyItem(id, name, value));
		return id;
	}

	private void writeCustomProperties()
	{
		for (DocumentProperty property : this.customProperties)
		{
			int id = this.addCustomProperty(property.getName(), property.getValue());
			if (Checks.isValidName(property.getStringValue()))
			{
				this.customPlc.getProperties().add(new PropertyItem(16777216 | id, null, property.getStringValue()));
			}
		}
	}

	private static int toMinutes(DateTimeValue value)
	{
		if (DateTimeValue.areEqual(value, DateTimeValue.MIN_VALUE))
		{
			return 0;
		}
		double minutes = DateTimeValue.difference(value, DocPropertiesHandler.epochDate).toDouble();
		return (minutes <= 0.0 || minutes >= 2.147483647E9) ? 0 : ((int)minutes);
	}

	private static DateTimeValue toDateTime(int minutes)
	{
		if (minutes == 0)
		{
			return DateTimeValue.MIN_VALUE;
		}
		UtcOffset delta = UtcOffset.of((double)minutes);
		return DateTimeValue.add(DocPropertiesHandler.epochDate, delta);
	}

	private void logWarning(String message, Object[] args)
	{
		ReportLogger.addTypedMessage(this.document, WarningSource.DOC, message, args);
	}

	private Builder properties;

	private AttributeBuilder customProperties;

	private PropertySection summaryPlc;

	private PropertySection docSummaryPlc;

	private PropertySection customPlc;

	private int nextCustomId;

	private boolean hasCustomProperties;

	private static DateTimeValue epochDate = new DateTimeValue(1601, 1, 1);

	private ChangeListener document;

	private static BiMap docSummaryIds = new BiMap();

	private static BiMap summaryIds = new BiMap();

	private static final AttributeIndex knownNames;

	static
	{
		docSummaryIds.add(23, "Version");
		docSummaryIds.add(17, "CharactersWithSpaces");
		docSummaryIds.add(2, "Category");
		docSummaryIds.add(4, "Bytes");
		docSummaryIds.add(5, "Lines");
		docSummaryIds.add(6, "Paragraphs");
		docSummaryIds.add(12, "HeadingPairs");
		docSummaryIds.add(13, "TitlesOfParts");
		docSummaryIds.add(14, "Manager");
		docSummaryIds.add(15, "Company");
		docSummaryIds.add(16, "LinksUpToDate");
		docSummaryIds.add(27, "ContentStatus");
		docSummaryIds.add(26, "ContentType");
		summaryIds.add(2, "Title");
		summaryIds.add(3, "Subject");
		summaryIds.add(4, "Author");
		summaryIds.add(5, "Keywords");
		summaryIds.add(6, "Comments");
		summaryIds.add(7, "Template");
		summaryIds.add(8, "LastSavedBy");
		summaryIds.add(11, "LastPrinted");
		summaryIds.add(12, "CreateTime");
		summaryIds.add(13, "LastSavedTime");
		summaryIds.add(14, "Pages");
		summaryIds.add(15, "Words");
		summaryIds.add(16, "Characters");
		summaryIds.add(19, "Security");
		summaryIds.add(18, "NameOfApplication");
		knownNames = new AttributeIndex("Title", "Subject", "Author", "Keywords", "Comments", "Template", "LastSavedBy", "LastPrinted",
				"CreateTime", "LastSavedTime", "Pages", "Words", "Characters", "Security", "NameOfApplication",
				"RevisionNumber", "TotalEditingTime", "Category", "Bytes", "Lines", "Paragraphs", "HeadingPairs",
				"TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces", "Version",
				"ContentStatus", "ContentType", "HyperlinkBase", "Thumbnail");
	}
}
