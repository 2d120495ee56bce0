package com.dorviza.util;

import java.awt.color.ColorSpace;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtils {
    public static class HexColorValidator {
        private static final String HEX_PATTERN = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";

        public static boolean validate(String hex) {
            // The pattern is recompiled on every call; only "#" followed by exactly 3 or 6 hex
            // digits matches, and null input throws.
            Pattern pattern = Pattern.compile(HEX_PATTERN);
            Matcher matcher = pattern.matcher(hex);
            return matcher.matches();
        }
    }

    /**
     * Checks if the given string represents a valid hex colour value in the '#(6 or 3 hex digits)' form.
     * 
     * @param hex the string to validate
     * @return true if the given string contains a valid colour value, false otherwise
     */
    public static boolean isHexColorCode(String hex) {
        return HexColorValidator.validate(hex);
    }

    /**
     * Converts a CMYK value in the form of 0 to 100 percent.
     * 
     * @return An array containing the integer values for R, G and B, in that order. Each of
     *         these is in the 0 - 255 range.
     */
    public static int[] CMYKtoRGB(float cian, float magenta, float yellow, float key) {
        // Inputs are percentages: C=0, M=100, Y=100, K=0 gives 255, 0, 0. Values outside 0-100
        // give results outside 0-255.
        int red = Math.round(255f * (1f - cian / 100f) * (1f - key / 100f));
        int green = Math.round(255f * (1f - magenta / 100f) * (1f - key / 100f));
        int blue = Math.round(255f * (1f - yellow / 100f) * (1f - key / 100f));
        return new int[] { red, green, blue };
    }

    // Hue in degrees
    // Saturation in range 0 to 1
    // Value in range 0 to 1
    public static int[] HSVtoRGB(float hue, float saturation, float value) {
        int[] rgb = new int[3];

        // Sector index 0-5 of the 60-degree hue wheel; a negative hue gives a negative sector,
        // matches no branch and leaves 0,0,0.
        float hi = (float) Math.floor(hue / 60.0) % 6f;
        float f = (float) ((hue / 60.0) - Math.floor(hue / 60.0));
        float p = (float) (value * (1.0 - saturation));
        float q = (float) (value * (1.0 - (f * saturation)));
        float t = (float) (value * (1.0 - ((1.0 - f) * saturation)));

        if(hi == 0){
          // Casts truncate rather than round, so value 0.999 gives 254, not 255.
          rgb[0] = (int)(value * 255);
          rgb[1] = (int)(t * 255);
          rgb[2] = (int)(p * 255);
        }else if(hi == 1){
          rgb[0] = (int)(q * 255);
          rgb[1] = (int)(value * 255);
          rgb[2] = (int)(p * 255);
        }else if(hi == 2){
          rgb[0] = (int)(p * 255);
          rgb[1] = (int)(value * 255);
          rgb[2] = (int)(t * 255);
        }else if(hi == 3){
          rgb[0] = (int)(p * 255);
          rgb[1] = (int)(q * 255);
          rgb[2] = (int)(value * 255);
        }else if(hi == 4){
          rgb[0] = (int)(t * 255);
          rgb[1] = (int)(p * 255);
          rgb[2] = (int)(value * 255);
        }else if(hi == 5){
          rgb[0] = (int)(value * 255);
          rgb[1] = (int)(p * 255);
          rgb[2] = (int)(q * 255);
        }
        return rgb;
    }

    /**
     * Converts a CIE L*ab color to its CIE XYZ equivalent
     *
     * @param l L component
     * @param a a* component
     * @param b b* component
     * @return XYZ tristimulus components
     */
    public static float[] LABtoXYZ(float l, float a, float b) {
        final Function<Double, Double> fInv = x -> {
            final double delta = 6. / 29.;
            // delta is 6/29; above it the cube inverts the L*a*b* cube root, below it the linear
            // segment keeps the curve continuous.
            if (x > delta) {
                return x * x * x;
            }
            final double N = 4. / 29.;
            return 3 * delta * delta * (x - N);
        };

        // L=100, a=0, b=0 gives i=1 and X=Y=Z=1, so the result is relative to the white point
        // without scaling by it.
        final double i = (l + 16) * (1. / 116.);
        final double X = fInv.apply(i + a * (1. / 500.));
        final double Y = fInv.apply(i);
        final double Z = fInv.apply(i - b * (1. / 200.));
        float[] xyz = {(float) X, (float) Y, (float) Z};
        return xyz;
    }

    /**
     * Converts a CIE L*ab color to its RGB format equivalent
     *
     * @param l L component
     * @param a a* component
     * @param b b* component
     * @return RGB tristimulus components
     */
    public static int[] LABtoRGB(float l, float a, float b) {
        float[] xyz = LABtoXYZ(l, a, b);

        // convert to RGB
        ColorSpace CIEXYZ = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
        // toRGB returns components in 0-1, which are scaled to 0-255 and rounded below.
        float[] rgb = CIEXYZ.toRGB(xyz);

        return new int[]{Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255)};

    }

}
