/*
 * Holds paragraph settings for a master style and nine outline levels, linked into an inheritance
 * chain. The constructor gives each level a separate base MarkerSettings that records the level
 * index and points at the level before. Level N therefore resolves through level N-1 down to level
 * 0, whose base is the master style. TextBodyParser.parseLstStyle fills these objects in place
 * through the getters. copy replaces every MarkerSettings with its own copy() result.
 */
package com.zaldavan.style;

class ListStyles implements Cloneable {
    private MarkerSettings masterStyle;
    private MarkerSettings[] levelStyles;

    ListStyles() {
        levelStyles = new MarkerSettings[9];
        for (int levelIndex = 0; levelIndex < levelStyles.length; levelIndex++) {
            // each level is based on the level above it, and so are the default run properties
            levelStyles[levelIndex] = new MarkerSettings();
            MarkerSettings defRPr = new MarkerSettings();
            levelStyles[levelIndex].setBaseStyle(defRPr);
            defRPr.setLevel(levelIndex);
            if (levelIndex > 0) {
                defRPr.setBaseStyle(levelStyles[levelIndex - 1]);
                // copyFrom is called with the previous level's default run properties, so the
                // values pass down the chain as it is built: level 2 receives them from level 1,
                // after level 1 received them from level 0.
                levelStyles[levelIndex].getDefaultRunProps().copyFrom(levelStyles[levelIndex - 1].getDefaultRunProps());
            }
        }

        masterStyle = new MarkerSettings();
        // Replaces the base that the loop gave level 0, so level 0 inherits from masterStyle
        // directly and is seeded from its default run properties.
        levelStyles[0].setBaseStyle(masterStyle);
        levelStyles[0].getDefaultRunProps().copyFrom(masterStyle.getDefaultRunProps());
    }

    ListStyles copy() {
        ListStyles newlst = (ListStyles) cloneObject();
        // clone duplicates only the field references, so the master and every level are replaced
        // with their copy() results in a new array of the same length.
        newlst.masterStyle = masterStyle.copy();
        newlst.levelStyles = new MarkerSettings[levelStyles.length];
        for (int i = 0; i < levelStyles.length; i++)
            newlst.levelStyles[i] = levelStyles[i].copy();
        return newlst;
    }

    /**
     * level is zero-based (0 to 8); the getLevelNStyle getters map level N to index N-1, and any
     * other index makes the array access throw.
     */
    MarkerSettings getLevelStyle(int level) {
        return levelStyles[level];
    }

    MarkerSettings getMasterStyle() {
        return masterStyle;
    }

    MarkerSettings getLevel1Style() {
        return levelStyles[0];
    }

    MarkerSettings getLevel2Style() {
        return levelStyles[1];
    }

    MarkerSettings getLevel3Style() {
        return levelStyles[2];
    }

    MarkerSettings getLevel4Style() {
        return levelStyles[3];
    }

    MarkerSettings getLevel5Style() {
        return levelStyles[4];
    }

    MarkerSettings getLevel6Style() {
        return levelStyles[5];
    }

    MarkerSettings getLevel7Style() {
        return levelStyles[6];
    }

    MarkerSettings getLevel8Style() {
        return levelStyles[7];
    }

    MarkerSettings getLevel9Style() {
        return levelStyles[8];
    }

    /**
     * The class implements Cloneable, so clone is not expected to throw; the checked exception is
     * wrapped so callers need not declare it.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
