package app.text.split;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Every method is static, so no instance is needed.
 */
public class PrefixSplitter {
	private static PrefixSplitter instance=null;
	
	/** 
	 * Constructor
	 */
	private PrefixSplitter() {}
	
	/**
	 * This method checks if the given string starts with
	 * the given prefix and splits it in two results
	 * and returns the prefix and the rest of the name
	 * after the length of the prefix. Otherwise two empty
	 * strings will be returned in a tab stops element instance.
	 * @param prefix Prefix
	 * @param  name Name
	 * @return <code>TabStopsElement</code>
	 */
	public static Map.Entry splitPrefix(String prefix, String name) {
  		String prefixStr=null;
  		String value=null;

  		// Compare Strings
  		if (name.indexOf(prefix) == 0) {
   			prefixStr=prefix;
    		value=name.substring(prefix.length());
  		} else {
    		// Empty strings rather than null tell the caller that no match was found.
    		prefixStr="";
    		value="";
  		}

  		return new AbstractMap.SimpleEntry(prefixStr,value);
	}
}
