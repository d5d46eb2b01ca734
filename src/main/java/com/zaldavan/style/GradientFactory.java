package com.zaldavan.style;

import com.zaldavan.style.UnitConverter;
import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.ColorStop;
import imaging.CurveMath2;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.GradientBase;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.ImageObject;
import imaging.Matrix;
import imaging.MathUtil;
import imaging.Path;
import imaging.PathStartOp;
import imaging.RectangleShape;
import imaging.TextureBrushObject;

class GradientFactory {
    private static ArgbColor scaleAlpha(ArgbColor color, double alphaFactor) {
        // A colour whose alpha is not 255 keeps it; only opaque colours take the factor, e.g. 0.5
        // gives (int) 127.5 = 127.
        int alpha = color.alpha() != 255 ? color.alpha() : (int) (255.0D * alphaFactor);
        return new ArgbColor(alpha, color);
    }

    static Drawable3 solidPaint(ArgbColor color, double alphaFactor) {
        return new ColorBrush(scaleAlpha(color, alphaFactor));
    }

    static Drawable3 createImagePaint(byte[] data1, byte[] data2, ArgbColor color1, ArgbColor color2) {
        // With no second pattern the first is used, and with neither a solid brush of color1 is
        // returned.
        if (data2 == null) {
            data2 = data1;
        }

        if (data2 == null) {
            return solidPaint(color1, 1.0D);
        } else {
            ImageObject t = new ImageObject(data2, 0);
            // The palette puts white and black next to the two fill colours; the image is then
            // scaled to three quarters.
            ArgbColor[] argbColors = new ArgbColor[]{ArgbColor.WHITE, color1, ArgbColor.BLACK, color2};
            t.setPalette(argbColors);
            t.getTransform().scale(0.75F, 0.75F, 0);
            return t;
        }
    }

    static Drawable3 createBitmapPaint(ShapeFillAdapter t, byte[] data, ViewTransform transform,
                                       boolean gradient) throws Exception {
        if (data == null) {
            data = t.getFillData();
        }

        if (data == null) {
            return solidPaint(t.getBackColorValue(), t.getOpacityLevel());
        } else {
            // In gradient mode the image loads with flag 0 and is scaled by its resolution;
            // otherwise it loads with flag 4 and the view transform fits it to the image area.
            ImageObject t1 = new ImageObject(data, gradient ? 0 : 4);
            t1.setThreshold((float) t.getOpacityLevel());
            if (gradient) {
                applyBitmapScale(t1);
            } else {
                t1.setTransform(transform.buildMatrix(ImageFormats.readInfo(data).getArea(), t.isGradient()));
            }

            return t1;
        }
    }

    private static void applyBitmapScale(ImageObject t) throws Exception {
        ImageFrame rs1 = ImageFormats.readInfo(t.getData());
        // Converts resolution to points as 72 divided by the stored scale, e.g. a scale of 144
        // gives 0.5.
        float f = (float) (72.0D / rs1.getScaleY());
        float f1 = (float) (72.0D / rs1.getScaleY());
        t.getTransform().scale(f, f1, 1);
    }

    private static boolean isSolidFill(ShapeFillAdapter t) {
        // A fill counts as solid only if it has no stop list, equal fore and back colours, and
        // equal opacity and rotation values.
        return hasNoImage(t)
                && t.getBackColorValue().getArgb() == t.getForeColorValue().getArgb()
                && t.getOpacityLevel() == t.getRotation();
    }

    private static boolean hasNoImage(ShapeFillAdapter t) {
        return t.getGradientStops() == null || t.getGradientStops().length == 0;
    }

    static Drawable3 buildPaint(Block block, Path fillPath, long style) {
        ShapeFillAdapter t = block.getShapeFill();
        if (isSolidFill(t)) {
            return solidPaint(t.getBackColorValue(), t.getOpacityLevel());
        } else {
            TextureBrushObject x = new TextureBrushObject(fillPath, style);
            addGradient(block, x);
            return x;
        }
    }

    private static void addGradient(Block block, GradientBase vm1) {
        if (hasNoImage(block.getShapeFill())) {
            addTwoColorGradient(block, vm1);
        } else {
            addMultiStopGradient(block, vm1);
        }

    }

    private static void addTwoColorGradient(Block block, GradientBase vm1) {
        ShapeFillAdapter t = block.getShapeFill();
        ArgbColor vs1 = t.getBackColorValue();
        // Only the fore colour goes through the colour effects; each end then takes its own alpha
        // factor.
        ArgbColor vs2 = ColorEffects.applyColorEffect(t.getForeColorValue(), block);
        ArgbColor vs3 = scaleAlpha(vs1, t.getOpacityLevel());
        ArgbColor vs4 = scaleAlpha(vs2, t.getRotation());
        // Six stops sit at steps of 0.2; the four inner colours come from interpolateColor, which
        // bends each channel rather than blending in a straight line.
        vm1.setStops(applyGradientAdjust(new ColorStop[]{new ColorStop(vs3, 0.0F),
                new ColorStop(interpolateColor(vs3, vs4, 0.2F), 0.2F),
                new ColorStop(interpolateColor(vs3, vs4, 0.4F), 0.4F),
                new ColorStop(interpolateColor(vs3, vs4, 0.6F), 0.6F),
                new ColorStop(interpolateColor(vs3, vs4, 0.8F), 0.8F),
                new ColorStop(vs4, 1.0F)}, t));
    }

    private static ArgbColor interpolateColor(ArgbColor vs1, ArgbColor vs2, float f) {
        // The position is clamped to 0..1 and each channel is interpolated on its own.
        float f1 = MathUtil.clamp(f, 0.0F, 1.0F);
        return new ArgbColor(interpolateChannel(vs1.alpha(), vs2.alpha(), f1),
                interpolateChannel(vs1.red(), vs2.red(), f1),
                interpolateChannel(vs1.green(), vs2.green(), f1),
                interpolateChannel(vs1.blue(), vs2.blue(), f1));
    }

    private static int interpolateChannel(int from, int to, float t) {
        if (to == from) {
            return from;
        }

        // The position is pushed 0.1 away from a pivot, which moves from 0.5 by (from - to)/765.
        // Example: from 0 to 255 at 0.2 gives pivot 0.5 - 255/765 = 0.1667; 0.2 is above it, so
        // the factor is 0.3 and the result is (int) 76.5 = 76.
        return (int) ((float) from + (float) (to - from) * (t + Math.signum(t - (0.5F + (float) (from - to) / 765.0F)) * 0.1F));
    }

    private static void addMultiStopGradient(Block block, GradientBase vm1) {
        ShapeFillAdapter t = block.getShapeFill();
        LabeledValue[] us = t.getGradientStops();
        int length = us.length;
        ColorStop[] vjs = new ColorStop[length];
        for (int i = 0; i < length; ++i) {
            // Positions become fractions through UnitConverter. The alpha factor runs linearly
            // from the rotation value at 0 to the opacity value at 1. The list is non-empty here,
            // because addGradient takes this path only when stops exist.
            double count = (float) UnitConverter.toFraction(us[i].count);
            double alpha = t.getRotation()
                    + (t.getOpacityLevel() - t.getRotation()) * count;
            ArgbColor vs1 = scaleAlpha(us[i].styleRef, alpha);
            vjs[i] = new ColorStop(vs1, (float) count);
        }

        int length1 = vjs.length;
        // If the stops do not reach 0 or 1, the end colour is repeated at that end, so stops at
        // 0.3 and 0.7 become four stops at 0, 0.3, 0.7 and 1.
        if (vjs[0].getPosition() > 0.0F) {
            ++length1;
        }

        if (vjs[vjs.length - 1].getPosition() < 1.0F) {
            ++length1;
        }

        ColorStop[] vjs1 = vjs;
        if (length1 > vjs.length) {
            vjs1 = new ColorStop[length1];
            int i = 0;

            if (vjs[0].getPosition() > 0.0F) {
                vjs1[0] = new ColorStop(vjs[0].getColor(), 0.0F);
                ++i;
            }

            System.arraycopy(vjs, 0, vjs1, i, vjs.length);
            if (vjs[vjs.length - 1].getPosition() < 1.0F) {
                vjs1[length1 - 1] = new ColorStop(vjs[vjs.length - 1].getColor(), 1.0F);
            }
        }

        vm1.setStops(applyGradientAdjust(vjs1, t));
    }

    private static ColorStop[] applyGradientAdjust(ColorStop[] stops, ShapeFillAdapter t) {
        float f = t.getPatternType();
        // A flipped fill shifts the value by 100 across zero, e.g. 50 becomes -50, and -30 or 0
        // become 70 or 100.
        if (isFlipped(t)) {
            f = f > 0.0F ? f - 100.0F : f + 100.0F;
        }

        if (f == 0.0F) {
            return stops;
        } else {
            int length = stops.length;
            ColorStop[] vjs1;
            int i;
            // At 100 the stops are mirrored: their order is reversed and each position p becomes 1
            // - p.
            if (f == 100.0F) {
                vjs1 = new ColorStop[stops.length];

                for (i = 0; i < length; ++i) {
                    vjs1[length - 1 - i] = new ColorStop(stops[i].getColor(), 1.0F - stops[i].getPosition());
                }

                return vjs1;
            } else {
                // Any other value doubles the stops into a band that returns to its start colour.
                // With 50 and stops c0 at 0 and c1 at 1, the result is c0 at 0, c1 at 0.5, c1 at
                // 0.5 and c0 at 1. A negative value walks the stops in reverse and uses 1 - p.
                float ratio = f * 0.01F;
                float scaleA;
                float scaleB;
                if (ratio > 0.0F) {
                    scaleA = 1.0F - ratio;
                    scaleB = ratio;
                } else {
                    scaleA = -ratio;
                    scaleB = 1.0F + ratio;
                }

                vjs1 = new ColorStop[length * 2];

                for (i = 0; i < length; ++i) {
                    ColorStop vj1 = stops[ratio > 0.0F ? i : length - 1 - i];
                    float pos = ratio > 0.0F ? vj1.getPosition() : 1.0F - vj1.getPosition();
                    vjs1[i] = new ColorStop(vj1.getColor(), pos * scaleA);
                    vjs1[vjs1.length - 1 - i] = new ColorStop(vj1.getColor(), 1.0F - pos * scaleB);
                }

                return vjs1;
            }
        }
    }

    static Drawable3 createRadialPaint(Block block, long style) {
        ShapeFillAdapter t = block.getShapeFill();
        Path fillpath = new Path();
        PathStartOp polygonOp = new PathStartOp();
        polygonOp.setClosed(true);
        fillpath.add((Drawable) polygonOp);
        Bounds bounds = new Bounds(0.0F, 0.0F,
                FloatPairBits.lowFloat(style), FloatPairBits.highFloat(style));
        long focusPackedFloatFloat;
        // For a centered block, the focus is mapped into the bounds and combined with the centre
        // using the block rotation, and the polygon takes the rotated corners. Otherwise the
        // bounds first grow for the rotation, and the focus is mapped into the grown bounds.
        if (block.isCentered()) {
            focusPackedFloatFloat = CurveMath2.interpolate(CurveMath2.mapPoint((float) t.getFocusX(),
                    (float) t.getFocusY(), bounds), CurveMath2.centerOf(bounds),
                    (float) block.getRotation());
            polygonOp.addPoints(CurveMath2.scaledCorners(bounds, (float) block.getRotation()), false);
        } else {
            bounds = CurveMath2.expandRect(bounds, (float) block.getRotation());
            focusPackedFloatFloat = CurveMath2.mapPoint((float) t.getFocusX(),
                    (float) t.getFocusY(), bounds);
            polygonOp.setBounds(bounds);
        }

        return buildPaint(block, fillpath, focusPackedFloatFloat);
    }

    static Drawable3 createLinearPaint(Block block, long style) {
        ShapeFillAdapter t = block.getShapeFill();
        // A zero-extent shape gets no paint at all (null), even before the solid check.
        if (ShapeUtil.hasZeroExtent(style)) {
            return null;
        } else if (isSolidFill(t)) {
            return solidPaint(t.getBackColorValue(), t.getOpacityLevel());
        } else {
            Bounds bounds = new Bounds(0.0F, 0.0F, FloatPairBits.lowFloat(style), FloatPairBits.highFloat(style));
            // The rotation is the negated angle value minus 90, e.g. a value of 45 rotates by
            // -135.
            float f = -(float) t.getTransparency() - 90.0F;
            float f1 = (float) block.getRotation();
            Bounds b;
            Bounds rect1;
            Matrix matrix = new Matrix();
            // A centered block rotates about its original bounds and applies the block rotation
            // last. Other blocks take the block rotation into the expanded bounds instead.
            if (block.isCentered()) {
                matrix.rotateAt(f, CurveMath2.centerOf(bounds), 1);
                rect1 = CurveMath2.expandRect(bounds, -f);
                rotateAround(matrix, f, bounds);
                matrix.rotateAt(f1, CurveMath2.centerOf(bounds), 1);
            } else {
                matrix.rotateAt(f, CurveMath2.centerOf(bounds));
                b = CurveMath2.expandRect(bounds, f1);
                rect1 = CurveMath2.expandRect(b, -f);
                rotateAround(matrix, f, b);
            }

            RectangleShape va1 = new RectangleShape(rect1);
            va1.setTransform(matrix);
            va1.getTransform().scale(1.00001F, 1.00001F);
            addGradient(block, va1);
            return va1;
        }
    }

    static Drawable3 createPatternPaint(ShapeFillAdapter t, byte[] data, float factor, boolean gradient) throws Exception {
        if (data == null) {
            data = t.getFillData();
        }

        if (data == null) {
            return solidPaint(t.getBackColorValue(), t.getOpacityLevel());
        } else {
            ImageObject t1 = new ImageObject(data);
            t1.getTransform().rotate(factor, 0);
            if (gradient) {
                applyBitmapScale(t1);
            }

            return t1;
        }
    }

    static boolean isFlipped(ShapeFillAdapter t) {
        // Only fill types 4, 7 and 8 with an angle of -135, -90 or -45 count as flipped. The angle
        // is truncated to int first, so -45.5 also counts as -45.
        switch (t.getFillType()) {
            case 4:
            case 7:
            case 8:
                switch ((int) t.getTransparency()) {
                    case -135:
                    case -90:
                    case -45:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    private static void rotateAround(Matrix matrix, float f, Bounds bounds) {
        // Multiples of 90 need no correction. For other angles the matrix is scaled about the
        // centre by sqrt(2) times the ratio of the original size to the expanded size.
        if (f % 90.0F == 0.0F) {
            return;
        }

        Bounds rect1 = CurveMath2.expandRect(bounds, f);
        float f1 = (float) Math.sqrt(2.0D);
        matrix.translate(-bounds.getWidth() / 2.0F, -bounds.getHeight() / 2.0F, 1);
        matrix.scale(f1 * bounds.getWidth() / rect1.getWidth(), f1 * bounds.getHeight() / rect1.getHeight(), 1);
        matrix.translate(bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F, 1);
    }
}
