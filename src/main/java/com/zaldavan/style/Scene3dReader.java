package com.zaldavan.style;

import imaging.Vector3;

import imaging.AttributeIndex;

class Scene3dReader extends BaseXmlParser {

	private XmlReader reader;

	/**
	 * Positions in this list are the case labels used by every switch below, so inserting or
	 * reordering a name shifts every index and silently remaps attributes and elements.
	 */
	private static final AttributeIndex NAMES = new AttributeIndex("backdrop", "camera", "lightRig", "extLst", "z", "extrusionH", "contourW", "prstMaterial", "bevelT", "bevelB", "extrusionClr", "contourClr",
			"dir", "rig", "rot", "fov", "prst", "zoom", "anchor", "norm", "up");

	private Scene3dReader(XmlReader xmlreader)
	{
		reader = xmlreader;
	}

	/**
	 * Reads the children of a scene3d element; unknown children are skipped, so a future element
	 * never stops the read.
	 */
	static Scene3d readScene3d(XmlReader xmlreader) {
		Scene3dReader scene3dreader = new Scene3dReader(xmlreader);
        Scene3d scene3d = new Scene3d();
        while (xmlreader.seekElement("scene3d"))
        {
            switch(NAMES.indexOf(xmlreader.getName()))
            {
                case 0: // '\0'
                    scene3d.setBackdrop(scene3dreader.readBackdrop());
                    break;

                case 1: // '\001'
                    // Camera and light rig are filled in place through the lazy getters, which
                    // create them on first use; backdrop is built separately and then set.
                    scene3dreader.readCamera(scene3d.getCamera());
                    break;

                case 2: // '\002'
                    scene3dreader.readLightRig(scene3d.getLightRig());
                    break;

                case 3: // '\003'
                    skipExtensions(xmlreader);
                    break;

                default:
                    rejectTag(xmlreader);
                    break;
            }
        }
        return scene3d;
	}

	/**
	 * Attributes must be read before moving into the children: the element name is captured first,
	 * because the child loop needs it as its stop condition after the cursor has moved to
	 * attributes.
	 */
	static Shape3d readShape3d(XmlReader xmlreader) {
		Scene3dReader scene3dreader = new Scene3dReader(xmlreader);
        String s = xmlreader.getName();
        Shape3d shape3d = new Shape3d();
        while (xmlreader.hasAttributesExcludingXmlns())
        {
            switch(NAMES.indexOf(xmlreader.getName()))
            {
                case 4: // '\004'
                    shape3d.setZ(xmlreader.getValueAsDouble());
                    break;

                case 5: // '\005'
                    shape3d.setExtrusionHeight(xmlreader.getValueAsDouble());
                    break;

                case 6: // '\006'
                    shape3d.setContourWidth(xmlreader.getValueAsDouble());
                    break;

                case 7: // '\007'
                    shape3d.setPresetMaterial(EnumLookup.parseMaterialPreset(xmlreader.getValue()));
                    break;

                default:
                    reportUnexpectedTag(xmlreader);
                    break;
            }
        }
        // Returns the cursor from the last attribute to the element, so nextChild can walk the
        // children.
        xmlreader.hasNext();
        while (xmlreader.seekElement(s)) 
        {
            switch(NAMES.indexOf(xmlreader.getName()))
            {
                case 8: // '\b'
                    shape3d.setBevelTop(scene3dreader.readBevel());
                    break;

                case 9: // '\t'
                    shape3d.setBevelBottom(scene3dreader.readBevel());
                    break;

                case 10: // '\n'
                    // Only the first non-null color in the group is kept; later colors are still
                    // read, which keeps the reader in step with the stream.
                    while (xmlreader.seekElement("extrusionClr")) 
                    {
                        FillSource colorcontainer = ColorReader.readSingleColor(xmlreader);
                        if (shape3d.getExtrusionColor() == null && colorcontainer != null)
                            shape3d.setExtrusionColor(colorcontainer);
                    }
                    break;

                case 11: // '\013'
                    while (xmlreader.seekElement("contourClr")) 
                    {
                        FillSource colorcontainer1 = ColorReader.readSingleColor(xmlreader);
                        if (shape3d.getContourColor() == null && colorcontainer1 != null)
                            shape3d.setContourColor(colorcontainer1);
                    }
                    break;

                case 3: // '\003'
                    skipExtensions(xmlreader);
                    break;

                default:
                    rejectTag(xmlreader);
                    break;
            }
        }
        return shape3d;
	}

	/**
	 * Attributes first, then moveToElement, then children; changing this order would leave the
	 * cursor on an attribute when nextChild runs.
	 */
	private void readLightRig(SegmentState segmentstate) {
		while (reader.hasAttributesExcludingXmlns()) 
        {
            switch(NAMES.indexOf(reader.getName()))
            {
                case 12: // '\f'
                    segmentstate.setDirection(EnumLookup.parseTileAlignment(reader.getValue()));
                    break;

                case 13: // '\r'
                    segmentstate.setRig(EnumLookup.parseLightRigPreset(reader.getValue()));
                    break;

                default:
                    reportUnexpectedTag(reader);
                    break;
            }
        }
        reader.hasNext();
        while (reader.seekElement("lightRig")) 
            switch(NAMES.indexOf(reader.getName()))
            {
                case 14: // '\016'
                    segmentstate.setRotation(readRotation());
                    break;

                default:
                    rejectTag(reader);
                    break;
            }
	}

	/**
	 * Shares index 14 with the light rig, so the same child name yields a rotation for both
	 * elements.
	 */
	private void readCamera(DrawState drawstate) {
		while (reader.hasAttributesExcludingXmlns()) 
        {
            switch(NAMES.indexOf(reader.getName()))
            {
                case 15: // '\017'
                    drawstate.setRotation(new Angle(reader.getValueAsDouble()));
                    break;

                case 16: // '\020'
                    drawstate.setType(EnumLookup.parseCameraPreset(reader.getValue()));
                    break;

                case 17: // '\021'
                    // The zoom attribute is converted through emuToScale, as the miter limit and
                    // dash stops are in the outline reader.
                    drawstate.setScale(PercentUtils.emuToScale(reader.getValueAsDouble()));
                    break;

                default:
                	reportUnexpectedTag(reader);
                    break;
            }
        }
        reader.hasNext();
        while (reader.seekElement("camera")) 
            switch(NAMES.indexOf(reader.getName()))
            {
                case 14: // '\016'
                    drawstate.setFill(readRotation());
                    break;

                default:
                    rejectTag(reader);
                    break;
            }
	}

	/**
	 * Each child overwrites its slot, so a repeated anchor, norm or up keeps the last one read.
	 */
	private ValueRange readBackdrop() {
		ValueRange valuerange = new ValueRange();
        while (reader.seekElement("backdrop")) 
            switch(NAMES.indexOf(reader.getName()))
            {
                case 3: // '\003'
                    skipExtensions(reader);
                    break;

                case 18: // '\022'
                    valuerange.setLowerBound(readPoint3d());
                    break;

                case 19: // '\023'
                    valuerange.setUpperBound(readOffset3d());
                    break;

                case 20: // '\024'
                    valuerange.setOrigin(readOffset3d());
                    break;

                default:
                    rejectTag(reader);
                    break;
            }
        return valuerange;
	}

	/**
	 * Missing w or h become 0 and a missing prst is passed on as the empty string.
	 */
	private Point2D3 readBevel() {
		Point2D3 point2d3 = new Point2D3();
        point2d3.setWidth(reader.getDoubleAttribute("w", 0D));
        point2d3.setHeight(reader.getDoubleAttribute("h", 0D));
        point2d3.setPreset(EnumLookup.parseBevelPreset(reader.getAttributeValue("prst", "")));
        return point2d3;
	}

	private LineStyle readRotation() {
		LineStyle linestyle = new LineStyle();
        // Any missing angle attribute becomes an Angle of 0.
        linestyle.setLatitude(new Angle(reader.getDoubleAttribute("lat", 0D)));
        linestyle.setLongitude(new Angle(reader.getDoubleAttribute("lon", 0D)));
        linestyle.setRevolution(new Angle(reader.getDoubleAttribute("rev", 0D)));
        return linestyle;
	}

	private Vector3 readPoint3d() {
		Vector3 vector3d = new Vector3();
        vector3d.setX(reader.getDoubleAttribute("x", 0D));
        vector3d.setY(reader.getDoubleAttribute("y", 0D));
        vector3d.setZ(reader.getDoubleAttribute("z", 0D));
        return vector3d;
	}

	private Vector3 readOffset3d() {
		Vector3 vector3d = new Vector3();
        vector3d.setX(reader.getDoubleAttribute("dx", 0D));
        vector3d.setY(reader.getDoubleAttribute("dy", 0D));
        vector3d.setZ(reader.getDoubleAttribute("dz", 0D));
        return vector3d;
	}

}
