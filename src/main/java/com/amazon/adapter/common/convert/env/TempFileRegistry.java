package com.amazon.adapter.common.convert.env;

import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;

import java.io.File;
import java.util.Properties;

/**
 * The environment of one conversion: its factories, settings and speech text mapping file, and
 * the temporary files it makes, which are deleted when the JVM exits.
 */
public class TempFileRegistry {
    private final ShapeFactory shapeFactory;
    private final StyleResolver styleResolver;
    private final Properties conversionSettings;
    /**
     * Not final: register replaces this with the path of the speech output file.
     */
    private String speechTextMappingFile;

    /**
     * @param speechTextMappingFile the JSON file of speech texts for equations, or null
     */
    public TempFileRegistry(ShapeFactory shapeFactory, StyleResolver styleResolver,
            Properties conversionSettings, String speechTextMappingFile) {
        this.shapeFactory = shapeFactory;
        this.styleResolver = styleResolver;
        this.conversionSettings = conversionSettings;
        this.speechTextMappingFile = speechTextMappingFile;
    }

    public ShapeFactory getShapeFactory() {
        return shapeFactory;
    }

    public StyleResolver getStyleResolver() {
        return styleResolver;
    }

    public Properties getConversionSettings() {
        return conversionSettings;
    }

    public String getSpeechTextMappingFile() {
        return speechTextMappingFile;
    }

    /**
     * Registers the speech output file: it becomes the speech text mapping file, and is deleted
     * when the JVM exits.
     */
    public void register(String path) {
        speechTextMappingFile = path;
        // The path is set first, so the getter returns it at once. The file itself stays until the
        // JVM exits; every call adds one more path to the JVM's exit list.
        new File(path).deleteOnExit();
    }
}
