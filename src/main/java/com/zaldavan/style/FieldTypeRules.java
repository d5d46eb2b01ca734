package com.zaldavan.style;

/**
 * Rules on field type codes (the FieldType constants).
 */
class FieldTypeRules {
    /** AUTOTEXT, AUTOTEXTLIST and GLOSSARY: the fields that insert glossary (building block) text. */
    static boolean isGlossaryType(int fieldType) {
        // Any other code, including one that no FieldType constant names, gives false.
        return fieldType == FieldType.FIELD_AUTO_TEXT || fieldType == FieldType.FIELD_AUTO_TEXT_LIST
                || fieldType == FieldType.FIELD_GLOSSARY;
    }
}
