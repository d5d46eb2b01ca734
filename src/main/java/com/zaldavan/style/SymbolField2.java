package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.ByteCodec;
import imaging.NumberFormat2;

public class SymbolField2 extends FieldBase implements ResultProvider
{
	// Constructors

	public SymbolField2()
	{
	}
	
	// Fields
	
	private static ByteCodec codePage =
		ByteCodec.fromCodePage(1252);
	
	private static final AttributeIndex symbolSwitches = new AttributeIndex(
		"\\a", "\\h", "\\j", "\\u", "\\f", "\\s");
	
	@Override
	ListItemSource getSourceRange() throws Exception
	{
		TextElement2 text = new TextElement2(getDocument(), symbolText());
		// A blank \f name falls back to the primary font of the field start's cursor, and a size
		// of 0 or less falls back to that cursor's size.
		text.getCursor().setFontNames(Checks.hasText(getFontName())
			? getFontName() : getStart().getCursor().getPrimaryFontName());
		text.getCursor().setFontSize(getSymbolSize() > 0.0
			? getSymbolSize() : getStart().getCursor().getFontSize());
		return new ListItemSource(text, text);
	}

	private String symbolText() throws Exception {
		// Checked first because symbolCode and isHexCode call getText, which reads argument 0.
		if (!getFieldCode().hasArgument(0)) {
			return "###";
		}
		int i = symbolCode();
		if (i <= 0) {
			return "###";
		}
		if (!isUnicode()) {
			if (i > 255) {
				return "###";
			}
			return new String(codePage.decodeChars(
				new byte[] { (byte)i }));
		} else {
			return Character.toString((char)i);
		}
	}

	public String getText() throws Exception
	{
		return getFieldCode().getArgumentText(0);
	}

	public void setText(String v) throws Exception
	{
		getFieldCode().setArgument(0, v);
	}

	int symbolCode() throws Exception
	{
		if (isHexCode()) {
			// Example: "0x41" drops its two prefix characters and parses "41" as hex, giving 65;
			// plain "65" parses as decimal, also giving 65.
			return NumberFormat2.tryParseHex(getText().substring(2));
		} else {
			return NumberFormat2.tryParseInt(getText());
		}
	}

	@Override
	@Internal
	@Deprecated
	public int classifySwitch(String v)
	{
		switch (symbolSwitches.indexOf(v))
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return 1;

			case 4:
			case 5:
				return 2;

			default:
				return 0;
		}
	}

	@Override
	@Internal
	@Deprecated
	public int classifyArgument(int v)
	{
		return 0;
	}
	
	private boolean isHexCode() throws Exception
	{
		return getText().startsWith("0x") || getText().startsWith("0X");
	}

	public String getFontName() throws Exception
	{
		return getFieldCode().getSwitchText("\\f");
	}

	public void setFontName(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\f", v);
	}

	public String getSymbolName() throws Exception
	{
		return getFieldCode().getSwitchText("\\s");
	}

	public void setSymbolName(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\s", v);
	}

	double getSymbolSize() throws Exception
	{
		// Reads the same \s switch as getSymbolName, parsed as a double.
		return getFieldCode().getSwitchDouble("\\s");
	}

	public boolean isBold() throws Exception
	{
		return getFieldCode().hasSwitch("\\a");
	}

	public void setBold(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\a", v);
	}

	public boolean isUnicode() throws Exception
	{
		return getFieldCode().hasSwitch("\\u");
	}

	public void setUnicode(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\u", v);
	}

	public boolean isJustified() throws Exception
	{
		return getFieldCode().hasSwitch("\\j");
	}

	public void setJustified(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\j", v);
	}

	public boolean isHidden() throws Exception
	{
		return getFieldCode().hasSwitch("\\h");
	}

	public void setHidden(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\h", v);
	}
}
