/*
 * A typed view of a shape's properties backed by two stores: a SlotTable of numbered values, and a
 * FormatState whose fields hold visibility, wrap mode, z-order and the auto-fit and auto-size
 * flags. Slot-backed getters read through getPropertyValue, and setters write into the slot table.
 * Geometry helpers combine position, insets and spacing into visual edges, and setTextDirection
 * swaps the two stored position values when the direction changes. The text frame, line format and
 * both effect views are created on first request and then reused.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.PackedDimension;
import imaging.SortedArrayMap;
import imaging.Units;

/**
 * Values are held in numeric slots. A value set directly wins over the fallback returned by
 * takeSlotAt. Lengths are stored in twips and read back in points.
 */
public class ShapeProperties implements AttributeHolder
{
    /**
     * Also handed to the effect views, which therefore share its slots.
     */
    private SlotTable propertyStore;
    /**
     * A shared FormatState, so changes made through this view are visible to any other holder of
     * the same object.
     */
    private FormatState shapeData;
    private TextColumns textFrame;
    private CellBorders3 lineFormat;
    private FootnoteSettings primaryEffect;
    private FootnoteSettings secondaryEffect;
    /**
     * Static, so one map serves every instance.
     */
    private static SortedArrayMap presetValues = new SortedArrayMap();

    ShapeProperties(SlotTable store, FormatState shapeData)
    {
        this.propertyStore = store;
        this.shapeData = shapeData;
    }

    /**
     * Drops every directly set slot, so later reads through getPropertyValue return takeSlotAt's
     * values.
     */
    public void commit()
    {
        propertyStore.clearSlots();
    }

    public boolean isVisible()
    {
        // Visibility lives in the FormatState field evenAndOddHeaders, not in a slot, so commit
        // does not reset it.
        return shapeData.evenAndOddHeaders;
    }

    public void setVisible(boolean value)
    {
        shapeData.evenAndOddHeaders = value;
    }

    public boolean isLocked()
    {
        return (Boolean) getPropertyValue(2040);
    }

    public void setLocked(boolean value)
    {
        propertyStore.putSlot(2040, value);
    }

    @Deprecated
    public boolean isWrapEnabled()
    {
        // Only printLayout 1 counts as enabled; the setter writes 1 or 0, replacing any other wrap
        // mode such as 2.
        return shapeData.printLayout == 1;
    }

    @Deprecated
    public void setWrapEnabled(boolean value)
    {
        shapeData.printLayout = value ? 1 : 0;
    }

    public int getWrapMode()
    {
        // Wrap mode and z-order are also FormatState fields and are unaffected by commit.
        return shapeData.printLayout;
    }

    public void setWrapMode(int value)
    {
        shapeData.printLayout = value;
    }

    public int getZOrder()
    {
        return shapeData.bookFoldPrintingSheets;
    }

    public void setZOrder(int value)
    {
        shapeData.bookFoldPrintingSheets = value;
    }

    public int getFillType()
    {
        return (Integer) getPropertyValue(2030);
    }

    public void setFillType(int value)
    {
        propertyStore.putSlot(2030, value);
    }

    public boolean isFilled()
    {
        return (Boolean) getPropertyValue(2100);
    }

    public void setFilled(boolean value)
    {
        propertyStore.putSlot(2100, value);
    }

    public int getLineStyle()
    {
        return (Integer) getPropertyValue(2340);
    }

    public void setLineStyle(int value)
    {
        propertyStore.putSlot(2340, value);
    }

    public boolean isShadowVisible()
    {
        return (Boolean) getPropertyValue(2450);
    }

    public void setShadowVisible(boolean value)
    {
        propertyStore.putSlot(2450, value);
    }

    public double getLeft()
    {
        // 1440 stored twips read back as 72.0 points, at 20 twips per point.
        return Units.twipsToPoints((Integer) getPropertyValue(2260));
    }

    public void setLeft(double left)
    {
        setPropertyValue(2260, Units.pointsToTwips(left));
    }

    public double getTop()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2270));
    }

    public void setTop(double top)
    {
        propertyStore.putSlot(2270, Units.pointsToTwips(top));
    }

    long getPackedPosition()
    {
        // Both doubles are narrowed to float before packing, left first.
        return FloatPairBits.packFloats((float) getLeft(), (float) getTop());
    }

    boolean isLeftAnchored()
    {
        // With gutterAtTop set, neither anchor applies, and the spacing distance moves to the top
        // edge instead.
        return !shapeData.gutterAtTop && !isRelativeToPage();
    }

    boolean isRightAnchored()
    {
        return !shapeData.gutterAtTop && isRelativeToPage();
    }

    float getVisualLeft()
    {
        // Example: inset left 10 pt and spacing 5 pt give 15 when left-anchored, and 10 otherwise.
        double baseX = isLeftAnchored() ? getSpacingDistance() : 0;
        return (float) (getInsetLeft() + baseX);
    }

    float getVisualRight()
    {
        double rightBase = isRightAnchored() ? getSpacingDistance() : 0;
        // Example: left 600, inset top 72 and spacing 18 give 510 when right-anchored, and 528
        // otherwise.
        return (float) (getLeft() - getInsetTop() - rightBase);
    }

    float getVisualTop()
    {
        // The spacing distance is added here only when gutterAtTop is set.
        double topBase = shapeData.gutterAtTop ? getSpacingDistance() : 0;
        return (float) (getInsetRight() + topBase);
    }

    float getVisualBottom()
    {
        return (float) (getTop() - getInsetBottom());
    }

    float getVisualWidth()
    {
        return getVisualRight() - getVisualLeft();
    }

    float getVisualHeight()
    {
        return getVisualBottom() - getVisualTop();
    }

    public int getOrientationCode()
    {
        // Passes the raw twip values of slots 2260 and 2270, not point conversions, together with
        // the vertical flag.
        return StyleFactory.orientationFor((Integer) getPropertyValue(2260),
                (Integer) getPropertyValue(2270), isVerticalOrientation());
    }

    public void applyOrientation(int code)
    {
        // Code 16 leaves both slots untouched.
        if (code == 16)
            return;
        long packed = StyleFactory.packedFor(code);
        // In vertical text the packed height goes to slot 2260 and the width to 2270, the reverse
        // of the horizontal case.
        if (isVerticalOrientation())
        {
            propertyStore.putSlot(2260, PackedDimension.getHeight(packed));
            propertyStore.putSlot(2270, PackedDimension.getWidth(packed));
            return;
        }
        propertyStore.putSlot(2260, PackedDimension.getWidth(packed));
        propertyStore.putSlot(2270, PackedDimension.getHeight(packed));
    }

    private boolean isVerticalOrientation()
    {
        // Text direction 2 is the only value treated as vertical.
        return getTextDirection() == 2;
    }

    public int getTextDirection()
    {
        return (Integer) getPropertyValue(2210);
    }

    public void setTextDirection(int value)
    {
        // Repeating the current direction returns early, so the stored position values are not
        // swapped back.
        if (getTextDirection() == value)
            return;
        propertyStore.putSlot(2210, value);
        // swap the two stored dimensions
        double left = getLeft();
        // The old left was saved first because this call overwrites it before setTop needs it; for
        // example, left 100 and top 50 become left 50 and top 100.
        setLeft(getTop());
        setTop(left);
    }

    public double getInsetLeft()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2280));
    }

    public void setInsetLeft(double value)
    {
        setPropertyValue(2280, Units.pointsToTwips(value));
    }

    public double getInsetTop()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2290));
    }

    public void setInsetTop(double value)
    {
        setPropertyValue(2290, Units.pointsToTwips(value));
    }

    public double getInsetRight()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2300));
    }

    public void setInsetRight(double value)
    {
        propertyStore.putSlot(2300, Units.pointsToTwips(value));
    }

    public double getInsetBottom()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2310));
    }

    public void setInsetBottom(double value)
    {
        propertyStore.putSlot(2310, Units.pointsToTwips(value));
    }

    public double getSpacingLeft()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2320));
    }

    public void setSpacingLeft(double value)
    {
        propertyStore.putSlot(2320, Units.pointsToTwips(value));
    }

    public double getSpacingRight()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2330));
    }

    public void setSpacingRight(double value)
    {
        propertyStore.putSlot(2330, Units.pointsToTwips(value));
    }

    public double getSpacingDistance()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2312));
    }

    public void setSpacingDistance(double value)
    {
        propertyStore.putSlot(2312, Units.pointsToTwips(value));
    }

    public int getWidth()
    {
        return (Integer) getPropertyValue(2070);
    }

    public void setWidth(int value)
    {
        propertyStore.putSlot(2070, value);
    }

    public int getHeight()
    {
        return (Integer) getPropertyValue(2080);
    }

    public void setHeight(int value)
    {
        propertyStore.putSlot(2080, value);
    }

    public int getType()
    {
        return (Integer) getPropertyValue(2010);
    }

    public void setType(int value)
    {
        propertyStore.putSlot(2010, value);
    }

    public boolean isHidden()
    {
        return (Boolean) getPropertyValue(2050);
    }

    public void setHidden(boolean value)
    {
        propertyStore.putSlot(2050, value);
    }

    public int getAnchorType()
    {
        return (Integer) getPropertyValue(2200);
    }

    public void setAnchorType(int value)
    {
        propertyStore.putSlot(2200, value);
    }

    public int getRelativeLeft()
    {
        return (Integer) getPropertyValue(2110);
    }

    public void setRelativeLeft(int value)
    {
        propertyStore.putSlot(2110, value);
    }

    public int getRelativeTop()
    {
        return (Integer) getPropertyValue(2120);
    }

    public void setRelativeTop(int value)
    {
        propertyStore.putSlot(2120, value);
    }

    public double getRotation()
    {
        return Units.twipsToPoints((Integer) getPropertyValue(2400));
    }

    public void setRotation(double value)
    {
        propertyStore.putSlot(2400, Units.pointsToTwips(value));
    }

    public int getPictureType()
    {
        return (Integer) getPropertyValue(2180);
    }

    public void setPictureType(int value)
    {
        propertyStore.putSlot(2180, value);
    }

    public TextColumns getTextFrame()
    {
        // Created once and then reused, and it receives this instance.
        if (textFrame == null)
            textFrame = new TextColumns(this);
        return textFrame;
    }

    public boolean isRelativeToPage()
    {
        return (Boolean) getPropertyValue(2410);
    }

    public void setRelativeToPage(boolean value)
    {
        propertyStore.putSlot(2410, value);
    }

    public boolean isBehindText()
    {
        return (Boolean) getPropertyValue(2230);
    }

    public void setBehindText(boolean value)
    {
        propertyStore.putSlot(2230, value);
    }

    public int getWrapType()
    {
        return (Integer) getPropertyValue(2240);
    }

    public void setWrapType(int value)
    {
        propertyStore.putSlot(2240, value);
    }

    public int getLayoutType()
    {
        return (Integer) getPropertyValue(2220);
    }

    public void setLayoutType(int value)
    {
        propertyStore.putSlot(2220, value);
    }

    public boolean isAutoFit()
    {
        // Auto fit is stored inverted in bordersDoNotSurroundHeader, and auto size likewise in
        // bordersDoNotSurroundFooter.
        return !shapeData.bordersDoNotSurroundHeader;
    }

    public void setAutoFit(boolean value)
    {
        shapeData.bordersDoNotSurroundHeader = !value;
    }

    public boolean isAutoSize()
    {
        return !shapeData.bordersDoNotSurroundFooter;
    }

    public void setAutoSize(boolean value)
    {
        shapeData.bordersDoNotSurroundFooter = !value;
    }

    public CellBorders3 getLineFormat()
    {
        if (lineFormat == null)
            lineFormat = new CellBorders3(this);
        return lineFormat;
    }

    public FootnoteSettings getPrimaryEffect()
    {
        // Both effect views share propertyStore and differ only by index, 0 or 1.
        if (primaryEffect == null)
            primaryEffect = new FootnoteSettings(propertyStore, 0);
        return primaryEffect;
    }

    public FootnoteSettings getSecondaryEffect()
    {
        if (secondaryEffect == null)
            secondaryEffect = new FootnoteSettings(propertyStore, 1);
        return secondaryEffect;
    }

    public int getLayoutTypeCode()
    {
        // mapTextFlow translates the raw value in slot 2440 on read, and setLayoutTypeCode stores
        // mapTextOrientation's result there; slot 2220, read by getLayoutType, is separate.
        return TextFlowMapper.mapTextFlow(getRawLayoutType());
    }

    public void setLayoutTypeCode(int value)
    {
        setRawLayoutType(TextFlowMapper.mapTextOrientation(value));
    }

    int getRawLayoutType()
    {
        return (Integer) getPropertyValue(2440);
    }

    void setRawLayoutType(int value)
    {
        propertyStore.putSlot(2440, value);
    }

    int getGroupOrder()
    {
        return (Integer) getPropertyValue(2090);
    }

    boolean isLayoutLocked()
    {
        return (Boolean) getPropertyValue(2390);
    }

    void setLayoutLocked(boolean value)
    {
        propertyStore.putSlot(2390, value);
    }

    SlotTable getPropertyStore()
    {
        return propertyStore;
    }

    private Object getPropertyValue(int id)
    {
        // Callers unbox the result, so an id with neither a direct value nor a fallback fails with
        // NullPointerException at the cast.
        Object override = propertyStore.getSlotAt(id);
        return override != null ? override : propertyStore.takeSlotAt(id);
    }

    @Override
    @Unstable
    @Deprecated
    public Object getAttribute(int id)
    {
        // Returns getSlotAt's value alone, without the takeSlotAt fallback that getPropertyValue
        // applies.
        return propertyStore.getSlotAt(id);
    }

    @Override
    @Unstable
    @Deprecated
    public Object getAttributeValue(int id)
    {
        // Returns takeSlotAt's value even when a direct value is set.
        return propertyStore.takeSlotAt(id);
    }

    @Override
    @Unstable
    @Deprecated
    public void setAttribute(int id, Object value)
    {
        propertyStore.putSlot(id, value);
    }

    @Override
    @Unstable
    @Deprecated
    public SortedArrayMap getAttributeMap()
    {
        // Returns the static map itself, so a change made through one instance affects all of
        // them.
        return presetValues;
    }

    private void setPropertyValue(int id, Object value)
    {
        // Same effect as calling putSlot directly, which most setters do.
        propertyStore.putSlot(id, value);
    }

    static
    {
        // Filled once when the class loads, mapping keys 0 to 3 to four ids.
        presetValues.put(3, 2130);
        presetValues.put(1, 2140);
        presetValues.put(0, 2150);
        presetValues.put(2, 2160);
    }
}
