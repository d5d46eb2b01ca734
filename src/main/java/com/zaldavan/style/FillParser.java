package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Reads the DrawingML fill element at the reader's position (blipFill, gradFill, grpFill,
 * noFill, pattFill or solidFill) into its ShapeFill; FillWriter writes them back. Rectangles and
 * tile values are read the way FillWriter writes them.
 */
class FillParser extends BaseXmlParser {
	/**
	 * Positions in this list are the case numbers used below: the six fill elements first, then
	 * their children.
	 */
	private static final AttributeIndex fillTags = new AttributeIndex("blipFill", "gradFill", "grpFill", "noFill",
			"pattFill", "solidFill", "blip", "srcRect", "tile", "stretch", "fillRect", "gsLst", "gs", "lin", "path",
			"fillToRect", "tileRect", "fgClr", "bgClr", "extLst");

	private final ReaderContext context;

	private FillParser(ReaderContext context) {
		this.context = context;
	}

	/**
	 * An element that is not a fill is skipped and gives null.
	 */
	static ShapeFill parse(ReaderContext context) throws Exception {
		return new FillParser(context).readFill();
	}

	/**
	 * Reads the a:blip element at the reader's position: the embedded or linked picture, its
	 * compression state and its effects.
	 */
	static ShapeData readBlip(ReaderContext context) throws Exception {
		return new FillParser(context).readBlipData();
	}

	private XmlReader reader() {
		return context.getReader();
	}

	private ShapeFill readFill() throws Exception {
		// A name not in fillTags gives -1 and goes to the default branch.
		switch (fillTags.indexOf(reader().getName())) {
			case 0: // blipFill
				return readBlipFill();
			case 1: // gradFill
				return readGradientFill();
			case 2: // grpFill
				// grpFill and noFill carry nothing read here; skipping moves the reader past each
				// element.
				skipElement(reader());
				return new PriceSeries();
			case 3: // noFill
				skipElement(reader());
				return new DefaultPaint();
			case 4: // pattFill
				return readPatternFill();
			case 5: // solidFill
				return new SeriesPlot(ColorReader.readColor(reader()));
			default:
				rejectTag(reader());
				return null;
		}
	}

	private ShapeProperties4 readBlipFill() throws Exception {
		ShapeProperties4 fill = new ShapeProperties4();
		// Masked to an unsigned value: a dpi read as -1 becomes 4294967295 rather than staying
		// negative.
		fill.setGeometryFlags(reader().getIntAttribute("dpi", 0) & 0xFFFFFFFFL);
		fill.setHidden(reader().getBooleanAttribute("rotWithShape", false));
		// The name is taken before the loop, while the reader still sits on this element, since
		// the loop moves the reader onto its children.
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			switch (fillTags.indexOf(reader().getName())) {
				case 6: // blip
					fill.setAltPaint(readBlipData());
					break;
				case 7: // srcRect
					fill.setEffects(readRect());
					break;
				case 8: // tile
					// tile and stretch both go to setShadow, so when both appear the later one
					// wins.
					fill.setShadow(readTile());
					break;
				case 9: // stretch
					fill.setShadow(readStretch());
					break;
				default:
					rejectTag(reader());
					break;
			}
		}
		return fill;
	}

	private ShapeData readBlipData() throws Exception {
		ShapeData data = new ShapeData();
		String embed = reader().getAttributeValue("embed", "");
		// An empty or absent embed id loads no part; embed and link may both be set.
		if (embed.length() > 0) {
			data.setRawData(context.loadPart(embed));
		}
		String link = reader().getAttributeValue("link", "");
		if (link.length() > 0) {
			data.setFilePath(context.resolveRelation(link));
		}
		// An absent cstate reads as "none".
		data.setFlags(EnumLookup.parsePrintMode(reader().getAttributeValue("cstate", "none")));
		ArrayList effects = new ArrayList();
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			// Extensions are skipped; every other child goes to EffectFactory2, and children it
			// returns null for are dropped.
			if (fillTags.indexOf(reader().getName()) == 19) { // extLst
				skipExtensions(reader());
				continue;
			}
			DmlEffect effect = EffectFactory2.create(context);
			if (effect != null) {
				ListUtils.addAndGetIndex(effects, effect);
			}
		}
		data.setChildren(effects);
		return data;
	}

	private ShadowEffect readTile() {
		ShadowEffect tile = new ShadowEffect();
		// Attributes are paired with setters as FillWriter pairs them back; changing one side
		// needs the other changed too.
		tile.setOffsetY(reader().getDoubleAttribute("tx", 0.0));
		tile.setScaleY(reader().getDoubleAttribute("ty", 0.0));
		// An absent sx or sy reads as 100000, full size in DrawingML's thousandths of a percent.
		tile.setOffsetX(PercentUtils.emuToScale(reader().getDoubleAttribute("sx", 100000.0)));
		tile.setScaleX(PercentUtils.emuToScale(reader().getDoubleAttribute("sy", 100000.0)));
		tile.setShapeType(EnumLookup.parseConnectorSite(reader().getAttributeValue("flip", "none")));
		tile.setFillType(EnumLookup.parseAnchorPosition(reader().getAttributeValue("algn", "tl")));
		// The tile's children are not read; skipping leaves the reader after the element.
		skipElement(reader());
		return tile;
	}

	private GlowEffect2 readStretch() {
		GlowEffect2 stretch = new GlowEffect2();
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			// Only fillRect is kept; a second fillRect replaces the first.
			if (fillTags.indexOf(reader().getName()) == 10) { // fillRect
				stretch.setPadding(readRect());
			} else {
				rejectTag(reader());
			}
		}
		return stretch;
	}

	private GradientFill2 readGradientFill() throws Exception {
		GradientFill2 fill = new GradientFill2();
		fill.setAngle(EnumLookup.parseConnectorSite(reader().getAttributeValue("flip", "none")));
		fill.setRotate(reader().getBooleanAttribute("rotWithShape", false));
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			switch (fillTags.indexOf(reader().getName())) {
				case 11: // gsLst
					readGradientStops(fill.getStops());
					break;
				case 13: // lin
					GeometryBounds linear = new GeometryBounds();
					// The attributes are read before skipElement, which moves the reader off lin.
					linear.setBounds(new Angle(reader().getDoubleAttribute("ang", 0.0)));
					linear.setRotated(reader().getBooleanAttribute("scaled", false));
					skipElement(reader());
					// lin and path share setAlgorithm, so whichever comes last is kept.
					fill.setAlgorithm(linear);
					break;
				case 14: // path
					fill.setAlgorithm(readPath());
					break;
				case 16: // tileRect
					fill.setTileRect(readRect());
					break;
				default:
					rejectTag(reader());
					break;
			}
		}
		return fill;
	}

	private void readGradientStops(ArrayList stops) throws Exception {
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			// Children other than gs are rejected and the loop goes on; stops keep document order.
			if (fillTags.indexOf(reader().getName()) != 12) { // gs
				rejectTag(reader());
				continue;
			}
			GradientStop stop = new GradientStop();
			// An absent pos reads as 0, the gradient's start.
			stop.setPosition(PercentUtils.emuToScale(reader().getDoubleAttribute("pos", 0.0)));
			FillSource color = ColorReader.readColor(reader());
			// A stop with no readable colour keeps the colour GradientStop starts with.
			if (color != null) {
				stop.setColor(color);
			}
			ListUtils.addAndGetIndex(stops, stop);
		}
	}

	private PresetShapeGeometry readPath() {
		PresetShapeGeometry path = new PresetShapeGeometry();
		path.setShapeType(EnumLookup.parseGeometry(reader().getAttributeValue("path", "")));
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			if (fillTags.indexOf(reader().getName()) == 15) { // fillToRect
				path.setFillSpec(readRect());
			} else {
				rejectTag(reader());
			}
		}
		return path;
	}

	private GradientFill readPatternFill() {
		GradientFill fill = new GradientFill();
		// An absent prst reads as pct5.
		fill.setShadeMode(EnumLookup.parsePatternType(reader().getAttributeValue("prst", "pct5")));
		String parent = reader().getName();
		while (reader().seekElement(parent)) {
			switch (fillTags.indexOf(reader().getName())) {
				case 17: // fgClr
					fill.setPaintAsFill(ColorReader.readColor(reader()));
					break;
				case 18: // bgClr
					fill.setAltPaint(ColorReader.readColor(reader()));
					break;
				default:
					rejectTag(reader());
					break;
			}
		}
		return fill;
	}

	/**
	 * The sides are read as FillWriter.writeRectAttributes writes them: l holds the bottom value,
	 * t the right, r the top and b the left.
	 */
	private PaddingRect readRect() {
		PaddingRect rect = new PaddingRect();
		// Sides that are absent read as 0.
		rect.setBottom(PercentUtils.emuToScale(reader().getDoubleAttribute("l", 0.0)));
		rect.setRight(PercentUtils.emuToScale(reader().getDoubleAttribute("t", 0.0)));
		rect.setTop(PercentUtils.emuToScale(reader().getDoubleAttribute("r", 0.0)));
		rect.setLeft(PercentUtils.emuToScale(reader().getDoubleAttribute("b", 0.0)));
		skipElement(reader());
		return rect;
	}
}
