/*
 * Adapts an item list to a text binding: item 4104 holds the URL string and item 4102 holds the
 * raw bytes.
 */
package com.zaldavan.style;

import imaging.Checks;

class ImageDataHolder implements TextBinding
{
	private ItemList target;

	ImageDataHolder(ItemList source)
	{
		this.target = source;
	}

	@Override
	public String getUrl()
	{
		return (String)this.target.takeItemAt(4104);
	}

	@Override
	public void setUrl(String url)
	{
		Checks.checkNotNull((Object)url, "value");
		this.target.setItemAt(4104, url);
	}

	@Override
	public byte[] getData()
	{
		return (byte[])this.target.takeItemAt(4102);
	}

	@Override
	public void setData(byte[] data)
	{
		// Null or empty data removes item 4102 instead of storing an empty array.
		if (data != null && data.length != 0)
		{
			this.target.setItemAt(4102, data);
		}
		else
		{
			this.target.removeItemAt(4102);
		}

	}
}
