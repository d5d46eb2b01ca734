package imaging;

import java.util.ArrayList;

/**
 * An item that hands out its selectable parts with a map mode and a clamp mode.
 */
interface Scrollable
{
	ArrayList getSelectables();

	int getMapMode();

	int getClampMode();
}
