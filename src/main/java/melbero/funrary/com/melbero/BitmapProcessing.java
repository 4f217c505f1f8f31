package melbero.funrary.com.melbero;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Photo filters. Each returns a new ARGB_8888 bitmap of the source's size, computed from its
 * pixels; the source is left as it was and alpha stays.
 */
public class BitmapProcessing {

    private static final double[] EMBOSS = {-2, -1, 0, -1, 1, 1, 0, 1, 2};
    private static final double[] ENGRAVE = {-2, 0, 0, 0, 2, 0, 0, 0, 0};

    /** Each channel becomes the pixel's luminance. */
    public static Bitmap grayscale(Bitmap src) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int lum = clamp(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            pixels[i] = Color.argb(Color.alpha(p), lum, lum, lum);
        }
        return bitmap(src, pixels);
    }

    /** Darkens with the square of the distance from the centre, to a fifth in the corners. */
    public static Bitmap vignette(Bitmap src) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = pixels(src);
        double cx = (width - 1) / 2.0, cy = (height - 1) / 2.0;
        double maxDistance = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double distance = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (maxDistance == 0 ? 1 : maxDistance);
                double factor = 1 - 0.8 * distance;
                int p = pixels[y * width + x];
                pixels[y * width + x] = Color.argb(Color.alpha(p), clamp(Color.red(p) * factor),
                        clamp(Color.green(p) * factor), clamp(Color.blue(p) * factor));
            }
        }
        return bitmap(src, pixels);
    }

    /** Gamma correction, each channel by its own gamma: 255 * (c / 255) ^ (1 / gamma). */
    public static Bitmap gamma(Bitmap src, double red, double green, double blue) {
        int[] r = gammaTable(red), g = gammaTable(green), b = gammaTable(blue);
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), r[Color.red(p)], g[Color.green(p)], b[Color.blue(p)]);
        }
        return bitmap(src, pixels);
    }

    /** Scales each channel by its percentage, clamped to 255. */
    public static Bitmap cfilter(Bitmap src, double red, double green, double blue) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) * red / 100),
                    clamp(Color.green(p) * green / 100), clamp(Color.blue(p) * blue / 100));
        }
        return bitmap(src, pixels);
    }

    /** Adds the value to each channel, clamped to 0..255. */
    public static Bitmap brightness(Bitmap src, int value) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
                    clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
        }
        return bitmap(src, pixels);
    }

    /** Relief that keeps the colours of flat areas. */
    public static Bitmap emboss(Bitmap src) {
        return convolve(src, EMBOSS, 0);
    }

    /** Relief on mid grey: flat areas become grey and edges stand out. */
    public static Bitmap applyEngraveEffect(Bitmap src) {
        return convolve(src, ENGRAVE, 128);
    }

    /** 3x3 convolution per colour channel; pixels past the border repeat the edge. */
    private static Bitmap convolve(Bitmap src, double[] kernel, int offset) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = offset, g = offset, b = offset;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int sy = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int p = in[sy * width + sx];
                    r += kernel[k] * Color.red(p);
                    g += kernel[k] * Color.green(p);
                    b += kernel[k] * Color.blue(p);
                }
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), clamp(r), clamp(g), clamp(b));
            }
        }
        return bitmap(src, out);
    }

    private static int[] gammaTable(double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(255 * Math.pow(i / 255.0, 1 / gamma));
        }
        return table;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmap(Bitmap src, int[] pixels) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return result;
    }
}
