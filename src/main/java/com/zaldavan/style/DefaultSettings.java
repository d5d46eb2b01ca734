/*
 * Holds one shared set of default values, filled once in the private constructor and handed out
 * through getInstance.
 */
package com.zaldavan.style;

class DefaultSettings extends ConfigBase {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and no
     * caller can build another.
     */
    private static DefaultSettings instance = new DefaultSettings();

    private DefaultSettings() {
        // Fills slots 0 through 14 in order through ConfigBase.setValue, mixing boxed integers,
        // booleans, the int 1 in slot 3 and a new Angle in slot 8.
        setValue(0, Integer.valueOf(0));
        setValue(1, false);
        setValue(2, false);
        setValue(3, 1);
        setValue(4, Integer.valueOf(0));
        setValue(5, false);
        setValue(6, false);
        setValue(7, false);
        setValue(8, new Angle());
        setValue(9, Integer.valueOf(0));
        setValue(10, Integer.valueOf(0));
        setValue(11, Integer.valueOf(0));
        setValue(12, 0);
        setValue(13, Integer.valueOf(0));
        setValue(14, false);
    }

    /**
     * Gets the singleton instance of default settings.
     *
     * @return the default settings instance
     */
    static DefaultSettings getInstance() {
        return instance;
    }
}
