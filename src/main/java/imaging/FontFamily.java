/*
 * Groups the fonts of one family by a flags key and resolves a requested flags value to the
 * closest stored font.
 */
package imaging;

import java.util.Iterator;

public class FontFamily {

    private String name;

    private DictStore fonts;

    public FontFamily(String name) {
        this.name = name;
        this.fonts = new DictStore();
    }

    public void addFont(Font2 s) {
        fonts.put(s.getFlags(), s);
    }

    public void putFont(Font2 f, int flags) { fonts.put(flags,f); }

    /**
     * Unless exactMatch is set, the lookup tries bf with bit 4, then bit 8, then bit 2, then bit 1
     * cleared, each from the original bf. It then tries key 0, then the first stored value, and
     * finally null. For example, bf 6 tries 6, 2, 6, 4, 6 and then 0.
     */
    public Font2 findFont(int bf, boolean exactMatch) {
        Font2 s = (Font2)fonts.get(bf);
        if (s != null)
            return s;
        if (exactMatch)
            return null;
        Iterator iter;
        s = (Font2)fonts.get(bf & -5);
        if (s != null)
            return s;
        s = (Font2)fonts.get(bf & -9);
        if (s != null)
            return s;
        s = (Font2)fonts.get(bf & -3);
        if (s != null)
            return s;
        s = (Font2)fonts.get(bf & -2);
        if (s != null)
            return s;
        s = (Font2)fonts.get(0);
        if (s != null)
            return s;
        for (iter = fonts.values().iterator(); iter.hasNext();) {
            return (Font2)iter.next();
        }
        return null;
    }

}
