/*
 * Callback that receives a pair of points from a touch.
 */
package melbero.funrary.com.melbero;

import android.graphics.Point;

public interface mapedPoints {

	public abstract void onTouch(Point p1, Point p2);

}
