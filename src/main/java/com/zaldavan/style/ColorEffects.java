/*
 * Resolves effect colors for a block. A color whose alpha is 0xef is a code: its red byte picks a
 * source color from the block, its green byte picks a transform and its blue byte gives the
 * amount. applyColorEffect runs resolveEffectColor and then blendColor, and any other color passes
 * through unchanged.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.HslColor;
import imaging.HsvColor;
import imaging.MathUtil;

class ColorEffects
{
    static ArgbColor applyColorEffect(ArgbColor c, Block block)
    {
        // Alpha 0xef marks an effect code; ordinary colors are returned as given.
        if (c.alpha() != 0xef)
            return c;

        ArgbColor c2 = resolveEffectColor(c, block);
        return blendColor(c, c2);
    }
    
    private static ArgbColor resolveEffectColor(ArgbColor c, Block block)
    {
        ArgbColor c2 = c; 
        switch (c.red())
        {
            // 240, 241, 242, 243
            case 0xf0:
                c2 = block.getShapeFill().getBackColorValue();
                break;
            case 0xf1:
                // Uses the fill color only when the block is shaded and both the fill and its
                // color are non-null; otherwise it uses the shape fill's back color.
                ArgbColor bfc = block.isShaded() && null != block.getFill() &&
                    null != block.getFill().getFillColor()
                    ? block.getFill().getFillColor()
                    : block.getShapeFill().getBackColorValue();
                c2 = bfc;
                break;
            case 0xf2:
                c2 = block.getFill().getFillColor();
                break;
            case 0xf3:
                c2 = block.getAutoColor();
                break;
            // An unknown code keeps the code color itself as the source.
            default:                
                break;
        }
        return c2;
    }
    
    private static ArgbColor blendColor(ArgbColor c1, ArgbColor c2)
    {
        double a;
        HsvColor hsv;
        HslColor hsl;
        int red; 
        int green; 
        int blue; 
        switch (c1.green())
        {
            // 1, 2, 3
            case 0x1:
            {
                // Example: blue 0x80 gives a = 127 / 255 ≈ 0.498, so an HSV value of 200 drops to
                // about 100.4 and rounds to 100. Blue 255 gives a = 0 and leaves the value
                // unchanged.
                a = (255 - c1.blue()) / 255.0;
                hsv = new HsvColor(c2);
                hsv.setValue(MathUtil.roundToInt(MathUtil.clamp(hsv.getValue() - hsv.getValue() * a, 0.0, 255.0)));
                c2 = hsv.toRgb();                    
                break;
            }
            case 0x2:
            {
                a = (255 - c1.blue()) / 255.0;
                hsl = new HslColor(c2);
                // Moves lightness toward 1 by the fraction a; for example, 0.4 with a = 0.5
                // becomes 0.7.
                hsl.setLightness(hsl.getLightness() + (1.0 - hsl.getLightness()) * a);
                c2 = hsl.toRgb();                    
                break;
            }
            case 0x3:
            {
                // Adds the blue byte itself, not 255 minus it, to each channel and caps the result
                // at 255, so 250 + 10 gives 255.
                red = (int) MathUtil.clamp(c2.red() + c1.blue(), 0.0F, 255.0F);
                green = (int) MathUtil.clamp(c2.green() + c1.blue(), 0.0F, 255.0F);
                blue = (int) MathUtil.clamp(c2.blue() + c1.blue(), 0.0F, 255.0F);
                c2 = new ArgbColor(red, green, blue);
                break;
            }
            default:
                break;
        }
        return c2;
    }
}
