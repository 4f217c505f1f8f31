/*
 * Runs EditImageActivity under Robolectric. The first sticker's image comes from a static path set
 * before the activity is built, and TestSupport helpers do the clicks, the picker answers, the
 * touches and the polling. Lookups read stickers back as the StickerView children of the
 * drawingroot layout, and reflection reads their private edit flag. The tests cover the starting
 * sticker, photo and colour backgrounds, adding, cloning, selecting, moving, scaling and deleting
 * stickers, saving and leaving, and the bounding-box crop.
 */
package melbero.funrary.com.melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /** Starts the editor as the app does, with a sticker image of the given size and colour. */
    static EditImageActivity start(int width, int height, int color) throws Exception {
        // The path has to be set before the activity is built, because the assertions expect a
        // sticker made from this file.
        NavigationController.CropEditActivityPath = TestSupport.png(width, height, color).getAbsolutePath();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // The sticker bitmap arrives after setup returns, so this polls until there is exactly one
        // sticker with mBitmapOrignal set.
        TestSupport.waitFor(() -> stickers(editor).size() == 1 && stickers(editor).get(0).mBitmapOrignal != null);
        return editor;
    }

    static List<StickerView> stickers(EditImageActivity editor) {
        List<StickerView> stickers = new ArrayList<>();
        // Only StickerView children are collected, in child order, so index 1 is the second
        // sticker in the layout.
        ViewGroup root = editor.findViewById(R.id.drawingroot);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) root.getChildAt(i));
            }
        }
        return stickers;
    }

    static boolean inEdit(StickerView sticker) throws Exception {
        // isInEdit is private, so it is read by reflection; renaming that field breaks these
        // tests.
        java.lang.reflect.Field field = StickerView.class.getDeclaredField("isInEdit");
        field.setAccessible(true);
        return field.getBoolean(sticker);
    }

    /** Add background, then the photo button and the picker's answer. */
    static void choosePhotoBackground(EditImageActivity editor, File photo) {
        TestSupport.click(editor, "Background");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // In the background dialog, btnAdd1 leads to the photo picker and btnAdd2 (used below) to
        // the colour picker.
        prompt.findViewById(R.id.btnAdd1).performClick();
        TestSupport.pick(editor, Uri.fromFile(photo));
        TestSupport.waitFor(() -> editor.orignalBitmap != null);
    }

    static void tap(View view, float x, float y) {
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(view, MotionEvent.ACTION_UP, x, y);
        // Running the main looper lets any work posted by the touches finish before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    private static int pixel(View view, int x, int y) {
        // Draws only this view into an offscreen bitmap of its size; a pixel of 0 means the view
        // drew nothing there.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void theIncomingImageBecomesTheFirstSticker() throws Exception {
        EditImageActivity editor = start(40, 30, Color.RED);
        StickerView sticker = stickers(editor).get(0);
        // (20, 15) is the centre of the 40x30 image.
        assertEquals(Color.RED, sticker.mBitmap.getPixel(20, 15));
        assertSame(sticker.mBitmap, sticker.mBitmapOrignal);
        assertTrue(inEdit(sticker));
        assertSame(sticker.mBitmap, ((BitmapDrawable) editor.CloneIMG.getDrawable()).getBitmap());
    }

    @Test
    public void backgroundIsAPhotoOrASolidColour() throws Exception {
        EditImageActivity editor = start(40, 30, Color.RED);
        // Before a photo background is chosen, the ratio and rotate controls are not visible.
        assertNotEquals(View.VISIBLE, editor.manageRatio.getVisibility());
        assertNotEquals(View.VISIBLE, editor.rotateLayout.getVisibility());

        choosePhotoBackground(editor, TestSupport.png(200, 100, Color.BLUE));
        Bitmap shown = ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
        // Only the centre pixel is checked, since the shown bitmap's size is not asserted.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(View.VISIBLE, editor.manageRatio.getVisibility());
        assertEquals(View.VISIBLE, editor.rotateLayout.getVisibility());
        assertTrue(editor.isEffectsEnabled);

        TestSupport.click(editor, "Background");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAdd2).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Every EditText in the picker dialog gets the same hex value.
        for (View view : TestSupport.views(picker.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                ((EditText) view).setText("FF336699");
            }
        }
        TestSupport.withText(picker.getWindow().getDecorView(), "OK").performClick();
        // A colour background is a ColorDrawable behind an empty image; it hides both controls
        // again and turns effects off.
        assertEquals(0xFF336699, ((ColorDrawable) editor.backgroundImage.getBackground()).getColor());
        assertNull(((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap());
        assertEquals(View.INVISIBLE, editor.manageRatio.getVisibility());
        assertEquals(View.INVISIBLE, editor.rotateLayout.getVisibility());
        assertFalse(editor.isEffectsEnabled);
    }

    @Test
    public void overlayAndCloneAddStickersThatTouchSelectsMovesAndDeletes() throws Exception {
        EditImageActivity editor = start(80, 60, Color.RED);
        StickerView first = stickers(editor).get(0);
        TestSupport.click(editor, "Overlay");
        TestSupport.pick(editor, Uri.fromFile(TestSupport.png(30, 20, Color.GREEN)));
        TestSupport.waitFor(() -> stickers(editor).size() == 2 && stickers(editor).get(1).mBitmapOrignal != null);
        StickerView overlay = stickers(editor).get(1);
        assertEquals(Color.GREEN, overlay.mBitmap.getPixel(0, 0));
        assertTrue(inEdit(overlay));
        // Adding a sticker puts only the new one into edit mode.
        assertFalse(inEdit(first));

        TestSupport.click(editor, "Clone");
        StickerView clone = stickers(editor).get(2);
        // Clone shares the same bitmap instances; it does not copy them.
        assertSame(overlay.mBitmap, clone.mBitmap);
        assertSame(overlay.mBitmapOrignal, clone.mBitmapOrignal);
        assertTrue(inEdit(clone));

        // A tap outside every sticker reaches the background and ends editing.
        View root = editor.findViewById(R.id.drawingroot);
        // (2, 2) lies outside every centred sticker, so StickerView returns false and the touch
        // reaches the background.
        tap(root, 2, 2);
        assertFalse(inEdit(clone));
        assertTrue(editor.isBackgroundViewSelected);

        // The stickers lie centred at whole pixels; a tap on the first, beside the overlays, selects it.
        int left = (root.getWidth() - 80) / 2, top = Math.round((root.getHeight() - 60) / 2f);
        // The overlay and the clone are 30 px wide and centred, so they cover x from left+25 to
        // left+55; x = left+15 hits only the first sticker.
        tap(root, left + 15, top + 30);
        assertTrue(inEdit(first));
        assertTrue(editor.isStickerViewSelected);

        // A drag moves it 100 to the left.
        TestSupport.touch(root, MotionEvent.ACTION_DOWN, left + 15, top + 30);
        // The move is -100 in x, so the 80 px wide sticker now spans left-100 to left-20.
        TestSupport.touch(root, MotionEvent.ACTION_MOVE, left - 85, top + 30);
        TestSupport.touch(root, MotionEvent.ACTION_UP, left - 85, top + 30);
        // left-90 is inside the moved sticker, and left+40 is where it no longer is.
        assertEquals(Color.RED, pixel(first, left - 90, top + 30));
        assertEquals(0, pixel(first, left + 40, top + 30));

        // The resize handle, on the bottom right corner, scales it by 1.25 about its centre.
        TestSupport.touch(root, MotionEvent.ACTION_DOWN, left - 20, top + 60);
        TestSupport.touch(root, MotionEvent.ACTION_MOVE, left - 10, top + 67.5f);
        TestSupport.touch(root, MotionEvent.ACTION_UP, left - 10, top + 67.5f);
        int scaled = pixel(first, left - 15, top + 30);
        // After scaling, the right edge is at left-60 + 50 = left-10, so left-15 falls inside only
        // because of the 1.25 scale. The loose red test allows for the filtered bitmap paint.
        assertTrue(Color.alpha(scaled) == 255 && Color.red(scaled) > 240 && Color.green(scaled) == 0);

        // The delete handle sits on the top left corner.
        tap(root, left - 110, top - 7.5f);
        assertEquals(2, stickers(editor).size());
        assertFalse(stickers(editor).contains(first));
    }

    @Test
    public void doneSavesTheTrimmedCompositionAndBackReturns() throws Exception {
        EditImageActivity editor = start(40, 30, Color.RED);
        TestSupport.click(editor, "Done");
        // This polls until an activity start has been recorded.
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // With a default of false, only an explicit true passes.
        assertTrue(next.getBooleanExtra("IsDone", false));
        assertTrue(NavigationController.CropEditActivityPath.endsWith("Pictures/MelbeRo/temp/test1.png"));
        Bitmap saved = BitmapFactory.decodeFile(NavigationController.CropEditActivityPath);
        // The saved file is exactly the sticker's 40 by 30 with red in its last pixel, so nothing
        // around the sticker is kept.
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(39, 29));

        EditImageActivity second = start(40, 30, Color.RED);
        TestSupport.click(second, "Back");
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("IsDone", true));

        EditImageActivity third = start(40, 30, Color.RED);
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        next = shadowOf(third).getNextStartedActivity();
        // With a default of true, this passes only if the extra was explicitly set to false.
        assertFalse(next.getBooleanExtra("IsDone", true));
        assertTrue(third.isFinishing());
    }

    @Test
    public void cropKeepsExactlyTheContentsBoundingBox() throws Exception {
        EditImageActivity editor = start(40, 30, Color.RED);
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.setPixel(2, 1, Color.BLUE);
        source.setPixel(5, 2, Color.GREEN);
        source.setPixel(3, 4, Color.RED);
        // A new bitmap starts transparent, so Color.TRANSPARENT is passed as the colour of the
        // untouched pixels. Content spans x 2..5 and y 1..4, which gives 4x4; green at (5, 2)
        // moves to (3, 1) and red at (3, 4) to (1, 3).
        Bitmap cropped = editor.cropBitmapToBoundingBox(source, Color.TRANSPARENT);
        assertEquals(4, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(3, 1));
        assertEquals(Color.RED, cropped.getPixel(1, 3));

        // The last content pixel in the first column still bounds the bottom row.
        source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.setPixel(4, 0, Color.BLUE);
        source.setPixel(0, 3, Color.RED);
        cropped = editor.cropBitmapToBoundingBox(source, Color.TRANSPARENT);
        // The content spans x 0..4 and y 0..3, which gives 5 by 4.
        assertEquals(5, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
    }
}
