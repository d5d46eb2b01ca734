package com.zaldavan.style;

/**
 * Stand-in for the EQ field converter (field type 49), which parses an equation field's code
 * (\f fractions, \r radicals, \s scripts, \b brackets, \a arrays ...) into an equation object that
 * replaces the field. That converter is not rebuilt here: the field is kept unchanged, so it stays
 * an EQ field with its code and its last result.
 */
class OleFieldHandler {
    /**
     * Does nothing, so the field stays an EQ field with its code and last result.
     */
    static void handle(FieldGroup field) {
    }
}
