/*
 * Tints the image of an ImageView by setting a ColorMatrix colour filter. Each public effect
 * builds one matrix, through the shared saturation, scale or tint helpers or as a literal array,
 * and passes it to apply. apply sets a new filter each time, so effects never stack: picking one
 * effect replaces the last. A matrix is 4 rows of 5 values in row-major order, and each row gives
 * one output channel (red, green, blue, alpha) as a*R + b*G + c*B + d*A + e, clamped to 0..255.
 */
package brasalia.multiplephotoblender.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the editor's image: each sets its own ColorMatrix filter, replacing the
 * filter before it; applyEffectNone clears it.
 */
public class Effects {

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /**
     * Wraps the matrix in a new filter on every call, so whatever filter the view had before is
     * dropped.
     */
    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * The array must hold the 20 values of the 4x5 matrix, read row by row.
     */
    private static void apply(ImageView imageView, float[] matrix) {
        apply(imageView, new ColorMatrix(matrix));
    }

    /**
     * A value of 0 gives grey, 1 leaves the colours as they are, and values above 1 strengthen the
     * colours.
     */
    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /**
     * A diagonal matrix that multiplies each channel by its own factor and keeps alpha. For
     * example, scale(1.2, 1, 0.8) turns a pixel of 200, 200, 200 into 240, 200, 160.
     */
    private static float[] scale(float red, float green, float blue) {
        return new float[]{red, 0, 0, 0, 0, 0, green, 0, 0, 0, 0, 0, blue, 0, 0, 0, 0, 0, 1, 0};
    }

    /**
     * Each colour row mixes R, G and B with the same weights, which add up to 1.03, so all three
     * channels share one grey value. Only the channel given a non-zero offset is then raised by
     * it. With an offset of 60 on blue, a pixel whose grey value is 100 becomes 100, 100, 160.
     */
    private static float[] tint(float red, float green, float blue) {
        return new float[]{0.33f, 0.59f, 0.11f, 0, red, 0.33f, 0.59f, 0.11f, 0, green, 0.33f, 0.59f, 0.11f, 0, blue, 0, 0, 0, 1, 0};
    }

    /** Grey. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Invert. */
    public static void applyEffect4(ImageView imageView) {
        // Each channel becomes 255 minus itself: 0 turns into 255, and 200 turns into 55.
        apply(imageView, new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
    }

    /** Vivid: doubled saturation. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    /** Faded: half saturation. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, saturation(0.5f));
    }

    /** Warm. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, scale(1.2f, 1f, 0.8f));
    }

    /** Cool. */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, scale(0.8f, 1f, 1.2f));
    }

    /** Red channel only. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, scale(1, 0, 0));
    }

    /** Green channel only. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(0, 1, 0));
    }

    /** Blue channel only. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, scale(0, 0, 1));
    }

    /** High contrast. */
    public static void applyEffect15(ImageView imageView) {
        // Each channel becomes 1.5*x - 64, so 128 stays at 128, 100 drops to 86 and 200 rises to
        // 236; values beyond the ends clamp.
        apply(imageView, new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
    }

    /** Low contrast. */
    public static void applyEffect16(ImageView imageView) {
        // Each channel becomes 0.6*x + 51, so 128 stays close to 128, 0 rises to 51 and 255 falls
        // to 204.
        apply(imageView, new float[]{0.6f, 0, 0, 0, 51, 0, 0.6f, 0, 0, 51, 0, 0, 0.6f, 0, 51, 0, 0, 0, 1, 0});
    }

    /** Channels swapped red to green to blue. */
    public static void applyEffect17(ImageView imageView) {
        // The red row takes blue, the green row takes red and the blue row takes green.
        apply(imageView, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Channels swapped red to blue to green. */
    public static void applyEffect18(ImageView imageView) {
        // The red row takes green, the green row takes blue and the blue row takes red.
        apply(imageView, new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Grey tinted blue. */
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, tint(0, 0, 60));
    }

    /** Grey tinted green. */
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, tint(0, 60, 0));
    }

    /** Grey tinted red. */
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, tint(60, 0, 0));
    }

    /** Black and white threshold: grey, then stretched hard around the middle. */
    public static void applyEffect22(ImageView imageView) {
        ColorMatrix matrix = saturation(0);
        // postConcat runs this stretch after the greying, so it works on the grey value: x becomes
        // 4*x - 384. A grey of 96 or below goes to 0, 128 goes to 128, and 160 or above clamps to
        // 255.
        matrix.postConcat(new ColorMatrix(new float[]{4, 0, 0, 0, -384, 0, 4, 0, 0, -384, 0, 0, 4, 0, -384, 0, 0, 0, 1, 0}));
        apply(imageView, matrix);
    }
}
