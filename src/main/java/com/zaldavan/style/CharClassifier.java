/*
 * Decides whether a character code counts as single-byte for a code page. Codes outside 160 to 255
 * always do. Codes inside that range do only if isSpecialLetter lists them. For code pages without
 * FlagTable bit 16 and other than 1024, the codes of isCombiningLetter are moved back to the other
 * category.
 */
package com.zaldavan.style;

class CharClassifier {

    static boolean isSingleByteChar(int charCode, int codePage) {
        return classify(charCode, codePage) == 0;
    }

    private static int classify(int charCode, int codePage) {

        int category = 0;

        // For example, 233 with code page 1024 is special, so it counts as single-byte. With a
        // code page lacking bit 16, 233 is also a combining letter and so is not single-byte. 160
        // is never listed, so it is always in category 1.
        if (charCode >= 160 && charCode <= 255) {
            category = 1;

            if (isSpecialLetter(charCode)) {
                category = 0;
            }

            if (!FlagTable.hasBit16(codePage) && codePage != 1024 && isCombiningLetter(charCode)) {
                category = 1;
            }
        }

        return category;
    }

    private static boolean isSpecialLetter(int charCode) {
        switch (charCode) {
            case 161:
            case 164:
            case 167:
            case 168:
            case 170:
            case 173:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 188:
            case 189:
            case 190:
            case 191:
            case 215:
            case 224:
            case 225:
            case 232:
            case 233:
            case 234:
            case 236:
            case 237:
            case 242:
            case 243:
            case 247:
            case 249:
            case 250:
            case 252:
                return true;
        }
        return false;
    }

    /**
     * Every code here also appears in isSpecialLetter, so this list can only undo that one.
     */
    private static boolean isCombiningLetter(int charCode) {
        switch (charCode) {
            case 224:
            case 225:
            case 232:
            case 233:
            case 234:
            case 236:
            case 237:
            case 242:
            case 243:
            case 249:
            case 250:
            case 252:
                return true;
        }
        return false;
    }
}
