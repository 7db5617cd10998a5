/*
 * Blends two ARGB colors for property animations by interpolating red, green and blue in
 * linear-light space with a gamma of 2.2, while blending alpha directly. One shared instance is
 * offered through getInstance.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {

    private static final GammaColorEvaluator instance = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return instance;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        final double gamma = 2.2;

        // Both values must be Integer color ints; anything else throws a ClassCastException.
        int startInt = (Integer) startValue;
        int endInt = (Integer) endValue;

        // extract color componant and convert to a percentage
        float startA = ((startInt >> 24) & 255) / 255.0f;
        float startr = ((startInt >> 16) & 255) / 255.0f;
        float startg = ((startInt >> 8) & 255) / 255.0f;
        float startb = (startInt & 255) / 255.0f;

        float endA = ((endInt >> 24) & 255) / 255.0f;
        float endr = ((endInt >> 16) & 255) / 255.0f;
        float endg = ((endInt >> 8) & 255) / 255.0f;
        float endb = (endInt & 255) / 255.0f;

        // gamma conversion and interpolation
        startr = (float) Math.pow(startr, gamma);
        startg = (float) Math.pow(startg, gamma);
        startb = (float) Math.pow(startb, gamma);

        endr = (float) Math.pow(endr, gamma);
        endg = (float) Math.pow(endg, gamma);
        endb = (float) Math.pow(endb, gamma);

        // Example: from black to white at fraction 0.5, each channel goes from 0 and 1 to 0.5 in
        // linear space. Then 0.5 raised to 1/2.2 is about 0.73, giving 186 instead of the 128 a
        // plain blend would give.
        float r = 255 * (float) Math.pow(startr + fraction * (endr - startr), 1 / gamma);
        float g = 255 * (float) Math.pow(startg + fraction * (endg - startg), 1 / gamma);
        float b = 255 * (float) Math.pow(startb + fraction * (endb - startb), 1 / gamma);
        int alpha = Math.round((startA + fraction * (endA - startA)) * 255);

        // "recreating" the color and adding the alpha
        int color = Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
        // With full alpha, 255 shifted left by 24 sets the sign bit, which is the normal packed
        // form of an opaque color.
        return alpha << 24 | color;
    }

}
