package imaging;

import java.util.ArrayList;

/**
 * Source that exposes every file of a folder, and of its subfolders when asked, as its entries.
 */
public class WordList extends IndexedCollection {
	private String text;
	private boolean splitWords;

	/**
	 * The folder path.
	 */
	public String getText()
	{
		return this.text;
	}

	/**
	 * Whether subfolders are scanned too.
	 */
	public boolean isSplitWords()
	{
		return this.splitWords;
	}

	/**
	 * The folder path is kept in text and the subfolder flag in splitWords.
	 */
	public WordList(String folderPath, boolean scanSubfolders, int id)
	{
		super(id);
		this.text = folderPath;
		this.splitWords = scanSubfolders;
	}

	@Override
	ArrayList getEntries()
	{
		// A new list on each call; a missing folder gives no entries.
		ArrayList list = new ArrayList();
		// Each file becomes a FileEntry, in the order Checks.listFiles yields them.
		for (String file : Checks.listFiles(this.text, this.splitWords))
			ListUtils.addAndGetIndex(list, new FileEntry(file));
		return list;
	}
}
