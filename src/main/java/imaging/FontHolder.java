/*
 * Keeps a font descriptor and a bounds value fixed at construction: the parent bounds united with
 * the bounds TransformVisitor computes over the font, which must also be a CompositeNode.
 */
package imaging;

public class FontHolder {
    
    private Descriptor font;
    
    private Bounds fontDictionary;
    
    FontHolder(Descriptor font, Bounds parentFontDictionary)
        throws Exception {
        this.font = font;
        CompositeNode rootNode = (CompositeNode) font;
        fontDictionary=Bounds.union(parentFontDictionary, new TransformVisitor().computeBounds(rootNode));
    }
    
    /**
     * Gets the font.
     * 
     */
    public Descriptor getFont() {
        return font;
    }
    
    public Bounds getFontDictionary() {
        return fontDictionary;
    }
}
