/*
 * A mutable holder for an outline's start, end and step levels, a visibility flag and a
 * name-to-integer attribute map; toProperties copies the levels and attributes into a fresh
 * TextSettings.
 */
package com.zaldavan.style;

import imaging.TextSettings;
import java.util.Map;

public class OutlineSettings
{
    private int startLevel;
    private int endLevel;
    private int stepLevel;
    private Map<String, Integer> attributes;
    private boolean visible;

    public OutlineSettings()
    {
        // A TreeMap keeps attributes sorted by key, so toProperties copies them in key order.
        attributes = new java.util.TreeMap<String, Integer>();
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;

    }

    public int getStartLevel()
    {
        return startLevel;
    }

    public void setStartLevel(int value)
    {
        // Levels are limited to 0 through 9; 10 or -1 throws before the field changes.
        if (value < 0 || value > 9)
            throw new IllegalArgumentException("Parameter name: value");
        startLevel = value;
    }

    public int getEndLevel()
    {
        return endLevel;
    }

    public void setEndLevel(int value)
    {
        if (value < 0 || value > 9)
            throw new IllegalArgumentException("Parameter name: value");
        endLevel = value;
    }

    public int getStepLevel()
    {
        return stepLevel;
    }

    public void setStepLevel(int value)
    {
        if (value < 0 || value > 9)
            throw new IllegalArgumentException("Parameter name: value");
        stepLevel = value;
    }

    public Map<String, Integer> getAttributes()
    {
        // Returns the live map, so changes made by callers appear in later toProperties results.
        return attributes;
    }

    TextSettings toProperties()
    {
        TextSettings metark = new TextSettings();
        metark.setStartLevel(startLevel);
        metark.setEndLevel(endLevel);
        metark.setStepLevel(stepLevel);
        for (Map.Entry pair : attributes.entrySet())
            metark.getAttributes().put(pair.getKey(), pair.getValue());
        return metark;
    }
}
