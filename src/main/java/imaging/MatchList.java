/*
 * Keeps RegexMatch results in the order they are added; only code in this package can add, and
 * callers read them by index or by iteration.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchList implements Iterable<RegexMatch> {
	private ArrayList<RegexMatch> matches;

	public MatchList() {
		matches = new ArrayList<RegexMatch>();
	}

	void add(RegexMatch match) {
		matches.add(match);
	}

	public int size() {
		return matches.size();
	}

	public RegexMatch get(int index) {
		return matches.get(index);
	}

	@Override
	public Iterator<RegexMatch> iterator() {
		return matches.iterator();
	}
}
