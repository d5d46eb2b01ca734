package imaging;

import java.util.ArrayList;

/**
 * The properties of an OLE property set section, in stream order.
 */
public class PropertyList extends ArrayList<PropertyItem>
{
}
