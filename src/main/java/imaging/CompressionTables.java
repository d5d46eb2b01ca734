/*
 * Builds the starting state for a compressor: three splay trees and a 7168-byte window. The symbol
 * layout comes from maxValue. computeConstants must run before initMainTree, because the main
 * tree's size and its seeded symbols come from baseSymbol.
 */
package imaging;

class CompressionTables
{
	private int maxValue;
	/**
	 * The getters return these arrays and trees themselves, so changes made through one getter are
	 * seen by every user of this instance.
	 */
	private int baseSymbol;
	private int repSymbol1;
	private int repSymbol2;
	private int symbolCount;
	private byte[] window;
	private SplayTree lowTree, highTree, mainTree;
	

	public CompressionTables(int maxValue)
	{
		this.maxValue = maxValue;
		this.computeConstants();
		this.initLowTree();
		this.initHighTree();
		this.initMainTree();
		this.initWindow();
	}
	
	/**
	 * Finds the smallest i of at least 1 with 8^i >= maxValue. Example: for maxValue 100, 8 and 64
	 * are too small and 512 fits, so i is 3, giving base 280, repeats 281 and 282, and 283
	 * symbols.
	 */
	private void computeConstants()
	{
		int i = 1;
		long highBase = 1 + (1 << 3*i) - 1;
		while (highBase < this.maxValue)
		{
			i++;
			highBase = 1 + (1 << 3*i) - 1;
		}
		
		this.baseSymbol = 256 + 8*i;
	    this.repSymbol1 = this.baseSymbol+1;
	    this.repSymbol2 = this.repSymbol1+1;
		this.symbolCount = this.repSymbol2+1;
	}
	
	private void initLowTree()
	{
		this.lowTree = new SplayTree(8);
		// Touches each of the 8 symbols twice, in order 0 to 7. initHighTree seeds its tree the
		// same way.
		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				this.lowTree.touch(j);
			}
		}
	}
	
	private void initHighTree()
	{
		this.highTree = new SplayTree(8);
		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				this.highTree.touch(j);
			}
		}
	}
	
	private void initMainTree()
	{
		this.mainTree = new SplayTree(this.symbolCount);
		// Symbols 256 and 257 are touched once, the base symbol 12 times and the first repeat
		// symbol 6 times. The second repeat symbol is never touched.
		this.mainTree.touch(256);
		this.mainTree.touch(257);
		for (int i = 0; i < 12; i++)
		{
			this.mainTree.touch(this.baseSymbol);
		}
		
		for (int i = 0; i < 6; i++)
		{
			this.mainTree.touch(this.repSymbol1);
		}	
	}
	
	/**
	 * Fills all 7168 bytes exactly. The loop below writes 32 * 96 = 3072 pairs, which is 6144
	 * bytes, and the loop after it writes each byte value 0 to 255 four times, which is 1024
	 * bytes.
	 */
	private void initWindow()
	{
		this.window = new byte[7168];
		int index = 0;
		byte max = (byte)32;
		byte min = (byte)96;
		byte i = 0;
		byte j = 0;
		for (i = 0; (i & 0xFFFF) < max; i++)
		{
			for (j = 0; (j & 0xFFFF) < min; j++)
			{
				this.window[index++] = i;
				this.window[index++] = j;
			}
		}
		
		for (int k = 0; k < 256; k++)
		{
			this.window[index++] = (byte)k;
			this.window[index++] = (byte)k;
			this.window[index++] = (byte)k;
			this.window[index++] = (byte)k;
		}
	}
	
	public byte[] getWindow()
	{
	    return this.window;
	}
	
	public SplayTree getLowTree()
	{
	    return this.lowTree;
	}
	
	public SplayTree getHighTree()
	{
	    return this.highTree;
	}
	
	public SplayTree getMainTree()
	{
	    return this.mainTree;
	}
	
	public int getBaseSymbol()
	{
	    return this.baseSymbol;
	}
	
	public int getRepSymbol1()
	{
	    return repSymbol1;
	}
	
	public int getRepSymbol2()
	{
	    return repSymbol2;
	}
}
