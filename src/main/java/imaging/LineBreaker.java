package imaging;

import java.util.ArrayList;

/**
 * Breaks a list of laid-out runs into lines no wider than the measure gives for each line.
 */
public interface LineBreaker {

	/**
	 * The lists are raw, so their element types are not checked at compile time.
	 */
	ArrayList breakLines(ArrayList runs, Measurable measurable) throws Exception;
}
