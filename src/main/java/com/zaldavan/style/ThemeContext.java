/*
 * Render context for one document: it holds the document, a font resolver built from it, and the
 * theme, style context and shadow renderer, the last three created on first use when absent. A
 * missing theme is parsed from a bundled theme XML resource and cached until setTheme replaces it.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ZipPackage;
import imaging.OsFontConfig;
import imaging.Paint2;
import imaging.Part;

class ThemeContext implements RenderContext3 {
    private Document2 document;
    private FontTable theme;
    private StyleContext2 layout;
    private ShadowRenderer styles;
    private FontResolver cache;

    ThemeContext(Document2 document, StyleContext2 layout) {
        this.document = document;
        // If the document has no layout, theme stays null and is loaded from the bundled resource
        // on the first getTheme call.
        theme = document.getLayout();
        cache = new ThemeFontResolver(document);
        this.layout = layout;
    }

    private FontScheme loadTheme() throws Exception {
        ByteSink stream = OsFontConfig.loadResource("Aspose.Words.Resources.theme1.xml");
        try {
            // Rewinds so the parser starts at the beginning of the resource.
            stream.setPosition(0L);
            XmlCursor cursor = new XmlCursor(stream, new CellContext());
            // Builds the reader context from an empty zip package and the minimal part from
            // createPart, then enters the cursor before parsing the theme root.
            ReaderContext context = new MainStoryBuilder(new ZipPackage(), createPart(), new Context(), new ResourceLoadOptions(), new CellContext());
            context.enterCursor(cursor);
            return ThemeParser2.writeThemeRoot((MainStoryBuilder) context);
        } finally {
            // The stream is closed even when parsing throws.
            if (stream != null) {
                stream.close();
            }
        }
    }

    private static Part createPart() throws Exception {
        Part part = new Part("document.xml", "test");
        part.setStream(new ByteBuffer2());
        Checks.write("<document />", part.getStream());
        // Rewound after writing so readers start at the first byte.
        part.getStream().setPosition(0L);
        return part;
    }

    @Override
    public Paint2 getBox() {
        // Goes through getStyleContext, so it creates the default style context if none was given.
        return getStyleContext().getBox();
    }

    @Override
    public FontResolver getStyleSheet() {
        return cache;
    }

    @Override
    public FontTable getTheme() throws Exception {
        // A failed load throws and leaves theme null, so a later call tries again.
        if (theme == null) {
            theme = loadTheme();
        }
        return theme;
    }

    public void setTheme(FontTable theme) {
        // Passing null makes the next getTheme call load the bundled theme again.
        this.theme = theme;
    }

    @Override
    public StyleContext2 getStyleContext() {
        if (layout == null) {
            layout = new RenderContext4();
        }
        return layout;
    }

    @Override
    public ShadowRenderer getResolver() {
        if (styles == null) {
            styles = new ShadowRenderer();
        }
        return styles;
    }

    @Override
    public Document2 getStream() {
        return document;
    }
}
