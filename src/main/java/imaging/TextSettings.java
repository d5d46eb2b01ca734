package imaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Outline levels of an export: headings down to startLevel go into the outline, which is shown
 * expanded down to endLevel; bookmarks go in at stepLevel unless the attribute map (bookmark name
 * to level) gives their own.
 */
public class TextSettings {
    private int startLevel;
    private int endLevel;
    private int stepLevel;
    /**
     * Insertion order is kept, so bookmarks come back in the order they were added.
     */
    private final Map<Object, Object> attributes = new LinkedHashMap<Object, Object>();

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int value) {
        startLevel = value;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(int value) {
        endLevel = value;
    }

    public int getStepLevel() {
        return stepLevel;
    }

    public void setStepLevel(int value) {
        stepLevel = value;
    }

    /** The levels at which the outline opens expanded. */
    public int getExpandedOutlineLevels() {
        // Same value as getEndLevel; there is no separate field.
        return endLevel;
    }

    public Map<Object, Object> getAttributes() {
        return attributes;
    }
}
