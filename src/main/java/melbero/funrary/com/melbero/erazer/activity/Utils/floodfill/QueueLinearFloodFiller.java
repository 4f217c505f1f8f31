package melbero.funrary.com.melbero.erazer.activity.Utils.floodfill;

import android.graphics.Color;
import android.graphics.Point;

/**
 * Queue-linear flood fill: each fill spreads left and right along a row,
 * the filled span is queued, and the rows above and below each queued span
 * are scanned for further pixels within the color tolerance.
 */
public class QueueLinearFloodFiller {

    /**
     * All fill state is static, so only one fill may run at a time; overlapping calls would share
     * these fields.
     */
    private static int mReplacementColor, mTargetColor;

    private static int[] mPixels;
    private static boolean[] mPixelsChecked;
    private static FloodFillRangeQueue mRanges;
    private static int mBitmapWidth;
    private static int mBitmapHeight;
    private static double mSelectionThreshold;


    /**
     * Recolors pixels in place, row-major with index y*width+x. startPoint must lie inside the
     * bitmap, because its pixel is written without a check. A pixel joins the fill only if its
     * distance is strictly below the threshold.
     */
    public static void floodFill(int[] pixels, int bitmapWidth, int bitmapHeight, Point startPoint, int targetColor, int replacementColor, double selectionThreshold) {
        // Setup
        mPixels = pixels;
        mReplacementColor = replacementColor;
        mTargetColor = targetColor;
        mSelectionThreshold = selectionThreshold;

        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;

        mPixelsChecked = new boolean[mBitmapWidth * mBitmapHeight];

        // Initial queue capacity is width plus height, e.g. 150 for a 100x50 bitmap.
        int arraySize = mBitmapWidth + mBitmapHeight;
        mRanges = new FloodFillRangeQueue(arraySize);

        linearFill(startPoint.x, startPoint.y);

        FloodFillRange range;

        // For each queued span, the rows above and below are scanned. Marks in mPixelsChecked keep
        // any pixel from being filled twice.
        while (mRanges.getCount() > 0) {

            range = mRanges.removeAndReturnFirstElement();

            for (int x = range.startX; x <= range.endX; x++) {
                if (checkPoint(x, range.y - 1)) linearFill(x, range.y - 1);
                if (checkPoint(x, range.y + 1)) linearFill(x, range.y + 1);
            }
        }
    }

    private static void linearFill(int x, int y) {
        int lFillLoc = x;
        int pxIdx = mBitmapWidth * y + x;
        // The start pixel is always filled, and then the fill extends left while checkPoint holds.
        // lFillLoc++ steps back from the first failing column. E.g. start 5 with matches 3..5 ends
        // the loop at 2, giving 3.
        do {

            mPixels[mBitmapWidth * (y) + lFillLoc] = mReplacementColor;
            mPixelsChecked[pxIdx] = true;
            lFillLoc--;
            pxIdx--;

        } while (checkPoint(lFillLoc, y));
        lFillLoc++;

        int rFillLoc = x;
        pxIdx = ((mBitmapWidth * y) + x);
        do {
            mPixels[((mBitmapWidth * y) + rFillLoc)] = mReplacementColor;
            mPixelsChecked[pxIdx] = true;

            rFillLoc++;
            pxIdx++;

        } while (checkPoint(rFillLoc, y));
        // Undoes the final step past the span, so rFillLoc is the last filled column.
        rFillLoc--;

        FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
        mRanges.addToEndOfQueue(r);
    }

    //checks the pixel pointed by x and y if it should be consider for color tolerance
    private static boolean checkPoint(int x, int y) {
        // The bounds test comes first so the array is never indexed out of range. Pixels already
        // checked are refused before their color is compared.
        if ((x >= 0) && (x < mBitmapWidth) && (y >= 0) && (y < mBitmapHeight) && !mPixelsChecked[(y * mBitmapWidth) + x] && isPixelWithinColorTolerance(x, y)) {
            return true;
        } else {
            return false;
        }
    }

    //checks if the pixel pointed by x and y is within color tolerance compared to the target color
    private static boolean isPixelWithinColorTolerance(int x, int y) {

        int pxIdx = (y * mBitmapWidth) + x;

        int sourceRGB = mPixels[pxIdx];


        int tr = Color.red(mTargetColor);
        int sr = Color.red(sourceRGB);

        int tb = Color.blue(mTargetColor);
        int sb = Color.blue(sourceRGB);

        int tg = Color.green(mTargetColor);
        int sg = Color.green(sourceRGB);

        int ta = Color.alpha(mTargetColor);
        int sa = Color.alpha(sourceRGB);

        // Euclidean distance over the four ARGB channels, each 0..255, so it spans 0 to 510. E.g.
        // opaque black against opaque red 30 gives 30.
        double distance = Math.sqrt(Math.pow((sr - tr), 2) + Math.pow((sg - tg), 2) + Math.pow((sb - tb), 2) + Math.pow((sa - ta), 2));


        return distance < mSelectionThreshold;
    }
}
