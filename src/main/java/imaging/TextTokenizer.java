/*
 * Splits text into runs of code points of one category: space or tab, carriage return or line
 * feed, wide script, or any other word character. setText primes a cursor, and each advance
 * collects one run into the current token and records its category.
 */
package imaging;

class TextTokenizer
{
  public void setText(String newValue)
  {
    // Null is treated as an empty string.
    if (newValue == null)
    {
      newValue = "";
    }
  
    this.tokenizer = new IteratorCursor(new CodePointIterator(newValue));
    // The cursor is moved onto the first code point here, so advance can read current at once; the
    // result says whether any token remains.
    this.hasMoreTokens = this.tokenizer.advance();
  }
  
  /**
   * Advances to the next token.
   * @return True when another token is available
   */
  public boolean advance()
  {
    if (!this.hasMoreTokens)
    {
      return false;
    }
    
    boolean isTokenStart = true;
    StringBuilder token = new StringBuilder();
    
    do
    {
    int cpCodePoint = ((Integer) this.tokenizer.current()).intValue();
    int cpCategory = categorize(cpCodePoint);
    
    if (isTokenStart)
    {
      isTokenStart = false;
      this.lastCategory = cpCategory;
    }
    
    // The code point that changes category is left current, so the next advance starts its token
    // with it: "ab  c" gives "ab", "  ", "c".
    if (cpCategory != this.lastCategory)
    {
      this.text = token.toString();
      return true;
    }
    
    TextBuilders.appendIfNotNull(token, CodePointUtil.fromCodePoint(cpCodePoint));
    }
    while (this.tokenizer.advance());
    
    this.text = token.toString();
    this.hasMoreTokens = false;
    return true;
  }

  @Override
  public String toString()
  {
    return this.getToken();
  }

  private static boolean isNewline(int cp)
  {
    return cp == '\n' || cp == '\r';
  }

  private static boolean isSpace(int cp)
  {
    return cp == ' ' || cp == '\t';
  }

  private static int categorize(int cp)
  {
    if (isSpace(cp))
    {
      return SPACE_TOKEN;
    }
    
    else if (isNewline(cp))
    {
      return NEWLINE_TOKEN;
    }
    
    else if (CharClass2.isWideScript((char) cp))
    {
      return FULL_WIDTH_WORD_TOKEN;
    }
  
    return WORD_TOKEN;
  }
  
  public String getToken()
  {
    return this.text;
  }
  
  public int getCategory()
  {
    return this.lastCategory;
  }
  
  private String text;
  private int lastCategory;
  private IteratorCursor tokenizer;
  private boolean hasMoreTokens;
  
  private static final int WORD_TOKEN = 0;
  private static final int SPACE_TOKEN = 1;
  private static final int NEWLINE_TOKEN = 2;
  private static final int FULL_WIDTH_WORD_TOKEN = 3;
}
