/*
 * Gathers callout settings one property at a time, storing each as formatted attribute text and
 * counting the values that count as changes, then emits them all as one o:callout element. Every
 * setProperty call has to come before write, and write emits nothing unless at least one change
 * was counted.
 */
package com.zaldavan.style;

class CalloutWriter
{
	/**
	 * Number of values set that count as a change; write emits nothing while it is zero or less.
	 */
	private int    changeCount = 0;
	private String type = null;
	private String gap = null;
	private String angle = null;
	private String drop = null;
	private String distance = null;
	private String length = null;
	private String on = null;
	private String accentBar = null;
	private String textBorder = null;
	private String minusX = null;
	private String minusY = null;
	private String dropAuto = null;
	private String lengthSpecified = null;

	private XmlWriter writer;

	CalloutWriter(XmlWriter writer)
	{
		this.writer = writer;
	}

	void setProperty(int opid, Object value)
	{
		// For ids 889 and 891 a false value counts as a change; for any other id only true does.
		if (value instanceof Boolean)
		{
			switch (opid)
			{
				case 889 :
				case 891 :
					if (!((Boolean)value).booleanValue()) changeCount++;
					break;
				default :
					if (((Boolean)value).booleanValue()) changeCount++;
					break;
			}
		}
		else
		{
			// Every non-Boolean value counts as a change, whatever it holds.
			changeCount++;
		}

		// Ids 832 to 837 must carry an Integer or the cast throws ClassCastException; an id not
		// listed here is still counted above but stored in no field.
		switch (opid)
		{
			case 832 : this.type = FormulaNames.formatConnectorType(((Integer)value).intValue()); break;
			case 833 : this.gap = OfficeValueFormat.formatColor(((Integer)value).intValue()); break;
			case 834 : this.angle = FormulaNames.formatRotation(((Integer)value).intValue()); break;
			case 835 : this.drop = FormulaNames.formatVerticalAlignment(((Integer)value).intValue()); break;
			case 836 : this.distance = OfficeValueFormat.formatColor(((Integer)value).intValue()); break;
			case 837 : this.length = OfficeValueFormat.formatColorIndex(((Integer)value).intValue()); break;
			// The second argument is true for exactly the two ids whose false value counts as a
			// change above, and false for the rest.
			case 889 : this.on = OfficeValueFormat.formatBooleanIfChanged(value, true); break;
			case 890 : this.accentBar = OfficeValueFormat.formatBooleanIfChanged(value, false); break;
			case 891 : this.textBorder = OfficeValueFormat.formatBooleanIfChanged(value, true); break;
			case 892 : this.minusX = OfficeValueFormat.formatBooleanIfChanged(value, false); break;
			case 893 : this.minusY = OfficeValueFormat.formatBooleanIfChanged(value, false); break;
			case 894 : this.dropAuto = OfficeValueFormat.formatBooleanIfChanged(value, false); break;
			case 895 : this.lengthSpecified = OfficeValueFormat.formatBooleanIfChanged(value, false); break;
		}
	}

	void write()
	{
		// This also returns when only Booleans that count as no change were set.
		if (changeCount <= 0) return;

		writer.startElement("o:callout");
		writer.writeAttribute("v:ext", "edit");
		// Every attribute is passed in this fixed order, including ones never set, which are still
		// null here.
		writer.writeAttribute("type", type);
		writer.writeAttribute("gap", gap);
		writer.writeAttribute("angle", angle);
		writer.writeAttribute("drop", drop);
		writer.writeAttribute("distance", distance);
		writer.writeAttribute("length", length);
		writer.writeAttribute("on", on);
		writer.writeAttribute("accentbar", accentBar);
		writer.writeAttribute("textborder", textBorder);
		writer.writeAttribute("minusx", minusX);
		writer.writeAttribute("minusy", minusY);
		writer.writeAttribute("dropauto", dropAuto);
		writer.writeAttribute("lengthspecified", lengthSpecified);
		writer.endElement();
	}
}
