/*
 * Turns a positive int into Chinese numeral text in style 34, 35 or 39; any other style throws
 * IllegalArgumentException. toChineseNumeral walks the per-position values from
 * NumberDigits.toBase from the highest index down. formatGroup writes each nonzero value with the
 * unit for its position.
 */
package com.zaldavan.style;

import imaging.ContourEndPoints;
import imaging.TextBuilders;

/** 中文数字格式 */
class ChineseNumeralFormatter {
    private static char[][] digits = { new char[] { '壹', '貳', '參', '肆', '伍', '陸', '柒', '捌', '玖' }, new char[] { '拾', '佰', '仟' } };
    private static char[][] units = { new char[] { '一', '二', '三', '四', '五', '六', '七', '八', '九' }, new char[] { '十', '百', '千' } };

    /** 转换中文数字格式 */
    static String toChineseNumeral(int i, int type) {
        if (i == 0) {
            return "";
        }
        ContourEndPoints list = NumberDigits.toBase(i, 1);
        StringBuilder buf = new StringBuilder();
        // flag records skipped zero positions. A run of zeros yields one separator, written only
        // before the next nonzero value, and trailing zeros yield none. For example, the list
        // [5,0,1] in style 34 gives 壹佰, one separator, then 伍.
        boolean flag = false;
        for (int j = list.size() - 1; j >= 0; j--) {
            int k = list.get(j);
            if (k == 0) {
                flag = true;
            } else {
                if (flag) {
                    buf.append(altSpecialChar(type));
                    flag = false;
                }
                String s = formatGroup(k, j, i, type);
                TextBuilders.appendIfNotNull(buf, s);
            }
        }
        return buf.toString();
    }

    /** 格式化组 */
    private static String formatGroup(int i, int j, int k, int l) {
        StringBuilder stringbuilder = new StringBuilder();
        int groupSize = 4;
        int n = j % groupSize;
        // Styles 35 and 39 drop the digit at position 1 when the whole number is below 20. So the
        // list [2,1] for value 12 gives 十二 rather than 一十二.
        if (((l != 35) && (l != 39)) || (k >= 20) || (j != 1)) {
            stringbuilder.append(digitChar(i, l));
        }
        if (n != 0) {
            stringbuilder.append(unitChar(n, l));
        }
        // Each full group of four positions appends one specialChar. For example, position 5 in
        // style 35 gives 十 followed by one specialChar.
        TextBuilders.appendRepeatedChar(stringbuilder, specialChar(l), j / groupSize);
        return stringbuilder.toString();
    }

    /** 数字位 */
    private static char digitChar(int i, int l) {
        return switch (l) {
            // i is 1 to 9 here, since zero values never reach formatGroup, and --i turns it into
            // an array index.
            case 34 -> digits[0][--i];
            case 35, 39 -> units[0][--i];
            default -> throw new IllegalArgumentException("Parameter name: numberStyle");
        };
    }

    /** 单位字符 */
    private static char unitChar(int j, int l) {
        if (j == 4) {
            return specialChar(l);
        }
        return switch (l) {
            case 34 -> digits[1][--j];
            case 35, 39 -> units[1][--j];
            default -> throw new IllegalArgumentException("Parameter name: numberStyle");
        };
    }

    /** 万位字符 */
    private static char specialChar(int l) {
        return (char) switch (l) {
            case 34, 35 -> 33836;
            case 39 -> 19975;
            default -> throw new IllegalArgumentException("Parameter name: numberStyle");
        };
    }

    /** 零字符 */
    private static char altSpecialChar(int i) {
        return (char) switch (i) {
            case 34, 35 -> 38646;
            case 39 -> 12295;
            default -> throw new IllegalArgumentException("Parameter name: numberStyle");
        };
    }
}
