package com.zaldavan.style;

class DefaultSettings extends ConfigBase {
    /**
     * Created eagerly at class load and shared; callers that modify it affect every user.
     */
    private static DefaultSettings instance = new DefaultSettings();

    private DefaultSettings() {
        // Keys 0 through 14 all receive a default value; key 8 gets a fresh Angle.
        put(0, Integer.valueOf(0));
        put(1, false);
        put(2, false);
        put(3, 1);
        put(4, Integer.valueOf(0));
        put(5, false);
        put(6, false);
        put(7, false);
        put(8, new Angle());
        put(9, Integer.valueOf(0));
        put(10, Integer.valueOf(0));
        put(11, Integer.valueOf(0));
        put(12, 0);
        put(13, Integer.valueOf(0));
        put(14, false);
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
