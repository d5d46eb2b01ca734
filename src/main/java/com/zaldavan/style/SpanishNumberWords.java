/*
 * Supplies Spanish words to a number speller: cardinal and ordinal tables for one to nineteen, the
 * tens and the hundreds, cardinal single words for twenty-one to twenty-nine, and fixed words for
 * zero, the joining word and large units. spellNumber writes a number from its tens and units
 * digits and spellNumberCore writes a hundreds word; in both, isAdverb true picks the cardinal
 * tables shown here (TWENTIES, HUNDREDS) and false the ordinal ones.
 */
package com.zaldavan.style;

class SpanishNumberWords extends NumberSpeller {
    /**
     * Nineteen entries, one for each number from 1 to 19 in order, matching ORDINAL_UNITS entry
     * for entry.
     */
    private static String[] UNITS = new String[]{
            "uno", "dos", "tres", "cuatro", "cinco",
            "seis", "siete", "ocho", "nueve", "diez",
            "once", "doce", "trece", "catorce", "quince",
            "dieciséis", "diecisiete", "dieciocho", "diecinueve"
    };

    private static String[] ORDINAL_UNITS = new String[]{
            "primero", "segundo", "tercero", "cuarto", "quinto",
            "sexto", "séptimo", "octavo", "noveno", "décimo",
            "undécimo", "duodécimo", "decimotercero", "decimocuarto", "decimoquinto",
            "decimosexto", "decimoséptimo", "decimoctavo", "decimonoveno"
    };

    /**
     * The first entry belongs to tens digit 2, as in ORDINAL_TENS.
     */
    private static String[] TENS = new String[]{
            "veinte", "treinta", "cuarenta", "cincuenta",
            "sesenta", "setenta", "ochenta", "noventa"
    };

    private static String[] TWENTIES = new String[]{
            "veintiuno", "veintidós", "veintitrés", "veinticuatro",
            "veinticinco", "veintiséis", "veintisiete",
            "veintiocho", "veintinueve"
    };

    private static String[] ORDINAL_TENS = new String[]{
            "vigésimo", "trigésimo", "cuadragésimo", "quincuagésimo",
            "sexagésimo", "septuagésimo", "octogésimo", "nonagésimo"
    };

    private static String[] HUNDREDS = new String[]{
            "ciento", "doscientos", "trescientos", "cuatrocientos",
            "quinientos", "seiscientos", "setecientos", "ochocientos", "novecientos"
    };

    private static String[] ORDINAL_HUNDREDS = new String[]{
            "centésimo", "ducentésimo", "tricentésimo", "cuadringentésimo",
            "quingentésimo", "sexcentésimo", "septingentésimo",
            "octingésimo", "noningentésimo"
    };

    private static String[] LARGE_UNITS = new String[]
            {
                    "mil", "millón", "mil millones",
            };

    @Override
    void spellNumberCore(StringBuilder dest, int number, boolean isAdverb, boolean isHyphenated, boolean isGrouped) {
        // number is a hundreds digit from 1 to 9: 3 picks trescientos or tricentésimo, while 0 or
        // anything above 9 falls outside the arrays.
        String hundreds = isAdverb ? HUNDREDS[number - 1] : ORDINAL_HUNDREDS[number - 1];
        appendWord(dest, hundreds, true);
    }

    @Override
    boolean isSpecialCase(int number) {
        // Every number is reported as a special case.
        return true;
    }

    @Override
    protected String getUnitLabel() {
        return "ésimo";
    }

    @Override
    boolean usesFeminine() {
        return false;
    }

    @Override
    void spellNumber(StringBuilder dest, int number, boolean isAdverb, boolean isHyphenated, boolean isGrouped, boolean markOrdinal) {
        // Zero and negative numbers write nothing.
        if (number < 20) {
            if (number > 0)
                appendWord(dest, getOnesName(number, isAdverb), true);
        } else if (number > 20 && number < 30) {
            int range = number - 20;
            if (isAdverb) {
                // TWENTIES starts at twenty-one, so 24 reads entry 3, veinticuatro.
                appendWord(dest, TWENTIES[range - 1], true);
            } else {
                // Without isAdverb the twenties are built from the tens word, a space and the
                // units word rather than one word.
                String name = getTensName(2, false) + getSpace() + getOnesName(range, false);
                appendWord(dest, name, true);
            }
        } else {
            // 47 gives tens 4 and units 7; a units digit of 0 writes the tens word alone.
            int tens = number / 10;
            int units = number - tens * 10;
            if (units == 0)
                appendWord(dest, getTensName(tens, isAdverb), true);
            else {
                // Cardinal forms join with " y " from getHyphen, ordinal forms with a space.
                String delim = isAdverb ? getHyphen() : getSpace();
                String name = getTensName(tens, isAdverb) + delim + getOnesName(units, isAdverb);
                appendWord(dest, name, true);
            }
        }
    }

    @Override
    protected String getHyphen() {
        return " y ";
    }

    @Override
    String getLabel() {
        return "con";
    }

    @Override
    String getWordForm(boolean isGrouped) {
        // Zero is the same word whether grouped or not.
        return "cero";
    }

    @Override
    protected String[] getOnesFeminine() {
        return UNITS;
    }

    @Override
    protected String[] getTensFeminine() {
        return TENS;
    }

    @Override
    protected String[] getOnesMasculine() {
        return ORDINAL_UNITS;
    }

    @Override
    protected String[] getTensMasculine() {
        return ORDINAL_TENS;
    }

    @Override
    String[] getNumberWords() {
        return LARGE_UNITS;
    }
}
