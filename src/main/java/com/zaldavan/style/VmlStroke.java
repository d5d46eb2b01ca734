/*
 * Splits a shape's stroke properties between attributes on the shape element and a nested v:stroke
 * element. VmlShapeWriter feeds ids through setProperty during its attribute loop and may then set
 * the picture id and a default join style. After that it calls writeStrokeAttributes while the
 * shape element is open and writeStroke among the nested elements. changeCount alone decides
 * whether v:stroke is written.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;

class VmlStroke
{
	private XmlWriter writer;
	private ImageSource context;

	VmlStroke(XmlWriter writer, ImageSource context)
	{
		this.writer = writer;
		this.context = context;
	}

	void setProperty(int key, Object value)
	{
		// Every call counts up, and ids that do not feed v:stroke count back down, so changeCount
		// ends as the number of v:stroke properties seen. For example, colour 448 plus dash style
		// 462 leaves 1. Keys with no case stay counted even though nothing is stored for them.
		changeCount++;
		switch (key)
		{
			case 448:
				strokeColor = PathFormat.formatColor((ArgbColor)value);
				changeCount--;
				break;
			case 449:
				opacity = OfficeValueFormat.formatIntObject(value);
				break;

			case 450:
				color2 = PathFormat.formatColor((ArgbColor)value);
				break;

			case 451:
			case 473:
			case 474:
			case 475:
			case 481:
				changeCount--;
				break;

			case 452:
				this.fillType = FormulaNames.formatFillType((Integer)value);
				break;

			case 454:
				title = (String)value;
				break;

			case 455:
			case 457:
			case 458:
			case 510:
			case 4121:
				changeCount--;
				break;

			case 456:
			case 509:
				changeCount--;
				break;

			case 459:
				// Weights of 0 or less are dropped, and 459 is uncounted either way.
				if ((Integer)value > 0)
					this.strokeWeight = OfficeValueFormat.formatColor((Integer)value);
				changeCount--;
				break;
			case 460:
			case 511:
				changeCount--;
				break;

			case 461:
				this.lineStyle = FormulaNames.formatCompoundLine((Integer)value);
				break;
			case 462:
				this.dashStyle = FormulaNames.formatDashStyle((Integer)value);
				break;
			case 463:
				changeCount--;
				break;

			case 464:
				this.startArrow = FormulaNames.formatArrowType((Integer)value);
				break;

			case 465:
				this.endArrow = FormulaNames.formatArrowType((Integer)value);
				break;

			case 466:
				this.startArrowWidth = FormulaNames.formatArrowWidth((Integer)value);
				break;

			case 467:
				this.startArrowLength = FormulaNames.formatArrowLength((Integer)value);
				break;

			case 468:
				this.endArrowWidth = FormulaNames.formatArrowWidth((Integer)value);
				break;

			case 469:
				this.endArrowLength = FormulaNames.formatArrowLength((Integer)value);
				break;
			case 470:
				this.joinStyle = FormulaNames.formatLineJoin((Integer)value);
				break;
			case 471:
				this.endCap = FormulaNames.formatLineCap((Integer)value);
				break;
			case 477:
			case 478:
			case 479:
			case 482:
				changeCount--;
				break;
			case 503:
				changeCount--;
				break;

			case 504:
			case 506:
				changeCount--;
				break;

			case 505:
				insetPen = OfficeValueFormat.formatBooleanObject(value);
				changeCount--;
				break;

			case 507:
				changeCount--;
				break;

			case 508:
				stroked = OfficeValueFormat.formatBooleanObject(value);
				changeCount--;
				break;
			case 4110:
				imageData = (byte[])value;
				break;
		}
	}

	/**
	 * These four belong to the shape element rather than v:stroke, which is why their ids are
	 * uncounted.
	 */
	void writeStrokeAttributes()
	{
		writer.writeAttributeString("stroked", stroked);
		writer.writeAttributeString("strokecolor", strokeColor);
		writer.writeAttributeString("strokeweight", strokeWeight);
		writer.writeAttributeString("insetpen", insetPen);
	}

	void writeStroke()
	{
		if (changeCount <= 0)
			return;
		writer.writeStartElement("v:stroke");
		writer.writeAttributeString(context.getSourceAttributeName(), strokeValue);
		// The title is passed to the writer when one was set or when a picture id is present.
		if (title != null || Checks.hasText(strokeValue))
			writer.writeAttribute("o:title", title);
		writer.writeAttributeString("joinstyle", joinStyle);
		writer.writeAttributeString("dashstyle", dashStyle);
		writer.writeAttributeString("linestyle", lineStyle);
		writer.writeAttributeString("endcap", endCap);
		writer.writeAttributeString("startarrow", startArrow);
		writer.writeAttributeString("startarrowwidth", startArrowWidth);
		writer.writeAttributeString("startarrowlength", startArrowLength);
		writer.writeAttributeString("endarrow", endArrow);
		writer.writeAttributeString("endarrowwidth", endArrowWidth);
		writer.writeAttributeString("endarrowlength", endArrowLength);
		writer.writeAttributeString("opacity", opacity);
		writer.writeAttributeString("color2", color2);
		writer.writeAttributeString("filltype", fillType);
		writer.endElement();
	}


	// internal
	private int changeCount = 0;

	// attributes

	private byte[] imageData;
	private String strokeValue = null;
	private String strokeColor = null;
	private String opacity = null;
	private String color2 = null;
	private String fillType = null;
	private String title = null;
	private String strokeWeight = null;
	private String lineStyle = null;
	private String dashStyle = null;
	private String startArrow = null;
	private String endArrow = null;
	private String startArrowWidth = null;
	private String startArrowLength = null;
	private String endArrowWidth = null;
	private String endArrowLength = null;
	private String joinStyle = null;
	private String endCap = null;
	private String insetPen = null;
	private String stroked = null;

	byte[] getImageData()
	{
		return imageData;
	}

	void setStrokeValue(String strokeValue)
	{
		this.strokeValue = strokeValue;
	}

	String getJoinStyle()
	{
		return joinStyle;
	}

	/**
	 * Counts only the step from no join style to some join style. VmlShapeWriter's miter default
	 * therefore makes v:stroke appear even with no other stroke property, while a join style
	 * already counted from 470 is not counted twice.
	 */
	void setJoinStyle(String joinStyle)
	{
		if (!Checks.hasText(this.joinStyle) && Checks.hasText(joinStyle))
			changeCount++;
		this.joinStyle = joinStyle;
	}
}
