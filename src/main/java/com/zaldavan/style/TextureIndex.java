/*
 * Holds texture codes as int constants, converts between a code and its constant name in both
 * directions, and lists every code. The codes form two runs, 0 to 25 and 35 to 61, with no
 * constant on 26 to 34, plus one separate value far above them. textureName returns a message
 * string for unknown codes, while textureIndex throws IllegalArgumentException for unknown names,
 * so the two behave differently on bad input.
 */
package com.zaldavan.style;

/**
 * Specifies an enumeration of values to determine the intensity of color texture.<br>
 * <p></p><b>This enum defines the available texture types.</b>
 * <br>
 */
public final class TextureIndex
{
		/**
		 * Prevents instances, because the class only carries constants and static conversions.
		 */
		private TextureIndex()
		{
		}

		/**
		 * Codes 0 and 1 are the none and solid cases. Codes 2 to 13 follow in rising percentage
		 * order, though the steps between them are uneven: 5, 10, 20, 25 and so on.
		 */
		public static final int TEXTURE_NONE = 0;

		public static final int TEXTURE_SOLID = 1;

		public static final int TEXTURE_5_PERCENT = 2;

		public static final int TEXTURE_10_PERCENT = 3;

		public static final int TEXTURE_20_PERCENT = 4;

		public static final int TEXTURE_25_PERCENT = 5;

		public static final int TEXTURE_30_PERCENT = 6;

		public static final int TEXTURE_40_PERCENT = 7;

		public static final int TEXTURE_50_PERCENT = 8;

		public static final int TEXTURE_60_PERCENT = 9;

		public static final int TEXTURE_70_PERCENT = 10;

		public static final int TEXTURE_75_PERCENT = 11;

		public static final int TEXTURE_80_PERCENT = 12;

		public static final int TEXTURE_90_PERCENT = 13;

		/**
		 * Codes 14 to 19 are the dark patterns, in the same order as the plain patterns at 20 to
		 * 25, so each dark pattern is exactly 6 below its plain form, for example 18 and 24 for
		 * the two crosses.
		 */
		public static final int TEXTURE_DARK_HORIZONTAL = 14;

		public static final int TEXTURE_DARK_VERTICAL = 15;

		public static final int TEXTURE_DARK_DIAGONAL_DOWN = 16;

		public static final int TEXTURE_DARK_DIAGONAL_UP = 17;

		public static final int TEXTURE_DARK_CROSS = 18;

		public static final int TEXTURE_DARK_DIAGONAL_CROSS = 19;

		public static final int TEXTURE_HORIZONTAL = 20;

		public static final int TEXTURE_VERTICAL = 21;

		public static final int TEXTURE_DIAGONAL_DOWN = 22;

		public static final int TEXTURE_DIAGONAL_UP = 23;

		public static final int TEXTURE_CROSS = 24;

		public static final int TEXTURE_DIAGONAL_CROSS = 25;

		/**
		 * From 35 on, the codes fill the percentages left out of the first run: the 2.5 steps plus
		 * 15, 35, 45, 55, 65, 85 and 95, which makes 27 codes from 35 to 61. No constant lies
		 * between 25 and 35, so a value such as 30 reaches the default in textureName.
		 */
		public static final int TEXTURE_2_PT_5_PERCENT = 35;

		public static final int TEXTURE_7_PT_5_PERCENT = 36;

		public static final int TEXTURE_12_PT_5_PERCENT = 37;

		public static final int TEXTURE_15_PERCENT = 38;

		public static final int TEXTURE_17_PT_5_PERCENT = 39;

		public static final int TEXTURE_22_PT_5_PERCENT = 40;

		public static final int TEXTURE_27_PT_5_PERCENT = 41;

		public static final int TEXTURE_32_PT_5_PERCENT = 42;

		public static final int TEXTURE_35_PERCENT = 43;

		public static final int TEXTURE_37_PT_5_PERCENT = 44;

		public static final int TEXTURE_42_PT_5_PERCENT = 45;

		public static final int TEXTURE_45_PERCENT = 46;

		public static final int TEXTURE_47_PT_5_PERCENT = 47;

		public static final int TEXTURE_52_PT_5_PERCENT = 48;

		public static final int TEXTURE_55_PERCENT = 49;

		public static final int TEXTURE_57_PT_5_PERCENT = 50;

		public static final int TEXTURE_62_PT_5_PERCENT = 51;

		public static final int TEXTURE_65_PERCENT = 52;

		public static final int TEXTURE_67_PT_5_PERCENT = 53;

		public static final int TEXTURE_72_PT_5_PERCENT = 54;

		public static final int TEXTURE_77_PT_5_PERCENT = 55;

		public static final int TEXTURE_82_PT_5_PERCENT = 56;

		public static final int TEXTURE_85_PERCENT = 57;

		public static final int TEXTURE_87_PT_5_PERCENT = 58;

		public static final int TEXTURE_92_PT_5_PERCENT = 59;

		public static final int TEXTURE_95_PERCENT = 60;

		/**
		 * 61 is the top of the second run; LENGTH counts 26 plus 27 codes plus the separate value,
		 * 54 in all, matching the size of allTextureIndices.
		 */
		public static final int TEXTURE_97_PT_5_PERCENT = 61;

		/**
		 * Number of texture index values.
		 */
		public static final int LENGTH = 54;

		/**
		 * Kept apart from both runs. 65535 is the largest unsigned 16-bit number and lies far
		 * above 61, so it cannot clash with any percentage or pattern code.
		 */
		public static final int TEXTURE_NIL = 65535;

		/**
		 * Returns the texture name.
		 * @param value
		 */
		public static String textureName(int value)
		{
				// Each constant has a case returning its own identifier, so
				// textureName(TEXTURE_SOLID) gives "TEXTURE_SOLID", and
				// textureName(textureIndex(n)) returns n for every name n that textureIndex
				// accepts. Case order only groups the names and does not affect the result.
				switch (value)
				{
				// The fine steps are interleaved with the coarse ones by percentage (2.5, then 5,
				// then 7.5), regardless of their codes 35, 2 and 36.
				case TEXTURE_2_PT_5_PERCENT:
						return "TEXTURE_2_PT_5_PERCENT";
				case TEXTURE_5_PERCENT:
						return "TEXTURE_5_PERCENT";
				case TEXTURE_7_PT_5_PERCENT:
						return "TEXTURE_7_PT_5_PERCENT";
				case TEXTURE_10_PERCENT:
						return "TEXTURE_10_PERCENT";
				case TEXTURE_12_PT_5_PERCENT:
						return "TEXTURE_12_PT_5_PERCENT";
				case TEXTURE_15_PERCENT:
						return "TEXTURE_15_PERCENT";
				case TEXTURE_17_PT_5_PERCENT:
						return "TEXTURE_17_PT_5_PERCENT";
				case TEXTURE_20_PERCENT:
						return "TEXTURE_20_PERCENT";
				case TEXTURE_22_PT_5_PERCENT:
						return "TEXTURE_22_PT_5_PERCENT";
				case TEXTURE_25_PERCENT:
						return "TEXTURE_25_PERCENT";
				case TEXTURE_27_PT_5_PERCENT:
						return "TEXTURE_27_PT_5_PERCENT";
				case TEXTURE_30_PERCENT:
						return "TEXTURE_30_PERCENT";
				case TEXTURE_32_PT_5_PERCENT:
						return "TEXTURE_32_PT_5_PERCENT";
				case TEXTURE_35_PERCENT:
						return "TEXTURE_35_PERCENT";
				case TEXTURE_37_PT_5_PERCENT:
						return "TEXTURE_37_PT_5_PERCENT";
				case TEXTURE_40_PERCENT:
						return "TEXTURE_40_PERCENT";
				case TEXTURE_42_PT_5_PERCENT:
						return "TEXTURE_42_PT_5_PERCENT";
				case TEXTURE_45_PERCENT:
						return "TEXTURE_45_PERCENT";
				case TEXTURE_47_PT_5_PERCENT:
						return "TEXTURE_47_PT_5_PERCENT";
				case TEXTURE_50_PERCENT:
						return "TEXTURE_50_PERCENT";
				case TEXTURE_52_PT_5_PERCENT:
						return "TEXTURE_52_PT_5_PERCENT";
				case TEXTURE_55_PERCENT:
						return "TEXTURE_55_PERCENT";
				case TEXTURE_57_PT_5_PERCENT:
						return "TEXTURE_57_PT_5_PERCENT";
				case TEXTURE_60_PERCENT:
						return "TEXTURE_60_PERCENT";
				case TEXTURE_62_PT_5_PERCENT:
						return "TEXTURE_62_PT_5_PERCENT";
				case TEXTURE_65_PERCENT:
						return "TEXTURE_65_PERCENT";
				case TEXTURE_67_PT_5_PERCENT:
						return "TEXTURE_67_PT_5_PERCENT";
				case TEXTURE_70_PERCENT:
						return "TEXTURE_70_PERCENT";
				case TEXTURE_72_PT_5_PERCENT:
						return "TEXTURE_72_PT_5_PERCENT";
				case TEXTURE_75_PERCENT:
						return "TEXTURE_75_PERCENT";
				case TEXTURE_77_PT_5_PERCENT:
						return "TEXTURE_77_PT_5_PERCENT";
				case TEXTURE_80_PERCENT:
						return "TEXTURE_80_PERCENT";
				case TEXTURE_82_PT_5_PERCENT:
						return "TEXTURE_82_PT_5_PERCENT";
				case TEXTURE_85_PERCENT:
						return "TEXTURE_85_PERCENT";
				case TEXTURE_87_PT_5_PERCENT:
						return "TEXTURE_87_PT_5_PERCENT";
				case TEXTURE_90_PERCENT:
						return "TEXTURE_90_PERCENT";
				case TEXTURE_92_PT_5_PERCENT:
						return "TEXTURE_92_PT_5_PERCENT";
				case TEXTURE_95_PERCENT:
						return "TEXTURE_95_PERCENT";
				case TEXTURE_97_PT_5_PERCENT:
						return "TEXTURE_97_PT_5_PERCENT";
				// The pattern cases follow, dark ones first, covering codes 14 through 25 in
				// ascending order.
				case TEXTURE_DARK_HORIZONTAL:
						return "TEXTURE_DARK_HORIZONTAL";
				case TEXTURE_DARK_VERTICAL:
						return "TEXTURE_DARK_VERTICAL";
				case TEXTURE_DARK_DIAGONAL_DOWN:
						return "TEXTURE_DARK_DIAGONAL_DOWN";
				case TEXTURE_DARK_DIAGONAL_UP:
						return "TEXTURE_DARK_DIAGONAL_UP";
				case TEXTURE_DARK_CROSS:
						return "TEXTURE_DARK_CROSS";
				case TEXTURE_DARK_DIAGONAL_CROSS:
						return "TEXTURE_DARK_DIAGONAL_CROSS";
				case TEXTURE_HORIZONTAL:
						return "TEXTURE_HORIZONTAL";
				case TEXTURE_VERTICAL:
						return "TEXTURE_VERTICAL";
				case TEXTURE_DIAGONAL_DOWN:
						return "TEXTURE_DIAGONAL_DOWN";
				case TEXTURE_DIAGONAL_UP:
						return "TEXTURE_DIAGONAL_UP";
				case TEXTURE_CROSS:
						return "TEXTURE_CROSS";
				case TEXTURE_DIAGONAL_CROSS:
						return "TEXTURE_DIAGONAL_CROSS";
				case TEXTURE_NONE:
						return "TEXTURE_NONE";
				case TEXTURE_SOLID:
						return "TEXTURE_SOLID";
				// 65535 has its own case, so it is named like any other constant and not reported
				// as unknown.
				case TEXTURE_NIL:
						return "TEXTURE_NIL";
				// Anything else, such as 26 or a negative code, yields this text instead of an
				// exception, so a bad code shows up only as this message.
				default:
						return "Unknown TextureIndex value.";
				}
		}

		/**
		 * Gets the texture index by texture name.
		 * @param name
		 */
		public static int textureIndex(String name)
		{
				// Compares the name by exact, case-sensitive equals against each constant name in
				// turn and returns the first hit; since all names differ, the order of checks does
				// not change the result. A null name matches nothing and reaches the exception.
				if ("TEXTURE_2_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_2_PT_5_PERCENT;
				}
				if ("TEXTURE_10_PERCENT".equals(name))
				{
						return TEXTURE_10_PERCENT;
				}
				if ("TEXTURE_12_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_12_PT_5_PERCENT;
				}
				if ("TEXTURE_15_PERCENT".equals(name))
				{
						return TEXTURE_15_PERCENT;
				}
				if ("TEXTURE_17_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_17_PT_5_PERCENT;
				}
				if ("TEXTURE_20_PERCENT".equals(name))
				{
						return TEXTURE_20_PERCENT;
				}
				if ("TEXTURE_22_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_22_PT_5_PERCENT;
				}
				if ("TEXTURE_25_PERCENT".equals(name))
				{
						return TEXTURE_25_PERCENT;
				}
				if ("TEXTURE_27_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_27_PT_5_PERCENT;
				}
				if ("TEXTURE_30_PERCENT".equals(name))
				{
						return TEXTURE_30_PERCENT;
				}
				if ("TEXTURE_32_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_32_PT_5_PERCENT;
				}
				if ("TEXTURE_35_PERCENT".equals(name))
				{
						return TEXTURE_35_PERCENT;
				}
				if ("TEXTURE_37_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_37_PT_5_PERCENT;
				}
				if ("TEXTURE_40_PERCENT".equals(name))
				{
						return TEXTURE_40_PERCENT;
				}
				if ("TEXTURE_42_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_42_PT_5_PERCENT;
				}
				if ("TEXTURE_45_PERCENT".equals(name))
				{
						return TEXTURE_45_PERCENT;
				}
				if ("TEXTURE_47_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_47_PT_5_PERCENT;
				}
				if ("TEXTURE_50_PERCENT".equals(name))
				{
						return TEXTURE_50_PERCENT;
				}
				if ("TEXTURE_52_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_52_PT_5_PERCENT;
				}
				if ("TEXTURE_55_PERCENT".equals(name))
				{
						return TEXTURE_55_PERCENT;
				}
				if ("TEXTURE_57_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_57_PT_5_PERCENT;
				}
				// "TEXTURE_5_PERCENT" is checked here, after the 57.5 entry, following the
				// character order of the names rather than the numeric order.
				if ("TEXTURE_5_PERCENT".equals(name))
				{
						return TEXTURE_5_PERCENT;
				}
				if ("TEXTURE_60_PERCENT".equals(name))
				{
						return TEXTURE_60_PERCENT;
				}
				if ("TEXTURE_62_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_62_PT_5_PERCENT;
				}
				if ("TEXTURE_65_PERCENT".equals(name))
				{
						return TEXTURE_65_PERCENT;
				}
				if ("TEXTURE_67_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_67_PT_5_PERCENT;
				}
				if ("TEXTURE_70_PERCENT".equals(name))
				{
						return TEXTURE_70_PERCENT;
				}
				if ("TEXTURE_72_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_72_PT_5_PERCENT;
				}
				if ("TEXTURE_75_PERCENT".equals(name))
				{
						return TEXTURE_75_PERCENT;
				}
				if ("TEXTURE_77_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_77_PT_5_PERCENT;
				}
				// For the same reason, the 7.5 name follows the 77.5 name here.
				if ("TEXTURE_7_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_7_PT_5_PERCENT;
				}
				if ("TEXTURE_80_PERCENT".equals(name))
				{
						return TEXTURE_80_PERCENT;
				}
				if ("TEXTURE_82_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_82_PT_5_PERCENT;
				}
				if ("TEXTURE_85_PERCENT".equals(name))
				{
						return TEXTURE_85_PERCENT;
				}
				if ("TEXTURE_87_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_87_PT_5_PERCENT;
				}
				if ("TEXTURE_90_PERCENT".equals(name))
				{
						return TEXTURE_90_PERCENT;
				}
				if ("TEXTURE_92_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_92_PT_5_PERCENT;
				}
				if ("TEXTURE_95_PERCENT".equals(name))
				{
						return TEXTURE_95_PERCENT;
				}
				if ("TEXTURE_97_PT_5_PERCENT".equals(name))
				{
						return TEXTURE_97_PT_5_PERCENT;
				}
				// The pattern names start here in alphabetical order, so the dark variants sit
				// between CROSS and DIAGONAL_CROSS.
				if ("TEXTURE_CROSS".equals(name))
				{
						return TEXTURE_CROSS;
				}
				if ("TEXTURE_DARK_CROSS".equals(name))
				{
						return TEXTURE_DARK_CROSS;
				}
				if ("TEXTURE_DARK_DIAGONAL_CROSS".equals(name))
				{
						return TEXTURE_DARK_DIAGONAL_CROSS;
				}
				if ("TEXTURE_DARK_DIAGONAL_DOWN".equals(name))
				{
						return TEXTURE_DARK_DIAGONAL_DOWN;
				}
				if ("TEXTURE_DARK_DIAGONAL_UP".equals(name))
				{
						return TEXTURE_DARK_DIAGONAL_UP;
				}
				if ("TEXTURE_DARK_HORIZONTAL".equals(name))
				{
						return TEXTURE_DARK_HORIZONTAL;
				}
				if ("TEXTURE_DARK_VERTICAL".equals(name))
				{
						return TEXTURE_DARK_VERTICAL;
				}
				if ("TEXTURE_DIAGONAL_CROSS".equals(name))
				{
						return TEXTURE_DIAGONAL_CROSS;
				}
				if ("TEXTURE_DIAGONAL_DOWN".equals(name))
				{
						return TEXTURE_DIAGONAL_DOWN;
				}
				if ("TEXTURE_DIAGONAL_UP".equals(name))
				{
						return TEXTURE_DIAGONAL_UP;
				}
				if ("TEXTURE_HORIZONTAL".equals(name))
				{
						return TEXTURE_HORIZONTAL;
				}
				if ("TEXTURE_NONE".equals(name))
				{
						return TEXTURE_NONE;
				}
				if ("TEXTURE_SOLID".equals(name))
				{
						return TEXTURE_SOLID;
				}
				if ("TEXTURE_VERTICAL".equals(name))
				{
						return TEXTURE_VERTICAL;
				}
				// The separate 65535 value is matched last.
				if ("TEXTURE_NIL".equals(name))
				{
						return TEXTURE_NIL;
				}
				// Unlike textureName, an unknown or differently cased name such as "texture_solid"
				// throws IllegalArgumentException with this message.
				throw new IllegalArgumentException("Unknown TextureIndex name.");
		}

		/**
		 * Returns the array of comprising texture index.
		 */
		public static int[] allTextureIndices()
		{
				// Builds a new array on each call, so changes by one caller never reach another.
				// It holds 54 codes, one per constant with no duplicates, sorted by constant name
				// as text with the separate value last. For example, TEXTURE_2_PT_5_PERCENT comes
				// after TEXTURE_27_PT_5_PERCENT because '_' sorts after '7'.
				return new int[]
				{TEXTURE_10_PERCENT,
				TEXTURE_12_PT_5_PERCENT,
				TEXTURE_15_PERCENT,
				TEXTURE_17_PT_5_PERCENT,
				TEXTURE_20_PERCENT,
				TEXTURE_22_PT_5_PERCENT,
				TEXTURE_25_PERCENT,
				TEXTURE_27_PT_5_PERCENT,
				TEXTURE_2_PT_5_PERCENT,
				TEXTURE_30_PERCENT,
				TEXTURE_32_PT_5_PERCENT,
				TEXTURE_35_PERCENT,
				TEXTURE_37_PT_5_PERCENT,
				TEXTURE_40_PERCENT,
				TEXTURE_42_PT_5_PERCENT,
				TEXTURE_45_PERCENT,
				TEXTURE_47_PT_5_PERCENT,
				TEXTURE_50_PERCENT,
				TEXTURE_52_PT_5_PERCENT,
				TEXTURE_55_PERCENT,
				TEXTURE_57_PT_5_PERCENT,
				TEXTURE_5_PERCENT,
				TEXTURE_60_PERCENT,
				TEXTURE_62_PT_5_PERCENT,
				TEXTURE_65_PERCENT,
				TEXTURE_67_PT_5_PERCENT,
				TEXTURE_70_PERCENT,
				TEXTURE_72_PT_5_PERCENT,
				TEXTURE_75_PERCENT,
				TEXTURE_77_PT_5_PERCENT,
				TEXTURE_7_PT_5_PERCENT,
				TEXTURE_80_PERCENT,
				TEXTURE_82_PT_5_PERCENT,
				TEXTURE_85_PERCENT,
				TEXTURE_87_PT_5_PERCENT,
				TEXTURE_90_PERCENT,
				TEXTURE_92_PT_5_PERCENT,
				TEXTURE_95_PERCENT,
				TEXTURE_97_PT_5_PERCENT,
				TEXTURE_CROSS,
				TEXTURE_DARK_CROSS,
				TEXTURE_DARK_DIAGONAL_CROSS,
				TEXTURE_DARK_DIAGONAL_DOWN,
				TEXTURE_DARK_DIAGONAL_UP,
				TEXTURE_DARK_HORIZONTAL,
				TEXTURE_DARK_VERTICAL,
				TEXTURE_DIAGONAL_CROSS,
				TEXTURE_DIAGONAL_DOWN,
				TEXTURE_DIAGONAL_UP,
				TEXTURE_HORIZONTAL,
				TEXTURE_NONE,
				TEXTURE_SOLID,
				TEXTURE_VERTICAL,
				TEXTURE_NIL};
		}
}
