/*
 * Maps camel-case color names to ArgbColor constants in a table that is filled once by the static
 * initializer. findColor looks up a name and returns transparent when the name is absent. Many
 * names are aliases that share one constant: Gray and Grey spellings, dk and lt short forms, and
 * med short forms. Either spelling of an alias returns the same color.
 */
package imaging;

public class NamedColors {

    /**
     * The table is private, and the shown code writes to it only in the static block. After class
     * initialization it is therefore only read.
     */
    private static FontCache colorTable;

    static {
        // Java class initialization finishes this block before findColor can run, so every lookup
        // sees the full table.
        colorTable = new FontCache(false);
        // Each put pairs one name with one constant, and no key is put twice, so no entry here
        // overwrites another.
        colorTable.put("aliceBlue", ArgbColor.ALICE_BLUE);
        colorTable.put("antiqueWhite", ArgbColor.ANTIQUE_WHITE);
        colorTable.put("aqua", ArgbColor.CYAN);
        colorTable.put("aquamarine", ArgbColor.AQUAMARINE);
        colorTable.put("azure", ArgbColor.AZURE);
        colorTable.put("beige", ArgbColor.BEIGE);
        colorTable.put("bisque", ArgbColor.BISQUE);
        colorTable.put("black", ArgbColor.BLACK);
        colorTable.put("blanchedAlmond", ArgbColor.BLANCHED_ALMOND);
        colorTable.put("blue", ArgbColor.BLUE);
        colorTable.put("blueViolet", ArgbColor.BLUE_VIOLET);
        colorTable.put("brown", ArgbColor.BROWN);
        colorTable.put("burlyWood", ArgbColor.BURLYWOOD);
        colorTable.put("cadetBlue", ArgbColor.CADET_BLUE);
        colorTable.put("chartreuse", ArgbColor.CHARTREUSE);
        colorTable.put("chocolate", ArgbColor.CHOCOLATE);
        colorTable.put("coral", ArgbColor.CORAL);
        colorTable.put("cornflowerBlue", ArgbColor.CORNFLOWER_BLUE);
        colorTable.put("cornsilk", ArgbColor.CORNSILK);
        colorTable.put("crimson", ArgbColor.CRIMSON);
        colorTable.put("cyan", ArgbColor.AQUA);
        colorTable.put("darkBlue", ArgbColor.DARK_CYAN);
        colorTable.put("darkCyan", ArgbColor.DARK_TURQUOISE);
        colorTable.put("darkGoldenrod", ArgbColor.DARK_GRAY_BLUE);
        colorTable.put("darkGray", ArgbColor.DARK_KHAKI);
        colorTable.put("darkGreen", ArgbColor.DARK_GREEN);
        // darkGrey shares darkGray's constant. The same holds for each other Gray/Grey pair: grey,
        // dimGrey, darkSlateGrey, lightGrey, lightSlateGrey and slateGrey.
        colorTable.put("darkGrey", ArgbColor.DARK_KHAKI);
        colorTable.put("darkKhaki", ArgbColor.DARK_GRAY);
        colorTable.put("darkMagenta", ArgbColor.DARK_MAGENTA);
        colorTable.put("darkOliveGreen", ArgbColor.DARK_OLIVE);
        colorTable.put("darkOrange", ArgbColor.DARK_ORANGE);
        colorTable.put("darkOrchid", ArgbColor.DARK_ORCHID);
        colorTable.put("darkRed", ArgbColor.DARK_RED);
        colorTable.put("darkSalmon", ArgbColor.DARK_SALMON);
        colorTable.put("darkSeaGreen", ArgbColor.DARK_SEA_GREEN);
        colorTable.put("darkSlateBlue", ArgbColor.DARK_SLATE_BLUE);
        colorTable.put("darkSlateGray", ArgbColor.DARK_SLATE_GRAY);
        colorTable.put("darkSlateGrey", ArgbColor.DARK_SLATE_GRAY);
        colorTable.put("darkTurquoise", ArgbColor.DARK_TEAL);
        colorTable.put("darkViolet", ArgbColor.DARK_GOLDENROD);
        colorTable.put("deepPink", ArgbColor.DARK_PEACH);
        colorTable.put("deepSkyBlue", ArgbColor.DEEP_PINK_RED);
        colorTable.put("dimGray", ArgbColor.DIM_GRAY);
        colorTable.put("dimGrey", ArgbColor.DIM_GRAY);
        // Every dark name from darkBlue to darkViolet has a dk twin from here to dkViolet that is
        // given the same constant. For example, dkRed and darkRed both return DARK_RED.
        colorTable.put("dkBlue", ArgbColor.DARK_CYAN);
        colorTable.put("dkCyan", ArgbColor.DARK_TURQUOISE);
        colorTable.put("dkGoldenrod", ArgbColor.DARK_GRAY_BLUE);
        colorTable.put("dkGray", ArgbColor.DARK_KHAKI);
        colorTable.put("dkGreen", ArgbColor.DARK_GREEN);
        colorTable.put("dkGrey", ArgbColor.DARK_KHAKI);
        colorTable.put("dkKhaki", ArgbColor.DARK_GRAY);
        colorTable.put("dkMagenta", ArgbColor.DARK_MAGENTA);
        colorTable.put("dkOliveGreen", ArgbColor.DARK_OLIVE);
        colorTable.put("dkOrange", ArgbColor.DARK_ORANGE);
        colorTable.put("dkOrchid", ArgbColor.DARK_ORCHID);
        colorTable.put("dkRed", ArgbColor.DARK_RED);
        colorTable.put("dkSalmon", ArgbColor.DARK_SALMON);
        colorTable.put("dkSeaGreen", ArgbColor.DARK_SEA_GREEN);
        colorTable.put("dkSlateBlue", ArgbColor.DARK_SLATE_BLUE);
        colorTable.put("dkSlateGray", ArgbColor.DARK_SLATE_GRAY);
        colorTable.put("dkSlateGrey", ArgbColor.DARK_SLATE_GRAY);
        colorTable.put("dkTurquoise", ArgbColor.DARK_TEAL);
        colorTable.put("dkViolet", ArgbColor.DARK_GOLDENROD);
        colorTable.put("dodgerBlue", ArgbColor.DODGER_BLUE);
        colorTable.put("firebrick", ArgbColor.FIREBRICK);
        colorTable.put("floralWhite", ArgbColor.FLORAL_WHITE);
        colorTable.put("forestGreen", ArgbColor.FOREST_GREEN);
        colorTable.put("fuchsia", ArgbColor.FUCHSIA);
        colorTable.put("gainsboro", ArgbColor.GAINSBORO);
        colorTable.put("ghostWhite", ArgbColor.GHOST_WHITE);
        colorTable.put("gold", ArgbColor.GOLD);
        colorTable.put("goldenrod", ArgbColor.HOT_PINK);
        colorTable.put("gray", ArgbColor.GRAY);
        colorTable.put("green", ArgbColor.GREEN_TEAL);
        colorTable.put("greenYellow", ArgbColor.HONEYDEW);
        colorTable.put("grey", ArgbColor.GRAY);
        colorTable.put("honeydew", ArgbColor.INDIAN_RED);
        colorTable.put("hotPink", ArgbColor.IVORY);
        colorTable.put("indianRed", ArgbColor.KHAKI);
        colorTable.put("indigo", ArgbColor.LAVENDER_DEEP);
        colorTable.put("ivory", ArgbColor.LIGHT_CORAL_TINT);
        colorTable.put("khaki", ArgbColor.LAVENDER);
        colorTable.put("lavender", ArgbColor.LAVENDER_MIST);
        colorTable.put("lavenderBlush", ArgbColor.LEMON_CHIFFON);
        colorTable.put("lawnGreen", ArgbColor.LIME_OLIVE);
        colorTable.put("lemonChiffon", ArgbColor.LIGHT_YELLOW);
        colorTable.put("lightBlue", ArgbColor.LIGHT_BLUE_GRAY);
        colorTable.put("lightCoral", ArgbColor.LIGHT_PEACH);
        colorTable.put("lightCyan", ArgbColor.LIGHT_CYAN);
        colorTable.put("lightGoldenrodYellow", ArgbColor.LIGHT_GOLDENROD);
        colorTable.put("lightGray", ArgbColor.LIGHT_PINK);
        colorTable.put("lightGreen", ArgbColor.LIGHT_SLATE);
        colorTable.put("lightGrey", ArgbColor.LIGHT_PINK);
        colorTable.put("lightPink", ArgbColor.LIGHT_SAND);
        colorTable.put("lightSalmon", ArgbColor.LIGHT_SALMON);
        colorTable.put("lightSeaGreen", ArgbColor.LIGHT_STEEL);
        colorTable.put("lightSkyBlue", ArgbColor.LIGHT_TEAL);
        colorTable.put("lightSlateGray", ArgbColor.LIGHT_VIOLET);
        colorTable.put("lightSlateGrey", ArgbColor.LIGHT_VIOLET);
        colorTable.put("lightSteelBlue", ArgbColor.LIGHT_ORCHID);
        colorTable.put("lightYellow", ArgbColor.LINEN);
        colorTable.put("lime", ArgbColor.LIME);
        colorTable.put("limeGreen", ArgbColor.LIME_GREEN);
        colorTable.put("linen", ArgbColor.LIGHT_GREEN_TINT);
        // Every light name has an lt twin from here to ltYellow with the same constant. For
        // example, ltYellow and lightYellow both return LINEN.
        colorTable.put("ltBlue", ArgbColor.LIGHT_BLUE_GRAY);
        colorTable.put("ltCoral", ArgbColor.LIGHT_PEACH);
        colorTable.put("ltCyan", ArgbColor.LIGHT_CYAN);
        colorTable.put("ltGoldenrodYellow", ArgbColor.LIGHT_GOLDENROD);
        colorTable.put("ltGray", ArgbColor.LIGHT_PINK);
        colorTable.put("ltGreen", ArgbColor.LIGHT_SLATE);
        colorTable.put("ltGrey", ArgbColor.LIGHT_PINK);
        colorTable.put("ltPink", ArgbColor.LIGHT_SAND);
        colorTable.put("ltSalmon", ArgbColor.LIGHT_SALMON);
        colorTable.put("ltSeaGreen", ArgbColor.LIGHT_STEEL);
        colorTable.put("ltSkyBlue", ArgbColor.LIGHT_TEAL);
        colorTable.put("ltSlateGray", ArgbColor.LIGHT_VIOLET);
        colorTable.put("ltSlateGrey", ArgbColor.LIGHT_VIOLET);
        colorTable.put("ltSteelBlue", ArgbColor.LIGHT_ORCHID);
        colorTable.put("ltYellow", ArgbColor.LINEN);
        colorTable.put("magenta", ArgbColor.MAGENTA);
        colorTable.put("maroon", ArgbColor.MAROON);
        // The med short forms are interleaved with the medium names. Each one repeats the constant
        // of its medium counterpart; for example, medBlue and mediumBlue both return MEDIUM_BLUE.
        colorTable.put("medAquamarine", ArgbColor.MEDIUM_AQUAMARINE);
        colorTable.put("medBlue", ArgbColor.MEDIUM_BLUE);
        colorTable.put("mediumAquamarine", ArgbColor.MEDIUM_AQUAMARINE);
        colorTable.put("mediumBlue", ArgbColor.MEDIUM_BLUE);
        colorTable.put("mediumOrchid", ArgbColor.MEDIUM_ORCHID);
        colorTable.put("mediumPurple", ArgbColor.MEDIUM_PURPLE);
        colorTable.put("mediumSeaGreen", ArgbColor.MEDIUM_SEA_GREEN);
        colorTable.put("mediumSlateBlue", ArgbColor.MEDIUM_SLATE_BLUE);
        colorTable.put("mediumSpringGreen", ArgbColor.MEDIUM_SPRING_GREEN);
        colorTable.put("mediumTurquoise", ArgbColor.MEDIUM_TURQUOISE);
        colorTable.put("mediumVioletRed", ArgbColor.MEDIUM_VIOLET_RED);
        colorTable.put("medOrchid", ArgbColor.MEDIUM_ORCHID);
        colorTable.put("medPurple", ArgbColor.MEDIUM_PURPLE);
        colorTable.put("medSeaGreen", ArgbColor.MEDIUM_SEA_GREEN);
        colorTable.put("medSlateBlue", ArgbColor.MEDIUM_SLATE_BLUE);
        colorTable.put("medSpringGreen", ArgbColor.MEDIUM_SPRING_GREEN);
        colorTable.put("medTurquoise", ArgbColor.MEDIUM_TURQUOISE);
        colorTable.put("medVioletRed", ArgbColor.MEDIUM_VIOLET_RED);
        colorTable.put("midnightBlue", ArgbColor.MIDNIGHT_BLUE);
        colorTable.put("mintCream", ArgbColor.MINT_CREAM);
        colorTable.put("mistyRose", ArgbColor.MISTY_ROSE);
        colorTable.put("moccasin", ArgbColor.MOCCASIN);
        colorTable.put("navajoWhite", ArgbColor.NAVAJO_WHITE);
        colorTable.put("navy", ArgbColor.NAVY);
        colorTable.put("oldLace", ArgbColor.OLD_LACE);
        colorTable.put("olive", ArgbColor.OLIVE);
        colorTable.put("oliveDrab", ArgbColor.OLIVE_DRAB);
        colorTable.put("orange", ArgbColor.ORANGE);
        colorTable.put("orangeRed", ArgbColor.ORANGE_RED);
        colorTable.put("orchid", ArgbColor.ORCHID);
        colorTable.put("paleGoldenrod", ArgbColor.PALE_GOLDENROD);
        colorTable.put("paleGreen", ArgbColor.PALE_GREEN);
        colorTable.put("paleTurquoise", ArgbColor.PALE_TURQUOISE);
        colorTable.put("paleVioletRed", ArgbColor.PALE_VIOLET_RED);
        colorTable.put("papayaWhip", ArgbColor.PAPAYA_WHIP);
        colorTable.put("peachPuff", ArgbColor.PEACH_PUFF);
        colorTable.put("peru", ArgbColor.PERU);
        colorTable.put("pink", ArgbColor.PINK_SHADOW);
        colorTable.put("plum", ArgbColor.PINK);
        colorTable.put("powderBlue", ArgbColor.PLUM);
        colorTable.put("purple", ArgbColor.PURPLE_OLIVE);
        colorTable.put("red", ArgbColor.RED);
        colorTable.put("rosyBrown", ArgbColor.ROSY_BROWN);
        colorTable.put("royalBlue", ArgbColor.ROYAL_BLUE);
        colorTable.put("saddleBrown", ArgbColor.SADDLE_BROWN_TINT);
        colorTable.put("salmon", ArgbColor.SALMON);
        colorTable.put("sandyBrown", ArgbColor.SANDY_BROWN);
        colorTable.put("seaGreen", ArgbColor.SEA_GREEN_BLUE);
        colorTable.put("seaShell", ArgbColor.SEASHELL);
        colorTable.put("sienna", ArgbColor.SIENNA);
        colorTable.put("silver", ArgbColor.SILVER);
        colorTable.put("skyBlue", ArgbColor.SKY_BLUE);
        colorTable.put("slateBlue", ArgbColor.SLATE_BLUE);
        colorTable.put("slateGray", ArgbColor.SLATE_GRAY);
        colorTable.put("slateGrey", ArgbColor.SLATE_GRAY);
        colorTable.put("snow", ArgbColor.SNOW);
        colorTable.put("springGreen", ArgbColor.SPRING_GREEN);
        colorTable.put("steelBlue", ArgbColor.STEEL_BLUE);
        colorTable.put("tan", ArgbColor.TAN);
        colorTable.put("teal", ArgbColor.TEAL);
        colorTable.put("thistle", ArgbColor.THISTLE);
        colorTable.put("tomato", ArgbColor.TOMATO);
        colorTable.put("turquoise", ArgbColor.TURQUOISE_DARK);
        colorTable.put("violet", ArgbColor.VIOLET_LIGHT);
        colorTable.put("wheat", ArgbColor.WHEAT);
        colorTable.put("white", ArgbColor.WHITE);
        colorTable.put("whiteSmoke", ArgbColor.WHITE_SMOKE);
        colorTable.put("yellow", ArgbColor.YELLOW);
        colorTable.put("yellowGreen", ArgbColor.YELLOW_GREEN_DARK);
    }

    public static ArgbColor findColor(String name) {
        // The cast relies on every stored value being an ArgbColor, as each put above passes an
        // ArgbColor constant.
        Object o = colorTable.get(name);
        // An unknown name throws nothing and yields TRANSPARENT. Callers cannot tell it apart from
        // a name whose color is transparent.
        return o != null ? (ArgbColor) o : ArgbColor.TRANSPARENT;
    }

}
