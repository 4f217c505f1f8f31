/*
 * Resolves an intent, builds and sets up its activity, and pumps the main looper. It then draws
 * the window's decor view into a bitmap for target/NAME.png and prints each shown, non-empty text
 * in depth-first order.
 */
package melbero.funrary.com.melbero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, not a test: starts the launcher activity, or the one named by
 * -Dactivity (a class name, short within the app's package), with -Dimage as
 * NavigationController.CropEditActivityPath; writes target/NAME.png of its window and prints the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        Intent intent;
        // With no -Dactivity, the launch intent of the app's own package is used.
        if (name.isEmpty()) {
            android.content.Context context = RuntimeEnvironment.getApplication();
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // A name containing a dot is taken as a full class name; any other name is prefixed
            // with the app's package.
            intent = new Intent().setClassName("melbero.funrary.com.melbero",
                    name.contains(".") ? name : "melbero.funrary.com.melbero." + name);
        }
        if (System.getProperty("image") != null) {
            NavigationController.CropEditActivityPath = new File(System.getProperty("image")).getAbsolutePath();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 200 rounds of idling with 10 ms sleeps give work off the main thread about two seconds
        // to post its results.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws when the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream fails unless the target folder exists relative to the working
        // directory.
        File out = new File("target", type.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + type.getName() + "; screenshot " + out.getAbsolutePath());
        for (View view : TestSupport.views(decor)) {
            // isShown also requires every ancestor to be visible.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
        }
    }
}
