/*
 * Decodes paragraph formatting modifiers from a byte stream into a CharacterRun, held as the
 * inherited properties target, and a StyleFlags2. setTargets or readParagraphBytes chooses the
 * targets; then SprmReader calls onPixelVisit once per modifier with the reader at its operand.
 * Each case reads the operand and stores it under a property key, and codes not in the switch go
 * to a small lookup table. loadContext writes into the sheet's paragraph properties instead.
 * Flag-only codes are ignored while flags is null.
 */
package com.zaldavan.style;

import imaging.BiIntMap;
import imaging.BinaryReader;

class ParagraphSprmHandler extends SprmReader3 implements PixelVisitor
{
	private SprmReader streamReader;
	private StyleFlags2 flags;

	/**
	 * Maps the five codes 17493 to 17497 to the keys 1155, 1165, 1175, 1205 and 1225; each operand
	 * is read as a signed short.
	 */
	private static BiIntMap sprmIdTable;

	static
	{
		sprmIdTable = new BiIntMap();
		sprmIdTable.put(17496, 1205);
		sprmIdTable.put(17497, 1225);
		sprmIdTable.put(17495, 1175);
		sprmIdTable.put(17494, 1165);
		sprmIdTable.put(17493, 1155);
	}

	ParagraphSprmHandler(ParseContext2 parseContext2) throws Exception
	{
		super(parseContext2);

		streamReader = new SprmReader(this, parseContext2.mainStream);
	}

	/**
	 * The style index from the type code is set before the bytes are read, so a 0x4600 or 0xc601
	 * modifier can override or remap it.
	 */
	void readRecord(ExtendedRecord extendedRecord, CharacterRun characterRun, StyleFlags2 flags) throws Exception
	{
		characterRun.setStyleIndex(extendedRecord.getTypeCode());
		readParagraphBytes(extendedRecord.getData(), characterRun, flags);
	}

	void readParagraphBytes(byte[] bytes, CharacterRun characterRun, StyleFlags2 flags) throws  Exception
	{
		setTargets(characterRun, flags);
		streamReader.readSprms(bytes);

		onComplete();
	}

	/**
	 * Switches properties to the sheet's paragraph properties but keeps flags as last set, and
	 * does not call onComplete. Cases that use getParagraph cast properties to CharacterRun.
	 */
	void loadContext(byte[] bytes, Sheet documentHost)throws Exception
	{
		this.styleResolver = documentHost;
		properties = documentHost.getParagraphProps();
		streamReader.readSprms(bytes);
	}

	void setTargets(CharacterRun target, StyleFlags2 flags)
	{
		properties = target;
		this.flags = flags;
	}

	/**
	 * Does nothing here; readParagraphBytes and ParagraphDispatcher call it after each read.
	 */
	void onComplete()
	{
	}

	@Override
	public boolean onPixelVisit(int code, int type, int size, BinaryReader reader) throws Exception
	{
		// Other types are reported as handled without reading anything.
		if (type != 1)
		{
			return true;
		}

		// input is the inherited field the helper readers use, so it must be set before the
		// switch.
		input = reader;
		switch (code)
		{
			// Key 1610 is filled only while 1020 is unset, and 0x2461 removes 1610 when it sets
			// 1020, so 1020 wins whatever order the two arrive in.
			case 0x2403:
				if (!properties.containsKey(1020))
				{
					properties.setValue(1610, input.readUnsignedByte() & 255);
				}
				break;
			case 0x2404:
				// Only a byte of exactly 1 gives true; 0 and 2 to 255 give false.
				properties.setValue(1030, input.readUnsignedByte() == 1);
				break;
			case 0x2405:
				properties.setValue(1040, input.readUnsignedByte() == 1);
				break;
			case 0x2406:
				properties.setValue(1050, input.readUnsignedByte() == 1);
				break;
			case 0x2407:
				properties.setValue(1060, input.readUnsignedByte() == 1);
				break;
			case 0x240c:
				properties.setValue(1130, input.readUnsignedByte() == 1);
				break;
			// An operand of 1 raises spacing from 0 to 1 but leaves a non-zero spacing unchanged.
			case 0x2416:
				if (flags == null)
					break;
				final boolean underlined = (input.readUnsignedByte() == 1);
				if (underlined && flags.spacing == 0)
				{
					flags.spacing = 1;
				}
				break;
			case 0x2417:
				if (flags == null)
					break;
				flags.underlined = (input.readUnsignedByte() == 1);
				break;
			case 0x2423:
				properties.setValue(1340, input.readUnsignedByte() & 255);
				break;
			case 0x242a:
				properties.setValue(1410, input.readUnsignedByte() == 1);
				break;
			case 0x2430:
				properties.setValue(1520, input.readUnsignedByte() == 1);
				break;
			case 0x2431:
				properties.setValue(1470, input.readUnsignedByte() == 1);
				break;
			case 0x2433:
				properties.setValue(1070, input.readUnsignedByte() == 1);
				break;
			case 0x2434:
				properties.setValue(1080, input.readUnsignedByte() == 1);
				break;
			case 0x2435:
				properties.setValue(1090, input.readUnsignedByte() == 1);
				break;
			case 0x2436:
				properties.setValue(1100, input.readUnsignedByte() == 1);
				break;
			case 0x2437:
				properties.setValue(1240, input.readUnsignedByte() == 1);
				break;
			case 0x2438:
				properties.setValue(1250, input.readUnsignedByte() == 1);
				break;
			case 0x2441:
				getParagraph().setNoAutoHyphen(input.readUnsignedByte() == 1);
				break;
			case 0x2443:
				getParagraph().ensureListLevel();
				getParagraph().getListLevel().setDirty(reader.readUnsignedByte() != 0);
				break;
			case 0x2444:
				logInfo("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by DocEngine.", new Object[]{Integer.valueOf(code)});
				break;
			case 0x2447:
				properties.setValue(1260, input.readUnsignedByte() == 1);
				break;
			case 0x2448:
				properties.setValue(1270, input.readUnsignedByte() == 1);
				break;
			case 0x244b:
				if (flags == null)
					break;
				flags.italic = (input.readUnsignedByte() == 1);
				break;
			case 0x244c:
				if (flags == null)
					break;
				flags.struck = (input.readUnsignedByte() == 1);
				break;
			case 0x245b:
				properties.setValue(1210, input.readUnsignedByte() == 1);
				break;
			case 0x245c:
				properties.setValue(1230, input.readUnsignedByte() == 1);
				break;
			case 0x2461:
				properties.setValue(1020, input.readUnsignedByte() & 255);
				properties.removeKey(1610);
				break;
			case 0x2462:
				properties.setValue(1660, input.readUnsignedByte() == 1);
				break;
			case 0x246d:
				properties.setValue(1022, input.readUnsignedByte() == 1);
				break;
			case 0x2470:
				properties.setValue(1145, input.readUnsignedByte() == 1);
				break;
			case 0x2471:
				properties.setValue(1590, input.readUnsignedByte() & 255);
				break;
			case 0x2602:
				logInfo("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by DocEngine.", new Object[]{Integer.valueOf(code)});
				break;
			case 0x260a:
				properties.setValue(1110, input.readUnsignedByte() & 255);
				break;
			case 0x261b:
				readBorderFlags(1320, 1330);
				break;
			case 0x2640:
				properties.setValue(1280, input.readUnsignedByte() & 255);
				break;
			case 0x2664:
				// The operand byte is consumed and discarded.
				input.readUnsignedByte();
				break;
			// Positive: the wrap is the operand and the anchor 1. Negative: the wrap is the low
			// fifteen bits and the anchor 0; for example, -32763 (0x8005) gives wrap 5. Zero: wrap
			// 0 and anchor 2.
			case 0x442b:
				int style = (int)reader.readShort();
				if (style > 0)
				{
					properties.setValue(1420, style);
					properties.setValue(1430, 1);
				}
				else if (style < 0)
				{
					properties.setValue(1420, style & 0x7FFF);
					properties.setValue(1430, 0);
				}
				else
				{
					properties.setValue(1420, 0);
					properties.setValue(1430, 2);	
				}
				break;
			// The low three bits go to 1440 and bits 3 to 7 to 1450; higher bits are dropped. For
			// example, 43 gives 3 and 5.
			case 0x442c:
				int data = reader.readShort();
				properties.setValue(1440, data & 7);
				properties.setValue(1450, (data & 0xF8) >> (short)3);
				break;
			case 0x442d:
				readStyleProperty(1460);
				break;
			case 0x4439:
				// Masking keeps the value unsigned, from 0 to 65535.
				properties.setValue(1510, input.readUnsignedShort() & 65535);
				break;
			case 0x443a:
				properties.setValue(1480, (int)input.readShort());
				break;
			case 0x4600:
				getParagraph().setStyleIndex(input.readShort());
				break;
			case 0x460b:
				// An operand of 2047 is stored as 0.
				short spacing = reader.readShort();
				if (spacing == 2047)
				{
					spacing = 0;
				}
				properties.setValue(1120, (int)spacing);
				break;
			// Adds the operand as a signed delta to the current value (set here or default),
			// clamped at 0.
			case 0x4610:
				codeForFlag(1620);
				break;
			case 0x465f:
				codeForFlag(1160);
				break;
			// The first short is the line value and the second a flag. A negative value gives type
			// 1; otherwise the type is 2 if the flag is non-zero, else 0. For example, (-360, any)
			// stores (360, 1). Math.abs works on the widened int, so -32768 becomes 32768.
			case 0x6412:
				short lineValue = reader.readShort();
				boolean isset = input.readShort() != 0;
				int widthType = 0;
				if (lineValue >= 0)
				{
					widthType = isset ? 2 : 0;
				}
				else
				{
					widthType = 1;
				}
				properties.setValue(1650, new IntPoint(Math.abs(lineValue), widthType));
				break;
			case 0x6424:
				readNodeProperty(1350);
				break;
			case 0x6425:
				readNodeProperty(1360);
				break;
			case 0x6426:
				readNodeProperty(1370);
				break;
			case 0x6427:
				readNodeProperty(1380);
				break;
			case 0x6428:
				readNodeProperty(1390);
				break;
			case 0x6465:
				properties.setValue(1585, input.readInt());
				break;
			case 0x6467:
				properties.setValue(1580, input.readInt());
				break;
			// Both codes are accepted with nothing stored.
			case 0x646b:
			case 0xc66c:
				break;
			case 0x6629:
				readNodeProperty(1400);
				break;
			case 0x6649:
				// Values outside 0 to 1000 are replaced with 1.
				if (flags == null)
					break;
				flags.spacing = input.readInt();
				if (flags.spacing < 0 || flags.spacing > 1000)
				{
					flags.spacing = 1;
				}
				break;
			case 0x840e:
				properties.setValue(1630, (int)input.readShort());
				break;
			case 0x840f:
				setIndentValue(1620, (int)input.readShort());
				break;
			case 0x8411:
				setIndentValue(1640, (int)input.readShort());
				break;
			case 0x8418:
				readSpacing(1292, 1290);
				break;
			case 0x8419:
				readSpacingAlt(1302, 1300);
				break;
			case 0x841a:
				properties.setValue(1310, (int)input.readShort());
				break;
			case 0x842e:
				properties.setValue(1490, (int)input.readShort());
				break;
			case 0x842f:
				properties.setValue(1500, (int)input.readShort());
				break;
			case 0x845d:
				properties.setValue(1150, (int)input.readShort());
				break;
			case 0x845e:
				setIndentValue(1160, (int)input.readShort());
				break;
			case 0x8460:
				setIndentValue(1170, (int)input.readShort());
				break;
			case 0xa413:
				properties.setValue(1200, (int)input.readShort());
				break;
			case 0xa414:
				properties.setValue(1220, (int)input.readShort());
				break;
			case 0xc601:
			{
				// Remaps the current style index through the style range table in the operand
				int rangePos = (int)input.getStream().position();
				input.readUnsignedByte();
				int firstStyle = input.readUnsignedShort() & 0xffff;
				int lastStyle = input.readUnsignedShort() & 0xffff;
				// A reversed range, or a table larger than size bytes, is logged, and the stream
				// moves to the end of the operand so the next modifier starts in place.
				if (lastStyle < firstStyle || (lastStyle - firstStyle + 1) * 2 > size)
				{
					logWarningAt(16777216, "Invalid style range data, ignored.", new Object[0]);
					input.getStream().setPosition(rangePos + size);
					break;
				}
				int[] styleMap = new int[lastStyle - firstStyle + 1];
				for (int i = 0; i < styleMap.length; ++i)
				{
					styleMap[i] = input.readUnsignedShort() & 0xffff;
				}
				// Remaps only a style strictly above firstStyle and at most lastStyle, using its
				// offset. For example, with range 10 to 12, style 11 takes styleMap[1] and style
				// 10 is unchanged.
				if (getParagraph().getStyleIndex() > firstStyle && getParagraph().getStyleIndex() <= lastStyle)
				{
					getParagraph().setStyleIndex(styleMap[getParagraph().getStyleIndex() - firstStyle]);
				}
				break;
			}
			// The map is created on demand, and the boolean is true only for 0xc615 (50709). If
			// reading stops before the end of the operand, a warning is logged and the stream
			// skips to pos + size.
			case 0xc60d:
			case 0xc615:
				if (getParagraph().getTabStops() == null)
				{
					getParagraph().setTabStops(new TabStopMap());
				}
				int pos = (int)input.getStream().position();
				TabStopCodec.readTabStops(input, getParagraph().getTabStops(), code == 50709, getConfig());
				if ((pos + size) > input.getStream().position())
				{
					logWarningAt(16777216, "Invalid tab stop data, ignored.", new Object[0]);
					input.getStream().setPosition(pos + size);
				}
				break;
			case 0xc63e:
				logInfo("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by DocEngine.", new Object[]{Integer.valueOf(code)});
				break;
			case 0xc645:
				getParagraph().ensureListLevel();
				readNumberRevision(getParagraph().getListLevel(), size);
				break;
			case 0xc64d:
				readOverrideProperty(1460);
				break;
			case 0xc64e:
				readBorderLine(1350);
				break;
			case 0xc64f:
				readBorderLine(1360);
				break;
			case 0xc650:
				readBorderLine(1370);
				break;
			case 0xc651:
				readBorderLine(1380);
				break;
			case 0xc652:
				readBorderLine(1390);
				break;
			case 0xc666:
			{
				readNestedStory(this, reader, size, 1);
				break;
			}
            case 0xc66f:
                readSubdocument(new CharacterRun());
                break;
			
			// Unknown non-zero codes are logged, and returning false reports them as unhandled;
			// code 0 is not logged.
			default:
				boolean processed = applyMappedModifier(code, reader);
				if (!processed && code != 0)
				{
					logWarning("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", new Object[]{Integer.valueOf(code)});
				}
				return processed;
		}

		return true;
	}

	/**
	 * getForward returns Integer.MIN_VALUE when the code has no entry. The write goes through
	 * getParagraph, so properties must be a CharacterRun here.
	 */
	private boolean applyMappedModifier(int sprm, BinaryReader b) throws Exception
	{
		int modifier = sprmIdTable.getForward(sprm);
		if (modifier != Integer.MIN_VALUE)
		{
			getParagraph().setValue(modifier, (int)b.readShort());
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Values of 31680 and above are logged and dropped, leaving any earlier value; negative values
	 * are stored.
	 */
	private void setIndentValue(int modifier, int position)
	{
		if (position < 31680)
		{
			properties.setValue(modifier, position);
		}
		else
		{
			logWarning("Invalid indent value {0} read, ignore.", new Object[]{Integer.valueOf(position)});
		}
	}

	/**
	 * For example, a current value of 120 with a delta of -200 gives -80, which is stored as 0.
	 */
	private void codeForFlag(int modifier) throws Exception
	{
		short value = input.readShort();
		int result = ((Integer)properties.getOrDefault(modifier)).intValue() + value;
		properties.setValue(modifier, result < 0 ? 0 : result);
	}

	/**
	 * A size other than 128 is logged, but the fixed layout is still read: enabled byte, skipped
	 * byte, author index resolved through context.nameAt, date, nine flag bytes, nine width bytes,
	 * skipped short and nine ints. The title follows, bounded by size - 64.
	 */
	private void readNumberRevision(TableStyleState numberRevision, int size) throws Exception
	{
		if (size != 128)
		{
			logWarningAt(16777216, "Invalid number revision length.", new Object[0]);
		}

		numberRevision.setEnabled((input.readUnsignedByte() & 255) != 0);

		input.readUnsignedByte();

		numberRevision.setAuthor(context.nameAt(input.readShort()));
		numberRevision.setDate(DateCodec.readDate(input));

		for (int i = 0; i < 9; ++i)
		{
			numberRevision.getFlags()[i] = (byte) input.readUnsignedByte();
		}

		for (int i = 0; i < 9; ++i)
		{
			numberRevision.getWidths()[i] = (input.readUnsignedByte() & 255);
		}

		input.readShort();

		for (int i = 0; i < 9; ++i)
		{
			numberRevision.getHeights()[i] = input.readInt();
		}

		numberRevision.setTitle(PayloadIo.readBoundedString(input, size - 64));	}

	/**
	 * Throws ClassCastException when properties is not a CharacterRun, as loadContext can make it.
	 */
	private CharacterRun getParagraph()
	{
		return (CharacterRun)properties;
	}
}
