package melbero.funrary.com.melbero.erazer.activity.Utils.floodfill;

/**
 * One filled span of a row: columns startX to endX, both included, on row y.
 */
public class FloodFillRange {

    public int startX;
    public int endX;
    public int y;

    public FloodFillRange(int startX, int endX, int y) {
        this.startX = startX;
        this.endX = endX;
        this.y = y;
    }
}
