/*
 * Represents a parsed size value as explicit lengths, a named format, an orientation, or auto, and
 * is built only through the static factories. getWidth and getHeight prefer explicit lengths, then
 * the auto defaults, then the dimensions of the named format, so a keyword-only size still
 * resolves to numbers. Keywords are looked up in lowercase in one shared index, where positions 0
 * and 1 are orientations and 2 to 9 are formats. A keyword that fits neither makes the keyword
 * factories return null.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class PageSize extends PropertyMatcher
{
    /**
     * Set only by forAuto. It makes getWidth and getHeight return the shared defaults when no
     * explicit length is present.
     */
    private boolean isAuto = false;

    private LengthValue width;

    private LengthValue height;

    /**
     * 0 when no format keyword was given, otherwise 1 to 8 as mapped by parseFormat.
     */
    private int format = 0;

    /**
     * 0 when no orientation was given, 1 for landscape and 2 for portrait.
     */
    private int orientation = 0;

    private PageSize(TokenList tokens)
    {
        super(tokens);
    }

    /**
     * Stores both lengths as the token list and as width and height, leaving format and
     * orientation at 0.
     */
    static PageSize fromLengths(LengthValue width, LengthValue height)
    {
        PageSize result = new PageSize(new TokenList(width, height));
        result.width = width;
        result.height = height;
        return result;
    }

    /**
     * A single length serves as both width and height.
     */
    static PageSize fromLength(LengthValue length)
    {
        PageSize result = new PageSize(new TokenList(length, length));
        result.width = length;
        result.height = length;
        return result;
    }

    /**
     * Tries the keyword as a format first, then as an orientation. For example, "A4" lowercases to
     * index 3 and gives format 2, while "landscape" gives orientation 1. Anything else returns
     * null.
     */
    static PageSize fromKeyword(StringValue2 keyword)
    {
        int format;
        // One-element arrays act as out-parameters for the parse helpers.
        int[] outFormat = new int[]
        {
            0
        };
        boolean isFormat = parseFormat(keyword, outFormat);
        format = outFormat[0];

        int orientation;

        PageSize result;

        if (isFormat)
        {
            result = new PageSize(new TokenList(keyword));
            result.format = format;
            result.orientation = 0;
        }
        else
        {
            int[] outOrientation = new int[]
            {
                0
            };

            boolean isOrientation = parseOrientation(keyword, outOrientation);
            orientation = outOrientation[0];

            if (isOrientation)
            {
                result = new PageSize(new TokenList(keyword));
                result.format = 0;
                result.orientation = orientation;
            }
            else
            {
                result = null;
            }
        }

        return result;
    }

    /**
     * Accepts only a format followed by an orientation. "a4 landscape" gives format 2 and
     * orientation 1, while "landscape a4" returns null. The && skips parseOrientation when the
     * first keyword is not a format.
     */
    static PageSize fromKeywordPair(StringValue2 first, StringValue2 second)
    {
        int format;
        int orientation;
        int[] outFormat = new int[]
        {
            0
        };

        int[] outOrientation = new int[]
        {
            0
        };

        boolean isValid = parseFormat(first, outFormat) && parseOrientation(second, outOrientation);
        format = outFormat[0];
        orientation = outOrientation[0];

        PageSize result;

        if (isValid)
        {
            result = new PageSize(new TokenList(first, second));
            result.format = format;
            result.orientation = orientation;
        }
        else
        {
            result = null;
        }

        return result;
    }

    static PageSize forAuto()
    {
        PageSize result = new PageSize(new TokenList(CssValue.AUTO));
        result.isAuto = true;
        return result;
    }

    /**
     * Switches on the keyword's position in sizeKeywords. Any position other than 0 or 1,
     * including a format name, sets 0 and returns false.
     */
    private static boolean parseOrientation(StringValue2 token, int[] orientation)
    {
        switch (sizeKeywords.indexOf(token.getText().toLowerCase()))
        {
            case 0:
                orientation[0] = 1;
                return true;

            case 1:
                orientation[0] = 2;
                return true;

            default:
                orientation[0] = 0;
                return false;
        }
    }

    /**
     * Maps each index n from 2 to 9 onto format n - 1, so "a5" at index 2 is format 1 and "ledger"
     * at index 9 is format 8. Any other index sets 0 and returns false.
     */
    private static boolean parseFormat(StringValue2 token, int[] format)
    {
        switch (sizeKeywords.indexOf(token.getText().toLowerCase()))
        {
            case 2:
                format[0] = 1;
                return true;

            case 3:
                format[0] = 2;
                return true;

            case 4:
                format[0] = 3;
                return true;

            case 5:
                format[0] = 4;
                return true;

            case 6:
                format[0] = 5;
                return true;

            case 7:
                format[0] = 6;
                return true;

            case 8:
                format[0] = 7;
                return true;

            case 9:
                format[0] = 8;
                return true;

            default:
                format[0] = 0;
                return false;
        }
    }

    /**
     * Looks up the width for the stored format and passes it to ColorParser.lengthValue with unit
     * code 3. Format 0 and unlisted values share format 2's 210. Example: "letter" is index 7,
     * which is format 6 and width 216.
     */
    private LengthValue formatWidth()
    {
        double width;

        switch (this.format)
        {
            case 0:
            case 2:
                width = 210d;
                break;

            case 1:
                width = 148d;
                break;

            case 3:
                width = 297.0;
                break;

            case 4:
                width = 176d;
                break;

            case 5:
                width = 250.0;
                break;

            case 6:
                width = 216d;
                break;

            case 7:
                width = 216d;
                break;

            case 8:
                width = 279d;
                break;

            default:
                width = 210d;
        }

        return ColorParser.lengthValue(width, 3);
    }

    /**
     * Heights pair with formatWidth case by case. "legal" is format 7 and gives 216 by 356, while
     * format 0 falls back to 297.
     */
    private LengthValue formatHeight()
    {
        double height;

        switch (this.format)
        {
            case 0:
            case 2:
                height = 297d;
                break;

            case 1:
                height = 210d;
                break;

            case 3:
                height = 420d;
                break;

            case 4:
                height = 250d;
                break;

            case 5:
                height = 353d;
                break;

            case 6:
                height = 279d;
                break;

            case 7:
                height = 356d;
                break;

            case 8:
                height = 432d;
                break;

            default:
                height = 297d;
        }

        return ColorParser.lengthValue(height, 3);
    }

    int getOrientation()
    {
        return this.orientation;
    }

    /**
     * An explicit length wins over auto and format, so sizes built from lengths never consult the
     * format tables.
     */
    LengthValue getWidth()
    {
        LengthValue width;

        if (this.width != null)
        {
            width = this.width;
        }
        else if (this.isAuto)
        {
            width = defaultWidth;
        }
        else
        {
            width = this.formatWidth();
        }

        return width;
    }

    LengthValue getHeight()
    {
        LengthValue height;

        if (this.height != null)
        {
            height = this.height;
        }
        else if (this.isAuto)
        {
            height = defaultHeight;
        }
        else
        {
            height = this.formatHeight();
        }

        return height;
    }

    /**
     * Order is significant because parseOrientation and parseFormat switch on these positions.
     * Inserting an entry shifts every mapping after it.
     */
    private static final AttributeIndex sizeKeywords = new AttributeIndex(new String[]
    {
        "landscape",
        "portrait",
        "a5",
        "a4",
        "a3",
        "b5",
        "b4",
        "letter",
        "legal",
        "ledger"
    });

    /**
     * The shared auto defaults, equal to the format 0 dimensions.
     */
    private static LengthValue defaultWidth = ColorParser.lengthValue(210.0, 3);

    private static LengthValue defaultHeight = ColorParser.lengthValue(297.0, 3);

}
