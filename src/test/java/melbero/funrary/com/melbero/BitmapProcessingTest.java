/*
 * Checks each BitmapProcessing filter under Robolectric against pixel values worked out by hand.
 * It also checks that alpha, the source pixels, the config and the size come through unchanged.
 */
package melbero.funrary.com.melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapProcessingTest {

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void channelFiltersOnKnownPixelsKeepAlphaAndTheSource() {
        Bitmap source = filled(2, 1, Color.rgb(200, 100, 50));
        source.setPixel(1, 0, Color.argb(128, 250, 10, 128));
        // The value is read back from the bitmap, so the later check compares it with what the
        // bitmap actually stored for this translucent colour.
        int translucent = source.getPixel(1, 0);

        Bitmap gray = BitmapProcessing.grayscale(source);
        // 0.299*200 + 0.587*100 + 0.114*50 = 124.2, which rounds to 124.
        assertEquals(Color.rgb(124, 124, 124), gray.getPixel(0, 0));
        assertEquals(128, Color.alpha(gray.getPixel(1, 0)));

        assertEquals(Color.rgb(220, 120, 70), BitmapProcessing.brightness(source, 20).getPixel(0, 0));
        assertEquals(Color.rgb(255, 155, 105), BitmapProcessing.brightness(source, 55).getPixel(0, 0));
        // 50 - 60 = -10, which is clamped to 0.
        assertEquals(Color.rgb(140, 40, 0), BitmapProcessing.brightness(source, -60).getPixel(0, 0));

        Bitmap filtered = BitmapProcessing.cfilter(source, 50, 100, 200);
        // Each channel ends up as 100: 200*50/100, 100*100/100 and 50*200/100.
        assertEquals(Color.rgb(100, 100, 100), filtered.getPixel(0, 0));
        // Every product is above 255, so every channel is clamped.
        assertEquals(Color.rgb(255, 255, 255), BitmapProcessing.cfilter(source, 200, 300, 600).getPixel(0, 0));

        Bitmap gamma = BitmapProcessing.gamma(source, 1, 2, 0.5);
        // Gamma 1 leaves 200 as it is. Green is 255*(100/255)^0.5 = 159.7, which gives 160; blue
        // is 255*(50/255)^2 = 9.8, which gives 10.
        assertEquals(Color.rgb(200, 160, 10), gamma.getPixel(0, 0));
        assertEquals(128, Color.alpha(gamma.getPixel(1, 0)));

        assertEquals(Color.rgb(200, 100, 50), source.getPixel(0, 0));
        assertEquals(translucent, source.getPixel(1, 0));
        assertEquals(Bitmap.Config.ARGB_8888, gamma.getConfig());
        assertEquals(2, gamma.getWidth());
    }

    @Test
    public void vignetteDarkensTowardsTheEdges() {
        Bitmap vignette = BitmapProcessing.vignette(filled(9, 9, Color.rgb(200, 200, 200)));
        // On a 9x9 image the centre is (4, 4), where the distance is 0 and the factor is 1.
        assertEquals(Color.rgb(200, 200, 200), vignette.getPixel(4, 4));
        int edge = Color.red(vignette.getPixel(0, 4));
        int corner = Color.red(vignette.getPixel(0, 0));
        assertTrue(corner < edge && edge < 200);
        // cx = cy = 4, so the largest squared distance is 32. The corner gets factor 1 - 0.8 =
        // 0.2, so 200 becomes 40; the edge pixel (0, 4) gets 0.6, which gives 120.
        assertEquals(40, corner);
    }

    @Test
    public void reliefKernelsKeepFlatAreasAndMarkEdges() {
        Bitmap source = filled(4, 4, Color.rgb(100, 100, 100));
        for (int y = 0; y < 4; y++) {
            source.setPixel(0, y, Color.rgb(20, 20, 20));
        }
        Bitmap emboss = BitmapProcessing.emboss(source);
        // The emboss weights add up to 1, so at (3, 2), where every neighbour is 100, the value
        // stays 100.
        assertEquals(Color.rgb(100, 100, 100), emboss.getPixel(3, 2));
        // At (1, 2) the left column (value 20) has weights adding to -3, the middle to 1 and the
        // right to 3: -60 + 100 + 300 = 340, which clamps to 255.
        assertEquals(Color.WHITE, emboss.getPixel(1, 2));

        Bitmap engrave = BitmapProcessing.applyEngraveEffect(source);
        // The engrave weights add up to 0, so a flat area keeps only the 128 offset.
        assertEquals(Color.rgb(128, 128, 128), engrave.getPixel(3, 2));
        // 128 - 2*20 (top left neighbour) + 2*100 (centre) = 288, which clamps to 255.
        assertEquals(Color.WHITE, engrave.getPixel(1, 2));
        assertEquals(Color.rgb(20, 20, 20), source.getPixel(0, 2));
    }
}
