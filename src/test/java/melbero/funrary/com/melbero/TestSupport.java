/*
 * Helpers that the tests combine. views walks a view tree, withText finds a view by its exact
 * text, and click clicks that view and then idles the main looper. waitFor pumps the looper until
 * a condition holds, png writes test images to temp files, and pick answers an activity's latest
 * for-result request.
 */
package melbero.funrary.com.melbero;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: waiting on the main looper, images, taps and the picker's result. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; Glide and AsyncTask work off that thread. */
    public static void waitFor(BooleanSupplier condition) {
        // A 20 second wall-clock limit. The condition is checked before each round, so one that
        // already holds returns without idling.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
    }

    /** A PNG file of one colour. */
    public static File png(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return png(bitmap);
    }

    /** A PNG file of the bitmap. */
    public static File png(Bitmap bitmap) throws Exception {
        // Each call makes a new temp file, and nothing here deletes it.
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** All views below root, depth first. */
    public static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        // Pre-order: a view comes before its children, and the root is always first.
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    public static View withText(View root, String text) {
        for (View view : views(root)) {
            // contentEquals compares characters, so a styled text matches its plain string; the
            // first match in depth-first order wins.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("no view shows " + text);
        return null;
    }

    public static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Answers the picker that the activity started last with the given image. */
    public static void pick(Activity activity, Uri image) {
        // Consumes the pending request; receiveResult then delivers RESULT_OK, with the Uri as
        // data, under that request's code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
    }
}
