/*
 * Resolves font names to loaded fonts through one shared instance. A name is tried as given, then
 * trimmed, then through registered aliases and a shortened family name. After that come the
 * default family, the first loadable font from the sources and finally a bundled font. Font
 * entries are scanned once from the sources, and built families are cached per name; changing the
 * sources clears both caches. One lock object guards the sources, the aliases, cache filling and
 * the lazy loads.
 */
package imaging;

import java.util.ArrayList;

public class FontFactory extends TextStyleFactory {
	/**
	 * Must be created before reset() runs, since setSources synchronizes on it.
	 */
	private Object lock;
	private IndexedCollection[] sources;

	public void setSources(IndexedCollection[] value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("sources");
		}
		// The copy keeps later changes to the caller's array out. The entry list and the family
		// cache are dropped so the next lookup rebuilds them from the new sources.
		synchronized (lock)
		{
			sources = new IndexedCollection[value.length];
			System.arraycopy(value, 0, sources, 0, value.length);
			cachedEntries = null;
			fontCache.clear();
		}
	}

	public IndexedCollection[] getSources()
	{
		synchronized (lock)
		{
			// Returns a copy, so callers cannot alter the stored array.
			IndexedCollection[] result = new IndexedCollection[sources.length];
			System.arraycopy(sources, 0, result, 0, sources.length);
			return result;
		}
	}

	public void reset()
	{
		// Aliases are left unchanged; only the sources and the default family are restored.
		setSources(new IndexedCollection[] { new SystemFontLoader() });
		defaultFamily = "Times New Roman";
	}

	/**
	 * Set once by getEmbeddedFallback. It is volatile so the unlocked first check sees a fully
	 * published font.
	 */
	private volatile Font2 fallbackFont;



	/**
	 * All font entries from every source, built lazily by getFontEntries and cleared by
	 * setSources.
	 */
	private volatile ArrayList cachedEntries;
	/**
	 * Maps a requested name to its built family. Only successful builds are stored.
	 */
	private FontCache fontCache;





	private FontFactory()
	{
		super();
		// The lock and fontCache must exist before reset(), which locks and clears the cache, and
		// aliases must exist before registerDefaults() fills it.
		lock = new Object();
		fontCache = new FontCache(false);
		defaultFamily = "Times New Roman";
		aliases = new FontCache(false);
		reset();
		registerDefaults();
	}

	@Override
	public Font2 createFace( String name, int mode, String alternateName) throws Exception
	{
		Font2 font = findFontByName(name, mode);
		if (font == null && Checks.hasText(alternateName))
		{
			font = findFontByName(alternateName, mode);
		}
		// Unlike createStyle, this keeps falling back to the first loadable font or the bundled
		// one, and it throws only when even that yields null.
		if (font == null)
		{
			font = findDefaultFont(mode);
		}
		if(font==null)
		{
			font=getFallbackFont();
		}
		if (font == null)
		{
			throw new IllegalStateException("Cannot find any fonts installed on the system.");
		}
		return font;
	}

	/**
	 Find font by name, including font aliases.
	 @return Font2 instance or null.
	 */
	public Font2 findFontByName( String name, int mode)
	{
		if(!Checks.hasText(name))
		{
			return null;
		}
		// The name as given is tried first, so a cached or exact match needs no trimming.
		Font2 font = getFontInstance(name, mode);
		if(font!=null)
		{
			return font;
		}
		// Surrounding spaces and leading '@' are removed, so "@Sans " becomes "Sans". The alias
		// lookup below uses this trimmed form.
		String family = StringUtils2.trimLeftChar(StringUtils2.trim(name), '@');
		if(!Checks.hasText(family))
		{
			return null;
		}
		font = getFontInstance(family, mode);
		if(font!=null)
		{
			return font;
		}
		String[] aliases = (String[])(this.aliases.get(family));
		if(aliases!=null)
		{
			// Aliases are tried in stored order, and the first one that loads wins.
			for ( String alias : aliases)
			{
				font = getFontInstance(alias, mode);
				if(font!=null)
					return font;
			}
		}
		String secondFamily = null;
		// The cases follow the AttributeIndex order: Khmer, Lao, Meiryo, Segoe.
		switch(knownFamilyNames.indexOf(family))
		{
			case 3:
				secondFamily="Segoe UI";
				break;
			case 2:
				secondFamily="Meiryo UI";
				break;
			case 1:
				secondFamily="Lao UI";
				break;
			case 0:
				secondFamily="Khmer UI";
				break;
			default:
				// Drop the last word, e.g. "Arial Bold" -> "Arial".
				int lastIndex=family.lastIndexOf(' ');
				if(lastIndex>=0)
					secondFamily=family.substring(0,0 + lastIndex);
		}
		// A name without a space that is outside the known list leaves secondFamily null. font is
		// then still null, because every earlier match has already returned, so null is returned.
		if (Checks.hasText(secondFamily))
		{
			font = getFontInstance(secondFamily, mode);
		}
		return font;
	}

	public Font2 findDefaultFont( int mode)
	{
		return findFontByName(defaultFamily, mode);
	}

	/**
	 Font settings of the named face (or else the default family) at the given size and style.
	 */
	public FontSettings getFont( String name, float size, int mode)
	{
		return createStyle(name, size, mode, null);
	}

	/**
	 Like getFont, trying the alternate name before the default family.
	 */
	public FontSettings createStyle( String name, float size, int mode, String alternateName)
	{
		Font2 font = findFontByName(name, mode);
		if (font == null && Checks.hasText(alternateName))
		{
			font = findFontByName(alternateName, mode);
		}
		if (font == null)
		{
			font = findDefaultFont(mode);
		}
		// font can still be null here when even the default family is missing, because no fallback
		// font is used.
		return new FontSettings(size, mode, font);
	}

	/**
	 * Returns the first font that can be loaded from any source,
	 * or the embedded font if none can.
	 * @return A font instance.
	 */
	public Font2 getFallbackFont() throws Exception
	{
		synchronized (lock)
		{
		// Entries are tried in source order with mode 0, and the lock is held for the whole scan.
		for ( FontEntry fontEntry : (ArrayList<FontEntry>) getFontEntries())
		{
			Font2 font = getFontInstance(fontEntry.getPostScriptName(), 0);
			if(font!=null)
				return font;
		}
		}
		return getEmbeddedFallback();
	}

	private ArrayList getFontEntries() throws Exception
	{
		// Double-checked: the volatile field is read without the lock, and only the caller that
		// still finds it null under the lock scans the sources.
		if (cachedEntries == null)
		{
			synchronized (lock)
			{
				if(cachedEntries==null)
				{
					cachedEntries=loadFontEntries();
				}
			}
		}
		return cachedEntries;
	}

	private ArrayList loadFontEntries() throws Exception
	{
		ArrayList entries = new ArrayList();
		FontLoader builder = new FontLoader();
		// Each source's items go to FontLoader together with their source, and it appends the
		// entries it finds to the shared list.
		for ( IndexedCollection storage : sources)
		{
			for ( Object item : storage.getEntries())
			{
				builder.collectEntries(entries, (ItemSource) item, storage);
			}
		}
		return entries;
	}

	private Font2 getFontInstance( String name, int mode)
	{
		if(!Checks.hasText(name))
			return null;
		// The cache is keyed by name alone; mode selects a face from the cached family afterwards.
		FontFamily family=(FontFamily)fontCache.get(name);
		if(family==null)
		{
			synchronized (lock)
			{
				family=(FontFamily)fontCache.get(name);
				if(family==null)
				{
					try
					{
					family=createFamily(name);
					fontCache.put(name,family);
					}catch (Exception e)
					{
						// A failed build returns null without caching, so the same name is rebuilt
						// on its next lookup. Returning from here also releases the lock.
						return null;
					}
				}
			}
		}
		return family.findFont(mode,false);
	}

	private FontFamily createFamily( String name) throws Exception
	{
		ArrayList entriesToAdd=findEntries(name);
		return FontFactory.buildFamily(name,FontFactory.selectBest(entriesToAdd));
	}

	private ArrayList findEntries( String name) throws Exception
	{
		ArrayList entries = new ArrayList();

		for ( FontEntry font: (ArrayList<FontEntry>) getFontEntries())
		{
			// Entries are matched against the first name set. The second set is consulted only
			// when nothing matched.
			if(font.getCharMap().containsKey(name))
				ListUtils.addAndGetIndex(entries,font);
		}
		
		if(entries.size()==0)
		{
			// Nothing matched; try the other name set.
			for ( FontEntry font : (ArrayList<FontEntry>) getFontEntries())
			{
				if(font.getGlyphMap().containsKey(name))
					ListUtils.addAndGetIndex(entries,font);
			}
		}
		return entries;
	}

	private static DictStore selectBest( ArrayList entries)
	{
		// Keeps one entry per weight. When two share a weight, better() decides, and the newer
		// entry is passed first.
		DictStore bestFontsByWeight = new DictStore();
		for ( FontEntry entry : (ArrayList<FontEntry>) entries)
		{
			FontEntry candidate = (FontEntry)(bestFontsByWeight.get(entry.getWeight()));
			if(candidate==null)
				bestFontsByWeight.put(entry.getWeight(),entry);
			else
			{
				 entry = better(entry, candidate);
				 bestFontsByWeight.put(entry.getWeight(),entry);
			}
		}
		return bestFontsByWeight;
	}

	private static FontEntry better( FontEntry first, FontEntry other)
	{
		// Prefers larger leading, then bold over non-bold, then upright over italic. On a full tie
		// the first argument wins, which in selectBest is the later entry. Example: of two
		// weight-400 entries with equal leading, one of them italic, the upright one is kept.
		if(first.getLeading()>other.getLeading())
			return first;
		if(other.getLeading()>first.getLeading())
			return other;
		if(first.isBold()&&!other.isBold())
			return first;
		if(other.isBold()&&!first.isBold())
			return other;
		if(!first.isItalic()&&other.isItalic())
			return first;
		if(!other.isItalic()&&first.isItalic())
			return other;
		return first;
	}

	/**
	 Builds a font family from the selected entries.
	 */
	private static FontFamily buildFamily( String name, DictStore fontsByWeight) throws Exception
	{
		FontFamily family = new FontFamily(name);
		// Each kept entry's file is loaded into a face. A load failure propagates, and
		// getFontInstance turns it into a null result.
		for ( FontEntry entry : (Iterable<FontEntry>) fontsByWeight.values())
		{
			FontLoader loader = new FontLoader();
			Font2 face = loader.loadFont(entry.getFile(), entry.getFamilyName());
			family.addFont(face);
		}
		return family;
	}

	private static Font2 loadEmbeddedFont()
	{
		try
		{
			// Reads the bundled resource fully and loads the font from those bytes. The stream is
			// closed even if loading fails, and any failure becomes an unchecked exception.
			ByteSink stream = OsFontConfig.loadResource("Aspose.Resources.Fanwood.otf");
			try
			{
			byte[] buffer=Checks.readAllBytes(stream);
			FontLoader builder = new FontLoader();
			return builder.loadFont(buffer,null);
			} finally
			{
				if(stream!=null)
					stream.close();
			}
		}catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Read by findDefaultFont. It is volatile so reads outside the lock see the latest value.
	 */
	private volatile String defaultFamily;
	/**
	 Gets or sets default font family.
	 It will be used in absence of font specification in input document or if document font is absent on the system.
	 */
	public String getDefaultFamily()
	{
		return defaultFamily;
	}

	public void setDefaultFamily( String value)
	{
		// Null is stored as an empty string.
		defaultFamily = value != null ? value : "";
	}
	private static FontFactory instance;
	/**
	 Gets the shared font factory.
	 */
	public static FontFactory getInstance()
	{
		return instance;
	}
	private Font2 getEmbeddedFallback()
	{
		// Loaded at most once under the lock. Later calls return the stored font without locking.
		if (fallbackFont == null)
		{
			synchronized (lock)
			{
				if (fallbackFont == null)
				{
					fallbackFont = loadEmbeddedFont();
				}
			}
		}
		return fallbackFont;
	}

	/**
	 * Candidate lists shared by several alias registrations on Linux.
	 */
	private static String[] serifFallbacks=new String[]{
			"FreeSerif",
			"Liberation Serif",
			"DejaVu Serif", };
	private static String[] sansFallbacks=new String[]{
			"Garuda",
			"FreeSans",
			"Liberation Sans",
			"DejaVu Sans",};
	private static String[] monoFallbacks=new String[]{
			"FreeMono",
			"Liberation Mono",
			"DejaVu Sans Mono",};

	// Created after the fallback arrays, which registerDefaults() uses.
	static {
			instance=new FontFactory();
	}

	private void registerDefaults()
	{
		// On Linux, common family names map to families expected there. Elsewhere, regional and
		// legacy variants map to their base family. This runs only from the constructor.
		if(OsFontConfig.isLinux()) {
				// Linux
				addAlias("Arial", sansFallbacks);
				addAlias("Charcoal", new String[]{"FreeSerif"});
				addAlias("Comic Sans MS", new String[]{"DejaVu Sans"});
				addAlias("Courier New", monoFallbacks);
				addAlias("Georgia", new String[]{"Norasi"});
				addAlias("Helvetica", new String[]{"FreeSans"});
				addAlias("Lucida Grande", new String[]{"Garuda"});
				addAlias("Lucida Sans Unicode", new String[]{"Garuda"});
				addAlias("Lucida Console", new String[]{"Garuda"});
				addAlias("New York", new String[]{"DejaVu Serif"});
				addAlias("Tahoma", new String[]{"Kalimati"});
				addAlias("Times New Roman", serifFallbacks);
				addAlias("Palatino Linotype", new String[]{"FreeSerif"});
				addAlias("Verdana", new String[]{"DejaVu Sans Mono"});
				addAlias("Trebuchet MS", new String[]{"Garuda"});
				addAlias("Impact", new String[]{"Rekha"});

				addAlias("Arabic Transparent", new String[]{"KacstArt"});
				addAlias("Arial Baltic", sansFallbacks);
				addAlias("Arial CE", sansFallbacks);
				addAlias("Arial Cyr", sansFallbacks);
				addAlias("Arial Greek", sansFallbacks);
				addAlias("Arial TUR", sansFallbacks);
				addAlias("Courier New Baltic", monoFallbacks);
				addAlias("Courier New CE", monoFallbacks);
				addAlias("Courier New Cyr", monoFallbacks);
				addAlias("Courier New Greek", monoFallbacks);
				addAlias("Courier New TUR", monoFallbacks);
				addAlias("Courier", monoFallbacks);
				addAlias("Tahoma Armenian", new String[]{"Garuda"});
				addAlias("Times", serifFallbacks);
				addAlias("Times New Roman Baltic", serifFallbacks);
				addAlias("Times New Roman CE", serifFallbacks);
				addAlias("Times New Roman Cyr", serifFallbacks);
				addAlias("Times New Roman Greek", serifFallbacks);
				addAlias("Times New Roman TUR", serifFallbacks);

				addAlias("Microsoft Sans Serif", new String[]{"DejaVu Sans"});
				addAlias("MS UI Gothic", new String[]{"TakaoPGothic"});
				addAlias("PMingLiU-ExtB", new String[]{"FreeSerif"});
				addAlias("Cambria Math", new String[]{"FreeSerif Italic"});
				addAlias("Calibri", new String[]{"Liberation Sans"});
				addAlias("MS PGothic", new String[]{"TakaoPGothic"});
				addAlias("Arial Unicode MS", new String[]{"TakaoPGothic"});
				addAlias("Microsoft YaHei", new String[]{"MSungGB18030C-Medium"});
		} else {
				addAlias("Arabic Transparent", new String[]{"Arial"});
				addAlias("Arial Baltic", new String[]{"Arial"});
				addAlias("Arial Black", new String[]{"Arial"});
				addAlias("Arial CE", new String[]{"Arial"});
				addAlias("Arial Cyr", new String[]{"Arial"});
				addAlias("Arial Greek", new String[]{"Arial"});
				addAlias("Arial TUR", new String[]{"Arial"});
				addAlias("TakaoPGothic", new String[]{"Arial"});
				addAlias("Courier New Baltic", new String[]{"Courier New"});
				addAlias("Courier New CE", new String[]{"Courier New"});
				addAlias("Courier New Cyr", new String[]{"Courier New"});
				addAlias("Courier New Greek", new String[]{"Courier New"});
				addAlias("Courier New TUR", new String[]{"Courier New"});
				addAlias("Courier", new String[]{"Courier New"});
				addAlias("David Transparent", new String[]{"David"});
				addAlias("FangSong_GB2312", new String[]{"FangSong"});
				addAlias("Fixed Miriam Transparent", new String[]{"Miriam Fixed"});
				addAlias("Helvetica", new String[]{"Arial"});
				addAlias("KaiTi_GB2312", new String[]{"KaiTi"});
				addAlias("Miriam Transparent", new String[]{"Miriam"});
				addAlias("MS Shell Dlg", new String[]{"Microsoft Sans Serif"});
				addAlias("MS Shell Dlg 2", new String[]{"Tahoma"});
				addAlias("Rod Transparent", new String[]{"Rod"});
				addAlias("Tahoma Armenian", new String[]{"Tahoma"});
				addAlias("Times", new String[]{"Times New Roman"});
				addAlias("Times New Roman Baltic", new String[]{"Times New Roman"});
				addAlias("Times New Roman CE", new String[]{"Times New Roman"});
				addAlias("Times New Roman Cyr", new String[]{"Times New Roman"});
				addAlias("Times New Roman Greek", new String[]{"Times New Roman"});
				addAlias("Times New Roman TUR", new String[]{"Times New Roman"});
		}
	}

	private FontCache aliases;

	private static String[] mergeArrays( String[] primary, String[] secondary)
	{
		// Keeps order, with primary first, and drops duplicates: ["A","B"] and ["B","C"] give
		// ["A","B","C"].
		ArrayList mergedList = new ArrayList(primary.length + secondary.length);
		for ( String item1 : primary)
		{
			if(!mergedList.contains(item1))
				ListUtils.addAndGetIndex(mergedList,item1);
		}
		for ( String item : secondary)
		{
			if(!mergedList.contains(item))
				ListUtils.addAndGetIndex(mergedList,item);
		}
		return (String[])ListUtils.toTypedArray(mergedList,String.class);
	}
	public void addAlias(String name, String... fonts)
	{
		// A null or empty list changes nothing. A name with no entry or an empty one takes the
		// list as given; otherwise the list is merged after the existing aliases.
		if(fonts==null||fonts.length==0)
			return;
		synchronized (lock)
		{
			String[] value=(String[])aliases.get(name);
			if(value==null||value.length==0)
			{
				aliases.put(name,fonts);
			}
			else
			{
				String[] newValue=mergeArrays(value,fonts);
				aliases.put(name,newValue);
			}
		}
	}

	public void removeAlias(String name, String... fonts)
	{
		synchronized (lock)
		{
			// With no fonts named, the whole alias entry is removed. Otherwise only the named
			// fonts are filtered out, which can leave an empty array that lookups and addAlias
			// treat like no aliases.
			if(fonts==null||fonts.length==0)
			{
				aliases.remove(name);
				return;
			}
			String[] value=(String[])aliases.get(name);
			if(value==null)
				return;
			ArrayList toRemove = new ArrayList(fonts.length);
			for ( String font : fonts)
			{
				toRemove.add(font);
			}
			ArrayList remaining = new ArrayList(value.length);
			for ( String item : value)
			{
				if(!toRemove.contains(item))
					ListUtils.addAndGetIndex(remaining,item);
			}
			aliases.put(name,(String[])ListUtils.toTypedArray(remaining,String.class));
		}
	}

	public String[] getAliases(String name)
	{
		synchronized (lock)
		{
			return (String[])aliases.get(name);
		}
	}

	private static final AttributeIndex knownFamilyNames =new AttributeIndex("Khmer", "Lao", "Meiryo", "Segoe");

}
