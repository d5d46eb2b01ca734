/*
 * Lists the font files found on this system as FileEntry items. It collects files from the
 * directories chosen per operating system type, adds registered Windows fonts on type 0, and wraps
 * each collected name in a FileEntry.
 */
package imaging;

import java.util.ArrayList;

public class SystemFontLoader extends IndexedCollection {

    public SystemFontLoader() {
        super();
    }

    public SystemFontLoader(int mode) {
        super(mode);
    }

    @Override
    ArrayList getEntries() {
        try {
            FontCache cache = new FontCache(false);
            String[] paths = getFontDirectories();
            for (String path : paths) {
                if (Checks.hasText(path) && new java.io.File(path).isDirectory())
                    for (String file : Checks.listFiles(path, true))
                        cache.put(file, file);

            }
            if (OsFontConfig.getOsType() == 0)
                OsFontConfig.registerWindowsFonts(cache);
            ArrayList<FileEntry> outputFileEntries = new ArrayList<>();
            for (FontCache.NameIterator nameIterator = cache.nameIterator(); nameIterator.moveNext(); ListUtils.addAndGetIndex(outputFileEntries, new FileEntry(nameIterator.getName())));
            return outputFileEntries;
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    /**
     * Type 2 uses a fixed directory. An unknown type gives an empty array, which leaves only
     * Windows registration to add fonts.
     */
    static String[] getFontDirectories() throws Exception {
        //Switch for multi-supported operating systems
        switch (OsFontConfig.getOsType()) {
            case 0:
                return new String[]{OsFontConfig.getWindowsFontDirectory()};
            case 1:
                return OsFontConfig.getFontDirectories();
            case 2:
                return new String[]{"/Library/Fonts"};
            case 3:
                return OsFontConfig.getAndroidFontDirectories();
        }
        return new String[0];
    }
}
