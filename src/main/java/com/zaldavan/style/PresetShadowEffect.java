package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Renders a preset shadow as a composition of one or two shadow layers.
 */
class PresetShadowEffect extends BaseEffectRenderer {

	private PointStyle preset;

	/**
	 * Constructs presets render component for
	 * the specified context at a target scale.
	 * 
	 * @param preset
	 *            Preset set
	 * @param context
	 *            Rendering context of the component
	 * @param scale
	 *            Scale of the component
	 */
	public PresetShadowEffect(PointStyle preset, RenderContext3 context, int scale) {
		super(context, scale);
		this.preset = preset;
	}

	/** {@inheritDoc} */
	@Override
	public imaging.Descriptor apply(imaging.Descriptor image) throws Exception {

		// The stack is last-in-first-out, so a second layer is appended first and the primary
		// layer last.
		java.util.Stack stack = buildShadowLayers();
		imaging.Descriptor result = new imaging.Descriptor();

		// Render the layers in reverse order of creation
		while (stack.size() > 0) {

			ArcStyle params = (ArcStyle) stack.pop();

			ShapeFillStep filter = new ShapeFillStep(params, this.context,
				scale);
			// Every layer is applied to the same input image.
			result.add(filter.apply(image));

		}

		return result;

	}

	/** Builds the shadow layers for the preset type. */
	private java.util.Stack buildShadowLayers() throws Exception {

		ArcStyle shadowGeometry = new ArcStyle();
		shadowGeometry.setOutline(preset.getColor());
		shadowGeometry.setRotation(preset.getDirection());
		shadowGeometry.setOuterRadius(preset.getDistance());

		java.util.Stack r = new java.util.Stack();
		r.push(shadowGeometry);

		// Unlisted types keep only colour, direction and distance, with all other ArcStyle
		// defaults.
		switch (preset.getPresetType()) {

			case 1 :
				shadowGeometry.setEdgeType(8);
				shadowGeometry.setScaleX(1.25);
				shadowGeometry.setScaleY(1.25);
				break;
			case 2 :
			case 13 :
				shadowGeometry.setEdgeType(7);
				shadowGeometry.setTiltX(Angle.of(40.89));
				shadowGeometry.setScaleY(0.5);
				break;
			case 3 :
			case 14 :
				shadowGeometry.setEdgeType(7);
				shadowGeometry.setTiltX(Angle.of(-40.89));
				shadowGeometry.setScaleY(0.5);
				break;
			case 4 : {
				// Second layer with a lighter colour at double distance
				ArcStyle shadowGeometry2 = new ArcStyle();
				// Pushed before it is configured; the stack holds the same object, so the setters
				// below still take effect.
				r.push(shadowGeometry2);
				shadowGeometry2.setOutline(createShadowColor());
				shadowGeometry2
					.setRotation(preset.getDirection());
				// e.g. a distance of 5 gives 10 for the second layer.
				shadowGeometry2.setOuterRadius(2.0 * preset
					.getDistance());
				break;
			}
			case 6 :
			case 17 :
				shadowGeometry.setEdgeType(7);
				shadowGeometry.setTiltX(Angle.of(40.89));
				// A negative scale mirrors the shadow as well as halving it.
				shadowGeometry.setScaleY(-0.5);
				break;
			case 7 :
			case 18 :
				shadowGeometry.setEdgeType(7);
				shadowGeometry.setTiltX(Angle.of(-40.89));
				shadowGeometry.setScaleY(-0.5);
				break;
			case 8 :
			case 9 : {
				// Second layer with a lighter colour in the opposite direction
				ArcStyle shadowGeometry3 = new ArcStyle();
				r.push(shadowGeometry3);
				shadowGeometry3.setOutline(createShadowColor());
				// The angle is not wrapped, e.g. 270 becomes 450.
				shadowGeometry3
					.setRotation(Angle.of(preset
						.getDirection().toDegrees() + 180.0));
				shadowGeometry3.setOuterRadius(preset.getDistance());
				break;
			}
			case 10 :
				shadowGeometry.setEdgeType(7);
				shadowGeometry.setScaleY(0.5);
				break;
			case 12 :
				shadowGeometry.setEdgeType(7);
				shadowGeometry.setScaleY(-1.0);
				break;
			case 19 :
				shadowGeometry.setEdgeType(0);
				shadowGeometry.setScaleX(0.75);
				shadowGeometry.setScaleY(0.75);
				break;

			default : {
			}
		}
		return r;

	}

	/**
	 * Creates a lighter copy of the preset colour: each channel is increased
	 * by 102, and the colour transforms are copied.
	 */
	private FillSource createShadowColor() throws Exception {
		imaging.ArgbColor extent = preset.getColor().resolve(
			this.context.getTheme(), null);
		// Each channel is raised and capped, e.g. 200 gives 255 and 100 gives 202, stored in
		// linear light as scrgbClr holds it (202 about 0.590).
		int red = Math.min(255, extent.red() + 0x66);
		int green = Math.min(255, extent.green() + 0x66);
		int blue = Math.min(255, extent.blue() + 0x66);
		RgbColor ft = new RgbColor();
		ft.setRed(imaging.SrgbConverter.toLinear(red));
		ft.setGreen(imaging.SrgbConverter.toLinear(green));
		ft.setBlue(imaging.SrgbConverter.toLinear(blue));
		// The preset's colour transforms are copied onto the lightened colour, so they apply to it
		// as well.
		for (PathItem e : (ArrayList<PathItem>) preset.getColor().getChildren()) {
			imaging.ListUtils
				.add(ft
					.getChildren(), e);
		}
		return ft;
	}

}
