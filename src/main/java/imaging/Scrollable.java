package imaging;

import java.util.ArrayList;

/**
 * An item that hands out its selectable parts with a map mode.
 */
interface Scrollable
{
	/**
	 * A raw list; callers cast its entries.
	 */
	ArrayList getSelectables();

	int getMapMode();
}
