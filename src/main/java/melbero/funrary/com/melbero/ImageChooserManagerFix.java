package melbero.funrary.com.melbero;

import android.app.Activity;

import com.kbeanie.imagechooser.api.ImageChooserManager;

/**
 * The image chooser's manager under the constructor that PhotoLoadActivity and EditImageActivity
 * call.
 */
public class ImageChooserManagerFix extends ImageChooserManager {

    public ImageChooserManagerFix(Activity activity, int type, boolean shouldCreateThumbnails) {
        super(activity, type, shouldCreateThumbnails);
    }
}
