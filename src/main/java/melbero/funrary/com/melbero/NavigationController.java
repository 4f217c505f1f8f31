/*
 * Holds static navigation state shared across activities: path strings that start empty, and
 * comingFrom, which defaults to the freehand cropping activity class.
 */
package melbero.funrary.com.melbero;

public class NavigationController{

    public static String CropActivityPath = "";
    public static String CropEditActivityPath = "";
    public static String CropEditStickerActivityPath = "";

    public static Class comingFrom = FreeHandCroppingActivity.class;

    public static String CropFreeHandPath="";
    public static String CropManualHandPath="";
    public static String CropMenuPath="";

}
