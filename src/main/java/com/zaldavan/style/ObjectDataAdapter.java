/*
 * Exposes the picture data of a container's DrawingML node through TextBinding. It reads and
 * writes the alternate paint of a ShapeProperties4 found on that node, either a picture node's
 * blip or a fillable element's fill. The getters and setUrl act only on properties already present
 * and otherwise return null or do nothing. setData creates the properties first, then copies the
 * bytes through ImageResource.normalizeBytes into property 4102 of an image fallback.
 */
package com.zaldavan.style;

import imaging.Cast;

class ObjectDataAdapter implements TextBinding
{
	private Container owner;

	public ObjectDataAdapter(Container owner)
	{
		this.owner = owner;
	}

	@Override
	public String getUrl()
	{
		ShapeProperties4 properties = findExisting();
		if (properties == null)
		{
			return null;
		}

		return properties.getAltPaint().getFilePath();
	}

	@Override
	public void setUrl(String value)
	{
		ShapeProperties4 properties = findExisting();
		if (properties == null)
		{
			return;
		}

		properties.getAltPaint().setFilePath(value);
	}

	@Override
	public byte[] getData()
	{
		ShapeProperties4 properties = findExisting();
		if (properties == null)
		{
			return null;
		}

		return properties.getAltPaint().getRawData();
	}

	@Override
	public void setData(byte[] value)
		throws Exception
	{
		ShapeProperties4 properties = findOrCreate();
		if (properties != null)
		{
			properties.getAltPaint().setRawData(value);
		}

		// The fallback is updated even when no properties could be found or created.
		if (owner.getFallback() != null && owner.getFallback().isImage())
		{
			owner.getFallback().setProperty(4102, ImageResource.normalizeBytes(value));
		}
	}

	private ShapeProperties4 findExisting()
	{
		// A picture node takes precedence; a fillable element's fill counts only when the cast to
		// ShapeProperties4 succeeds.
		PictureNode provider = Cast.cast(owner.getDmlNode(), PictureNode.class);
		if (provider != null)
		{
			return provider.getBlip();
		}

		FillableElement fillable = Cast.cast(owner.getDmlNode(), FillableElement.class);
		if (fillable != null)
		{
			return Cast.cast(fillable.getFill(), ShapeProperties4.class);
		}

		return null;
	}

	private ShapeProperties4 findOrCreate()
	{
		ShapeProperties4 properties = findExisting();
		if (properties != null)
		{
			return properties;
		}

		PictureNode provider = Cast.cast(owner.getDmlNode(), PictureNode.class);
		if (provider != null)
		{
			provider.setBlip(new ShapeProperties4());
		}

		// If the node is both kinds, both get fresh properties, and the final lookup returns the
		// picture's.
		FillableElement fillable = Cast.cast(owner.getDmlNode(), FillableElement.class);
		if (fillable != null)
		{
			fillable.setFill(new ShapeProperties4());
		}

		return findExisting();
	}
}
