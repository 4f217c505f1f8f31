package melbero.funrary.com.melbero.erazer.activity.Utils.floodfill;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Color;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueLinearFloodFillerTest {

    private static final int W = Color.WHITE, K = Color.BLACK, R = Color.RED;
    private static final int N = Color.rgb(250, 245, 255); // near white, within the threshold
    private static final int G = Color.rgb(200, 200, 200); // too far from white

    @Test
    public void recoloursTheConnectedAreaWithinTheThreshold() {
        // A black wall splits the picture; the white on its right is not connected to the start.
        int[] pixels = {
                W, W, N, K, W, W,
                W, G, W, K, W, W,
                K, W, W, K, W, N,
                W, W, K, K, W, W,
                W, K, W, W, W, W,
        };
        QueueLinearFloodFiller.floodFill(pixels, 6, 5, new Point(1, 2), W, R, 30);
        assertArrayEquals(new int[]{
                R, R, R, K, W, W,
                R, G, R, K, W, W,
                K, R, R, K, W, N,
                R, R, K, K, W, W,
                R, K, W, W, W, W,
        }, pixels);
    }
}
