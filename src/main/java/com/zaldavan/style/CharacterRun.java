/*
 * Holds a paragraph's directly set formatting as a map from integer keys to boxed values, with one
 * shared static instance supplying a default for keys not set here. Getters read through
 * getOrDefault, so an unset key yields the value from the static block, while the has* methods use
 * containsKey to tell a direct setting from a default. A group of frame, indent and shading keys
 * can be tested, compared between two runs, cleared together or pruned on a result run. The
 * PageStore methods expose the same map under item and flag names. ParagraphSprmHandler fills an
 * instance key by key as it reads formatting modifiers.
 */
package com.zaldavan.style;

import imaging.SortedArrayMap;

class CharacterRun extends ElementContainer implements PageStore
{
    /**
     * Filled in the static block and mapped to the border keys whose defaults are set there.
     */
    static SortedArrayMap defaults = new SortedArrayMap();
    /**
     * The only extra key, the list level 1125, that clearAll3 passes to applyAttributes.
     */
    private static int[] subStructureIds = { 1125 };
    /**
     * Every CharacterRun falls back to this one instance through getDefaults, so its object values
     * are shared by all runs that read a default. Mutable defaults must be copied before they are
     * changed, as setSpacingValue does.
     */
    private static CharacterRun defaultInstance;
    // Set by the code that lays the paragraph out; until then both read the character format defaults.
    private CharacterFormat documentCharacterFormat;
    private CharacterFormat defaultCharacterFormat;
    
    /**
     * Each getter that unboxes a key relies on a default of the matching type being set here. For
     * example, getOutlineLevel unboxes key 1280 as an Integer, and its default is 9.
     */
    static
    {
        defaultInstance = new CharacterRun();
        defaultInstance.setDefault(1000, Integer.valueOf(0));
        defaultInstance.setDefault(1020, Integer.valueOf(0));
        defaultInstance.setDefault(1022, Boolean.valueOf(false));
        defaultInstance.setDefault(1030, Boolean.valueOf(false));
        defaultInstance.setDefault(1040, Boolean.valueOf(false));
        defaultInstance.setDefault(1050, Boolean.valueOf(false));
        defaultInstance.setDefault(1060, Boolean.valueOf(false));
        defaultInstance.setDefault(1130, Boolean.valueOf(false));
        defaultInstance.setDefault(1410, Boolean.valueOf(false));
        defaultInstance.setDefault(1470, Boolean.valueOf(true));
        defaultInstance.setDefault(1145, Boolean.valueOf(false));
        defaultInstance.setDefault(1070, Boolean.valueOf(true));
        defaultInstance.setDefault(1080, Boolean.valueOf(true));
        defaultInstance.setDefault(1090, Boolean.valueOf(true));
        defaultInstance.setDefault(1100, Boolean.valueOf(false));
        defaultInstance.setDefault(1240, Boolean.valueOf(true));
        defaultInstance.setDefault(1250, Boolean.valueOf(true));
        defaultInstance.setDefault(1270, Boolean.valueOf(true));
        defaultInstance.setDefault(1510, Integer.valueOf(0));
        defaultInstance.setDefault(1260, Boolean.valueOf(true));
        defaultInstance.setDefault(1560, Boolean.valueOf(false));
        defaultInstance.setDefault(1580, Integer.valueOf(0));
        defaultInstance.setDefault(1110, Integer.valueOf(0));
        defaultInstance.setDefault(1120, Integer.valueOf(0));
        defaultInstance.setDefault(1280, Integer.valueOf(9));
        defaultInstance.setDefault(1160, Integer.valueOf(0));
        defaultInstance.setDefault(1150, Integer.valueOf(0));
        defaultInstance.setDefault(1170, Integer.valueOf(0));
        defaultInstance.setDefault(1210, Boolean.valueOf(false));
        defaultInstance.setDefault(1230, Boolean.valueOf(false));
        defaultInstance.setDefault(1200, Integer.valueOf(0));
        defaultInstance.setDefault(1220, Integer.valueOf(0));
        defaultInstance.setDefault(1205, Integer.valueOf(0));
        defaultInstance.setDefault(1225, Integer.valueOf(0));
        defaultInstance.setDefault(1165, Integer.valueOf(0));
        defaultInstance.setDefault(1155, Integer.valueOf(0));
        defaultInstance.setDefault(1175, Integer.valueOf(0));
        // These object defaults are single instances. A getter such as getBorderTop on a run
        // without its own border returns this same shared object.
        defaultInstance.setDefault(1140, new TabStopMap());
        defaultInstance.setDefault(1350, new LineFormat2());
        defaultInstance.setDefault(1360, new LineFormat2());
        defaultInstance.setDefault(1370, new LineFormat2());
        defaultInstance.setDefault(1380, new LineFormat2());
        defaultInstance.setDefault(1390, new LineFormat2());
        defaultInstance.setDefault(1400, new LineFormat2());
        defaultInstance.setDefault(1460, new BackgroundInfo());
        defaultInstance.setDefault(1310, Integer.valueOf(0));
        defaultInstance.setDefault(1420, Integer.valueOf(0));
        defaultInstance.setDefault(1292, Integer.valueOf(0));
        defaultInstance.setDefault(1302, Integer.valueOf(0));
        defaultInstance.setDefault(1430, Integer.valueOf(2));
        defaultInstance.setDefault(1290, Integer.valueOf(0));
        defaultInstance.setDefault(1300, Integer.valueOf(0));
        defaultInstance.setDefault(1520, Boolean.valueOf(false));
        defaultInstance.setDefault(1320, Integer.valueOf(2));
        defaultInstance.setDefault(1330, Integer.valueOf(0));
        defaultInstance.setDefault(1340, Integer.valueOf(0));
        defaultInstance.setDefault(1500, Integer.valueOf(0));
        defaultInstance.setDefault(1490, Integer.valueOf(0));
        defaultInstance.setDefault(1450, Integer.valueOf(0));
        defaultInstance.setDefault(1440, Integer.valueOf(0));
        defaultInstance.setDefault(1480, Integer.valueOf(0));
        
        defaultInstance.setDefault(1660, Boolean.valueOf(false));
        defaultInstance.setDefault(1585, Integer.valueOf(0));
        defaultInstance.setDefault(1590, Integer.valueOf(0));
        defaultInstance.setDefault(1592, Integer.valueOf(0));
        defaultInstance.setDefault(1593, Integer.valueOf(0));
        defaultInstance.setDefault(1594, Integer.valueOf(0));
        defaultInstance.setDefault(1595, Integer.valueOf(0));
        // getSpacingRule reads the width of this point, 240, until a run sets its own. The two
        // spacing setters copy it first so this shared point never changes.
        defaultInstance.setDefault(1650, new IntPoint(240, 2));
        defaultInstance.setDefault(1610, Integer.valueOf(0));
        defaultInstance.setDefault(1620, Integer.valueOf(0));
        defaultInstance.setDefault(1630, Integer.valueOf(0));
        
        // Side indices map as follows: 0 to 1370, 1 to 1360, 2 to 1380, 3 to 1350, 4 to 1390 and 5
        // to 1400.
        defaults.put(Integer.valueOf(3), Integer.valueOf(1350));
        defaults.put(Integer.valueOf(1), Integer.valueOf(1360));
        defaults.put(Integer.valueOf(0), Integer.valueOf(1370));
        defaults.put(Integer.valueOf(2), Integer.valueOf(1380));
        defaults.put(Integer.valueOf(4), Integer.valueOf(1390));
        defaults.put(Integer.valueOf(5), Integer.valueOf(1400));
    }

    @Override
    void clearAll3() throws Exception
    {
        applyAttributes(1000, subStructureIds);
    }
    
    /**
     * Key 1000 defaults to 0. parseRecord first sets it from the record's type code, and a later
     * modifier may overwrite it (0x4600) or remap it (0xc601).
     */
    int getStyleIndex()
    {
        return ((Integer)getOrDefault(1000)).intValue();
    }

   
    void setStyleIndex(int value)
    {
        setValue(1000, Integer.valueOf(value));
    }

    /**
     * Sets the key here to its built-in default, so both sides of a comparison hold the same value.
     */
    void setPropertyValue(int key)
    {
        // getDefaultValue reads defaultInstance, so for object-valued keys the stored value is the
        // shared default object itself, not a copy.
        setValue(key, getDefaultValue(key));
    }

    /**
     * Key 1020 is written by modifier 0x2461, which also removes 1610, the key filled by 0x2403
     * only while 1020 is unset.
     */
    int getAlignment()
    {
        return ((Integer)getOrDefault(1020)).intValue();
    }

    
    void setAlignment(int value)
    {
        setValue(1020, Integer.valueOf(value));
    }

    
    void setKeepFollowing(boolean value)
    {
        setValue(1050, Boolean.valueOf(value));
    }

    int getRightIndent()
    {
        return ((Integer)getOrDefault(1110)).intValue();
    }

   
    /**
     * The value passes through ListLevelStyle.clampLevel before it is stored, so it can differ
     * from the argument. Modifier 0x260a writes key 1110 directly, without this step.
     */
    void setRightIndent(int value)
    {
        setValue(1110, Integer.valueOf(ListLevelStyle.clampLevel(value)));
    }

    /**
     * 0 to 8 for the heading levels, 9 (the default) for body text.
     */
    int getOutlineLevel()
    {
        return ((Integer)getOrDefault(1280)).intValue();
    }

    /**
     * setFontAlignment writes the same key 1280, so the two setters overwrite each other's value.
     */
    void setOutlineLevel(int value)
    {
        setValue(1280, Integer.valueOf(value));
    }

    int getLeftIndent()
    {
        return ((Integer)getOrDefault(1120)).intValue();
    }

    void setLeftIndent(int value)
    {
        setValue(1120, Integer.valueOf(value));
    }

    /** Whether punctuation may hang past the line end (overflowPunct, 1090; on by default). */
    boolean isHangingPunctuationEnabled()
    {
        return ((Boolean)getOrDefault(1090)).booleanValue();
    }

    /**
     * True only when 1120 is set directly here and holds 0. An unset key gives false, even though
     * getLeftIndent would then return the default 0.
     */
    boolean isLeftIndentZero()
    {
        return (containsKey(1120)) && (getLeftIndent() == 0);
    }

    /**
     * getObject returns only a directly set value, and 1125 has no entry in the default table, so
     * null means this run has no list level.
     */
    TableStyleState getListLevel()
    {
        return (TableStyleState)getObject(1125);
    }

    void setListLevel(TableStyleState value)
    {
        setValue(1125, value);
    }

   
    boolean hasListLevel()
    {
        return getListLevel() != null;
    }

  
    void setKeepLinesFlag(boolean value)
    {
        setValue(1130, Boolean.valueOf(value));
    }

    /**
     * Uses getObject rather than getOrDefault, so this returns null unless tab stops were set
     * here, even though 1140 has a default TabStopMap. The handler creates a map before reading
     * tab data.
     */
    TabStopMap getTabStops()
    {
        return (TabStopMap)getObject(1140);
    }

    void setTabStops(TabStopMap value)
    {
        setValue(1140, value);
    }
    
    int getSpaceBefore()
    {
        return ((Integer)getOrDefault(1160)).intValue();
    }

  
    void setSpaceBefore(int value)
    {
        setValue(1160, Integer.valueOf(value));
    }

    int getSpaceAfter()
    {
        return ((Integer)getOrDefault(1170)).intValue();
    }

    void setSpaceAfter(int value)
    {
        setValue(1170, Integer.valueOf(value));
    }

    int getLineSpacing()
    {
        return ((Integer)getOrDefault(1150)).intValue();
    }
    
    /**
     * Returns the width half of the point under 1650; setSpacingValue writes that half and
     * setSpacingRule writes the height half. The handler's 0x6412 stores the absolute line value
     * as the width.
     */
    int getSpacingRule()
    {
        return (((IntPoint)getOrDefault(1650)).getWidth());
    }
    
    /**
     * Copy-on-write: when 1650 is not set here, a copy of the inherited point is stored first, so
     * the shared default is left alone. On a fresh run, setSpacingValue(360) stores a copy of
     * (240, 2) and turns it into (360, 2).
     */
    void setSpacingValue(int value)
    {
	    	if (!(containsKey(1650)))
	    		setValue(1650, ((IntPoint)getOrDefault(1650)).copy());
	    	((IntPoint)getObject(1650)).setWidth(value);
    }
    
    /**
     * Uses the same copy-on-write step, so setSpacingRule(1) on a fresh run leaves (240, 1) here
     * and the default still at (240, 2).
     */
    void setSpacingRule(int flag)
    {
	    	if (!(containsKey(1650)))
	    		setValue(1650, ((IntPoint)getOrDefault(1650)).copy());
	    	((IntPoint)getObject(1650)).setHeight(flag);
    }

    /**
     * Reads key 1210, the same key isFlagSet reads. Modifier 0x245b sets it.
     */
    boolean isRtl()
    {
        return ((Boolean)getOrDefault(1210)).booleanValue();
    }

    /** The value set directly under key, or null when the key is not set here. */
    Object getOptionalValue(int key)
    {
        return getObject(key);
    }

    /** Space before is automatic (1210, \sbauto); it then counts as 280 twips (14 points). */
    boolean isFlagSet()
    {
        return ((Boolean)getOrDefault(1210)).booleanValue();
    }

    /** kinsoku (1070, RTF \nocwrap when off): East Asian line-breaking rules apply; on by default. */
    boolean isBreakAware()
    {
        return ((Boolean)getOrDefault(1070)).booleanValue();
    }

    /** snapToGrid (1260, RTF \nosnaplinegrid when off): characters keep to the document grid; on by default. */
    boolean isWideSpacing()
    {
        return ((Boolean)getOrDefault(1260)).booleanValue();
    }

    /** autoSpaceDE: space between East Asian and Latin text. */
    boolean isAutoSpaceDE()
    {
        return ((Boolean)getOrDefault(1240)).booleanValue();
    }

    /** autoSpaceDN: space between East Asian text and numbers. */
    boolean isAutoSpaceDN()
    {
        return ((Boolean)getOrDefault(1250)).booleanValue();
    }

    /**
     * Reads key 1280, the same key as getOutlineLevel, so the default is 9.
     */
    int getFontAlignment()
    {
        return ((Integer)getOrDefault(1280)).intValue();
    }

   
    void setFontAlignment(int value)
    {
        setValue(1280, Integer.valueOf(value));
    }

    /**
     * Whether the paragraph centres its characters and inline objects vertically in the line
     * (textAlignment, 1510: 0 top, 1 center, 2 baseline, 3 bottom, 4 auto).
     */
    boolean isFloatAligned()
    {
        return ((Integer)getOrDefault(1510)).intValue() == 1;
    }

    /**
     * Tests only for presence, so a start indent stored directly as 0 still counts.
     */
    boolean hasIndentStart()
    {
        return containsKey(1290);
    }
    
    int getIndentStart()
    {
        return ((Integer)getOrDefault(1290)).intValue();
    }

   
    void setIndentStart(int value)
    {
        setValue(1290, Integer.valueOf(value));
    }

   
    boolean hasIndentEnd()
    {
        return containsKey(1300);
    }

    /**
     * True when any of nine frame, indent or shading keys is set directly, whatever its value.
     * hasDirectProperties instead looks at the values.
     */
    boolean hasDirectFormatting()
    {
        return (hasFrameWrap()) || (hasPositionOffset()) || (hasStartChars()) || (hasEndChars()) || (hasFrameAnchor()) || (hasIndentStart()) || (hasIndentEnd()) || (hasShadingStyle()) || (hasShadingPattern());
    }

    int getIndentEnd()
    {
        return ((Integer)getOrDefault(1300)).intValue();
    }

    void setIndentEnd(int value)
    {
        setValue(1300, Integer.valueOf(value));
    }

    
    /**
     * Key 1292 defaults to 0 and is filled together with 1290 by modifier 0x8418.
     */
    int getStartChars()
    {
        return ((Integer)getOrDefault(1292)).intValue();
    }
    
    boolean hasStartChars()
    {
        return containsKey(1292);
    }

 
    int getEndChars()
    {
        return ((Integer)getOrDefault(1302)).intValue();
    }

    
    boolean hasEndChars()
    {
        return containsKey(1302);
    }

    int getPositionOffset()
    {
        return ((Integer)getOrDefault(1310)).intValue();
    }

    
    boolean hasPositionOffset()
    {
        return containsKey(1310);
    }

   
    int getFrameWrap()
    {
        return ((Integer)getOrDefault(1420)).intValue();
    }

    
    boolean hasFrameWrap()
    {
        return containsKey(1420);
    }

    
    /**
     * Defaults to 2. Modifier 0x442b stores 1 for a positive operand, 0 for a negative one and 2
     * for zero.
     */
    int getFrameAnchor()
    {
        return ((Integer)getOrDefault(1430)).intValue();
    }

    
    boolean hasFrameAnchor()
    {
        return containsKey(1430);
    }

   
    /**
     * The default is 2, and hasStartIndentOverride counts any other value as an override.
     */
    int getShadingStyle()
    {
        return ((Integer)getOrDefault(1320)).intValue();
    }

   
    boolean hasShadingStyle()
    {
        return containsKey(1320);
    }
    
    int getShadingPattern()
    {
        return ((Integer)getOrDefault(1330)).intValue();
    }
    
    boolean hasShadingPattern()
    {
        return containsKey(1330);
    }

    int getBorderStyle()
    {
        return ((Integer)getOrDefault(1340)).intValue();
    }

   
    /**
     * readItem falls back to loadItem rather than getOrDefault. Key 1660 defaults to false and is
     * set by modifier 0x2462.
     */
    boolean isInTable()
    {
        return ((Boolean)readItem(1660)).booleanValue();
    }

    /**
     * An unset border returns the shared default LineFormat2 from defaultInstance, so changing the
     * returned object in place would change it for every run without its own border.
     */
    LineFormat2 getBorderTop()
    {
        return (LineFormat2)getOrDefault(1350);
    }

  
    LineFormat2 getBorderBottom()
    {
        return (LineFormat2)getOrDefault(1370);
    }

    
    LineFormat2 getBorderLeft()
    {
        return (LineFormat2)getOrDefault(1360);
    }


    LineFormat2 getBorderRight()
    {
        return (LineFormat2)getOrDefault(1380);
    }

    LineFormat2 getBorderBetween()
    {
        return (LineFormat2)getOrDefault(1390);
    }

   
    /**
     * Reads key 1440, while setFrameWidth writes key 1450. Modifier 0x442c fills both keys from
     * the low three bits and the next five bits of one operand.
     */
    int getFrameWidth()
    {
        return ((Integer)getOrDefault(1440)).intValue();
    }

    void setFrameWidth(int value)
    {
        setValue(1450, Integer.valueOf(value));
    }

  
    BackgroundInfo getFrameSpec()
    {
        return (BackgroundInfo)getOrDefault(1460);
    }

   
    /**
     * Filled from a four-byte integer by modifier 0x6465; defaults to 0.
     */
    int getShadingColor()
    {
        return ((Integer)getOrDefault(1585)).intValue();
    }
    
    int getRelativeOffset()
    {
        return ((Integer)getOrDefault(1480)).intValue();
    }

   
    int getTextWrap()
    {
        return ((Integer)getOrDefault(1500)).intValue();
    }

   
    int getCodedLevel()
    {
        return ((Integer)getOrDefault(1490)).intValue();
    }

  
    boolean isPageBreakBefore()
    {
        return ((Boolean)getOrDefault(1520)).booleanValue();
    }

   
    boolean isNoAutoHyphen()
    {
        return ((Boolean)getOrDefault(1560)).booleanValue();
    }

  
    void setNoAutoHyphen(boolean value)
    {
        setValue(1560, Boolean.valueOf(value));
    }

    /**
     * Tests values, not presence. For a run with every key at its default, both override checks
     * are false (start chars 0, indent start 0, shading style 2; indent end 0, shading pattern 0),
     * and frame wrap, position offset, border style and frame width are all 0, so the result is
     * false.
     */
    boolean hasDirectProperties()
    {
        return ((hasStartIndentOverride()) || (hasEndIndentOverride()) || (getFrameWrap() > 0) || (getPositionOffset() > 0)) || (
                (getBorderStyle() != 0) || (getFrameWidth() != 0));
    }

    /**
     * True for positive start chars, for a start indent other than 0 or 1, or for a shading style
     * other than its default 2. For example, indent start 1 with style 2 gives false, while style
     * 0 gives true.
     */
    boolean hasStartIndentOverride()
    {
        if (getStartChars() > 0)
        {
            return true;
        }
        if ((getIndentStart() != 0) && (getIndentStart() != 1))
        {
            return true;
        }
        return getShadingStyle() != 2;
    }

    /**
     * True for positive end chars, for an end indent other than 0 or -1, or for a shading pattern
     * other than 0 or 1. For example, end indent -1 with pattern 1 gives false.
     */
    boolean hasEndIndentOverride()
    {
        if (getEndChars() > 0)
        {
            return true;
        }
        if ((getIndentEnd() != 0) && (getIndentEnd() != -1))
        {
            return true;
        }
        return (getShadingPattern() != 0) && (getShadingPattern() != 1);
    }

    /**
     * obj must not be null. Two runs without direct properties match whatever else they hold, and
     * runs where only one has them differ. Otherwise fourteen frame-related values are compared,
     * returning false at the first mismatch. Values come through the getters, so an unset key
     * equals a key set to its default.
     */
    boolean hasSameFormatting(CharacterRun obj)
    {
        boolean thisFormatting = hasDirectProperties();
        boolean objFormatting = obj.hasDirectProperties();

        if ((!thisFormatting) && (!objFormatting))
        {
            return true;
        }

        if (thisFormatting != objFormatting)
        {
            return false;
        }

        if (getShadingStyle() != obj.getShadingStyle())
        {
            return false;
        }
        if (getShadingPattern() != obj.getShadingPattern())
        {
            return false;
        }
        if (getStartChars() != obj.getStartChars())
        {
            return false;
        }
        if (getEndChars() != obj.getEndChars())
        {
            return false;
        }
        if (getIndentStart() != obj.getIndentStart())
        {
            return false;
        }
        if (getIndentEnd() != obj.getIndentEnd())
        {
            return false;
        }
        if (getPositionOffset() != obj.getPositionOffset())
        {
            return false;
        }
        if (getFrameWrap() != obj.getFrameWrap())
        {
            return false;
        }
        if (getFrameAnchor() != obj.getFrameAnchor())
        {
            return false;
        }
        if (getTextWrap() != obj.getTextWrap())
        {
            return false;
        }
        if (getCodedLevel() != obj.getCodedLevel())
        {
            return false;
        }
        if (getBorderStyle() != obj.getBorderStyle())
        {
            return false;
        }
        if (isPageBreakBefore() != obj.isPageBreakBefore())
        {
            return false;
        }
        if (getRelativeOffset() != obj.getRelativeOffset())
        {
            return false;
        }

        return true;
    }

    /**
     * Removes sixteen frame, indent and shading keys so their getters return defaults again.
     * Afterwards hasDirectFormatting and hasDirectProperties both return false, since every key
     * they read is among these.
     */
    void resetFrameProperties()
    {
        removeKey(1440);
        removeKey(1450);
        removeKey(1290);
        removeKey(1300);
        removeKey(1292);
        removeKey(1302);
        removeKey(1310);
        removeKey(1420);
        removeKey(1430);
        removeKey(1320);
        removeKey(1330);
        removeKey(1340);
        removeKey(1480);
        removeKey(1500);
        removeKey(1490);
        removeKey(1520);
    }

   
    /**
     * Acts only when tab stops were set directly here.
     */
    void clearTabStops()
    {
        TabStopMap tabStops = getTabStops();
        if (tabStops != null)
        {
            tabStops.removeClearTabs();
        }
    }

    /**
     * Creates an empty TableStyleState only when none exists, so earlier list-level data is kept.
     * The handler calls this before modifiers 0x2443 and 0xc645.
     */
    void ensureListLevel()
    {
        if (getListLevel() == null)
        {
            setListLevel(new TableStyleState());
        }
    }

  
    /**
     * Swaps 0 and 2 and returns any other value unchanged; for example, 0 gives 2, 2 gives 0 and 1
     * gives 1.
     */
    static int invertJustification(int justification)
    {
        switch (justification)
        {
            case 0:
                return 2;
            case 2:
                return 0;
        }
        return justification;
    }

    /**
     * Returns the same shared instance for every run, defaultInstance included.
     */
    @Override
    protected PropertyCollection getDefaults()
    {
        return defaultInstance;
    }

    static Object getDefaultValue(int key)
    {
        return defaultInstance.getOrDefault(key);
    }

    /**
     * Returns this object itself unless hasContent is true, so changes to the result may change
     * this run. With content, bit 0x10 takes a copy and runs clearAll3 on it; otherwise bit 0x20
     * copies the attributes reached through getRevisionProps twice. With flags 0x30, bit 0x10
     * wins.
     */
    CharacterRun resolveVariant(int flags) throws Exception
    {
        CharacterRun props = this;
        if (hasContent())
        {
            if ((flags & 0x10) != 0)
            {
                props = (CharacterRun)copyAttributes();
                props.clearAll3();
            }
            else if ((flags & 0x20) != 0)
            {
                props = (CharacterRun)getRevisionProps().getRevisionProps().copyAttributes();
            }
        }
        return props;
    }

    /**
     * Only removes keys from result; it copies nothing. For each side, a non-zero absolute indent
     * here drops result's char-based key, else positive chars drop result's absolute key. For
     * example, end indent 0 with end chars 3 removes 1300. If exactly one of the anchor (1430) and
     * the wrap (1420) is set here, result loses the other.
     */
    void copyIndentsTo(CharacterRun result)
    {
        if (getIndentEnd() != 0)
        {
            result.removeKey(1302);
        }
        else if (getEndChars() > 0)
        {
            result.removeKey(1300);
        }

        if (getIndentStart() != 0)
        {
            result.removeKey(1292);
        }
        else if (getStartChars() > 0)
        {
            result.removeKey(1290);
        }

        if ((containsKey(1430)) && (!containsKey(1420)))
        {
            result.removeKey(1420);
        }
        else if ((containsKey(1420)) && (!containsKey(1430)))
        {
            result.removeKey(1430);
        }
    }

    @Override
    public int getFlags(int key)
    {
        return keyAt(key);
    }

    @Override
    public Object getItem(int key)
    {
        return getObject(key);
    }

    @Override
    public int size()
    {
        return super.size();
    }

    /**
     * getDefault supplies the fallback that readItem uses when nothing is set here.
     */
    @Override
    public Object loadItem(int key)
    {
        return getDefault(key);
    }

    /**
     * Tries the directly set value first, then loadItem. On a fresh run, isInTable gets false from
     * the default table this way.
     */
    @Override
    public Object readItem(int key)
    {
        Object rc = getObject(key);
        return rc != null ? rc : loadItem(key);
    }

    @Override
    public void setFlags(int key, Object value)
    {
        setValue(key, value);
    }

    @Override
    public void removeItem(int key)
    {
        removeKey(key);
    }

    @Override
    public void clear()
    {
        super.clear();
    }

    /**
     * Whether any run property is set directly here.
     */
    boolean hasFormatting()
    {
        return size() > 0;
    }

    /**
     * Removes every directly set run property.
     */
    void resetFormatting()
    {
        clearAttributes();
    }

    /**
     * The character format that positioned elements of the paragraph are measured with (ElementNode).
     */
    CharacterFormat getDocumentCharacterFormat()
    {
        // Creates a format on first use, so this never returns null. Setting null makes the next
        // call create a new one.
        if (documentCharacterFormat == null)
            documentCharacterFormat = new CharacterFormat();
        return documentCharacterFormat;
    }

    void setDocumentCharacterFormat(CharacterFormat value)
    {
        documentCharacterFormat = value;
    }

    /**
     * The character format that the paragraph's elements in the text flow are measured with (ElementNode).
     */
    CharacterFormat getDefaultCharacterFormat()
    {
        // Lazily created the same way as the document format, so it is never null when read.
        if (defaultCharacterFormat == null)
            defaultCharacterFormat = new CharacterFormat();
        return defaultCharacterFormat;
    }

    void setDefaultCharacterFormat(CharacterFormat value)
    {
        defaultCharacterFormat = value;
    }
}
