package app.text.split;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helpers that split names and paths into a key/value pair, plus a 7-bit ASCII check on a stream.
 */
public class NameSplitter {
	/** 
	 * Filename Delimiter
	 */
	private static final String FILENAME_DELIMITER=".";
	
	/**
	 * This method gives back a <code>Map.Entry</code> object 
	 * with a key and a value: the name is split at its last
	 * delimiter.
	 * @param name Name
	 * @return Map.Entry object
	 */
	public static Map.Entry splitLastDot(String name) {
		String filePath=null;
		String fileName="";
		
		// StringTokenizer drops empty tokens, so "a..b" gives two tokens and leading or trailing
		// dots vanish; a name like ".txt" yields one token and is returned whole.
		StringTokenizer st=new StringTokenizer(name,FILENAME_DELIMITER);
		int elementCount=st.countTokens();

		// For "a.b.c" the loop rebuilds "a.b" as the key and leaves "c" for the value.
		if (elementCount > 1) {
  			// More than one Element
  			StringBuffer sb=new StringBuffer();
  			while (elementCount > 1) {
  				// Append all elements except the last one
    			elementCount--;
  				sb.append(st.nextToken());
  				if (elementCount > 1) {
  					// Not the last element, append delimeter
  					sb.append(FILENAME_DELIMITER);
  				}
  			} 
  			filePath=sb.toString();
  			// Exactly one token remains here, because the loop stops once the count reaches one.
  			fileName=st.nextToken();
  		} else {
  			// only Filename give back
  			filePath=name;
  		}	
		return new AbstractMap.SimpleEntry(filePath,fileName);
	}

	/** 
	 * This method gives back a <code>Map.Entry</code> object 
	 * with a key and a value. The key is the path where the
	 * file is located. Value is the last element of the
	 * path.
	 * <p>
	 * Example:
	 * <ul>
	 * 	<li>D:\image.jpg: Key=D:\ Value=image.jpg
	 * <li> test\img\mypic.jpg Key=test\img\ Value=mypic.jpg
	 * </ul>
	 * @param  path Path
	 * @return Map.Entry object
	 */
	public static Map.Entry splitPath(String path) {
		String filePath="";
		String fileName="";
		// The platform separator is used, so a path written with the other platform's separator is
		// seen as a single token.
		String delim=System.getProperty("file.separator");

		StringTokenizer st=new StringTokenizer(path, delim);
		int elementCount=st.countTokens();

		switch (elementCount) {
		// A path made only of separators, or an empty one, resolves to the current directory with
		// no file name.
		case 0:
	  		File f=new File(".");
		  	filePath=f.getAbsolutePath();
		  	break;
		case 1:
		  	String token=st.nextToken();
		  	f=new File(path);
		  	File f2=new File(path);
		  
		  	// Covers Filename case
		  	if (f2.isDirectory()) {
		    	filePath = f.getAbsolutePath();
		  	} else {
		    	//	File has just a filename Use root or curr. path
		    	fileName=token;
		    	f=new File(path.startsWith(delim) ? delim : ".");
		    	filePath=f.getAbsolutePath();
		  	}
		  	break;
		default:
		  	StringBuffer sb=new StringBuffer();
		  	if (path.startsWith(delim)) {
		  		sb.append(delim);
		  	}

		  	while (st.hasMoreElements()) {
		    	String newElement = st.nextToken();

				if (st.hasMoreTokens()) {
					// More elements are following
					sb.append(newElement);
					// A leading separator is dropped by the tokenizer, so it is added before the
					// loop.
					sb.append(delim);
				} else {
					// Last token extract Filename
					f2=new File(path);
					// The file system is checked for the full path, so a file that does not exist
					// yet keeps its last element in the path.
					if (f2.isFile()) {
						// It was really a filename
						fileName=newElement;
					} else {
						// The path is not a file, the last element belongs to the path
						sb.append(newElement);
					}

					continue;
				}
		  	}
		  	filePath=sb.toString();
		}

	// Return the path and filename;
    return new AbstractMap.SimpleEntry(filePath,fileName);
	}

	/** 
	 * This method checks if the InputStream contains only
	 * 7bit ASCII Code.
	 * @param  in InputStream
	 * @return <code>true</code> if InputStream is 7bit ASCII Code OK else <code>false</code>.
	 */
	public static boolean isAscii(InputStream in) throws IOException {
	    // ASCII Only has 7 Bit, all > 7Bit are False
	    int input=-1;
	    boolean isAscii=true;

	    do {
	    	// read() returns 0..255 or -1 at end of stream, so any byte above 127 ends the scan
	    	// early; the stream is left partly read and is not closed.
	    	input=in.read();
	      
	      	if (input > 127) { // 7Bit Value is 127
				isAscii=false; // Read 8Bit Value Error!
				break;
	      	}
 		} while (input != -1); // Until End
	
		return isAscii;
	}
}
