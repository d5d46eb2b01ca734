/*
 * Holds master pages in read order; findByName returns the first whose name matches, or null.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import java.util.ArrayList;

class MasterPageList extends ArrayList<MasterPageContext>
{
	MasterPageContext findByName(String name)
	{
		for (MasterPageContext master : this)
		{
			if (StringUtils2.equals(master.getName(), name))
			{
				return master;
			}
		}
		return null;
	}
}
