/*
 * Drives EditImageActivity under Robolectric and checks its ratio tabs, rotation, background
 * effect strip and sticker effect strip against results the test computes itself.
 * withPhotoBackground gives an editor with a photo background. Tests click views by text or id,
 * pump the main looper through TestSupport.waitFor where the result arrives later, and compare
 * bitmaps with sameAs. FILTERS is indexed by the number in effectN and Sticker_effectN, so a
 * preview and its expected filter share an index.
 */
package melbero.funrary.com.melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class EditImageEffectsTest {

    /** The background filters of effect1..10 and the sticker filters of Sticker_effect1..10. */
    private static final Function<Bitmap, Bitmap>[] FILTERS = filters();

    /**
     * Java cannot create a generic array, hence the raw array and unchecked cast. Slot 0 is null
     * so indexes match effect1..10, and every loop that applies a filter starts at 1.
     */
    @SuppressWarnings("unchecked")
    private static Function<Bitmap, Bitmap>[] filters() {
        return new Function[]{null,
                (Function<Bitmap, Bitmap>) BitmapProcessing::grayscale,
                (Function<Bitmap, Bitmap>) BitmapProcessing::vignette,
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.gamma(b, 2, 3, 3.5),
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.gamma(b, 3, 2, 3),
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.gamma(b, 1, 2, 3),
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.cfilter(b, 40, 54, 45),
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.cfilter(b, 65, 85, 88),
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.cfilter(b, 85, 95, 102),
                (Function<Bitmap, Bitmap>) b -> BitmapProcessing.brightness(b, 25),
                (Function<Bitmap, Bitmap>) BitmapProcessing::applyEngraveEffect};
    }

    /** The editor with a 200x100 photo background, once its free ratio has been applied. */
    private static EditImageActivity withPhotoBackground() throws Exception {
        EditImageActivity editor = EditImageActivityTest.start(40, 30, Color.RED);
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        // One blue corner pixel on an otherwise uniform photo lets the rotation test find where
        // pixel (0,0) ends up.
        photo.setPixel(0, 0, Color.BLUE);
        EditImageActivityTest.choosePhotoBackground(editor, TestSupport.png(photo));
        // Runs the main-looper tasks that fall due within one simulated second, so work posted by
        // the photo choice has run before the tests read the editor.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    private static Bitmap shown(EditImageActivity editor) {
        // Assumes the background view holds a BitmapDrawable; any other drawable makes the cast
        // fail the test.
        return ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
    }

    /** The Effects control is the layout around its icon and word. */
    private static void openEffects(EditImageActivity editor) {
        ((View) editor.effectsTXT.getParent()).performClick();
    }

    /**
     * Unlike TestSupport.click this does not idle the main looper, so callers wait themselves when
     * a click's effect is posted.
     */
    private static void click(EditImageActivity editor, int id) {
        editor.findViewById(id).performClick();
    }

    @Test
    public void ratioTabsAndRotateActOnTheBackgroundPhoto() throws Exception {
        EditImageActivity editor = withPhotoBackground();
        // Sizes are read from the editor's original bitmap rather than taken as 200x100, so the
        // checks follow however the activity sized the loaded photo.
        int width = editor.orignalBitmap.getWidth(), height = editor.orignalBitmap.getHeight();
        String[] tabs = {"1:1", "3:4", "4:3", "9:16", "16:9"};
        float[] ratios = {1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f};
        for (int i = 0; i < tabs.length; i++) {
            TestSupport.click(editor, tabs[i]);
            // The expected size comes from the activity's own calculateRatio. This checks that the
            // tab applies it to both the shown and the scaled bitmap, not the ratio arithmetic
            // itself.
            Point size = editor.calculateRatio(width, height, ratios[i]);
            assertEquals(size.x, shown(editor).getWidth());
            assertEquals(size.y, shown(editor).getHeight());
            assertEquals(size.x, editor.orignalScaledBitmap.getWidth());
            assertEquals(size.y, editor.orignalScaledBitmap.getHeight());
            View tab = TestSupport.withText(editor.getWindow().getDecorView(), tabs[i]);
            // A chosen tab's background is translucent black 0x99000000; the cast assumes a
            // ColorDrawable background.
            assertEquals(0x99000000, ((ColorDrawable) tab.getBackground()).getColor());
        }
        // After the other tabs were chosen, the Free tab's background colour is 0, fully
        // transparent.
        assertEquals(0, ((ColorDrawable) editor.findViewById(R.id.freeLyout).getBackground()).getColor());
        TestSupport.click(editor, "Free");
        assertEquals(width, shown(editor).getWidth());
        assertEquals(height, shown(editor).getHeight());

        // A clockwise quarter turn maps pixel (x, y) of a width×height bitmap to (height-1-y, x).
        // So the blue pixel at (0,0) lands at (height-1, 0), and the new width is the old height.
        TestSupport.click(editor, "Right");
        assertEquals(height, shown(editor).getWidth());
        assertEquals(height, editor.orignalBitmap.getWidth());
        assertEquals(width, editor.orignalScaledBitmap.getHeight());
        assertEquals(Color.BLUE, editor.orignalBitmap.getPixel(height - 1, 0));
        TestSupport.click(editor, "Left");
        assertEquals(width, shown(editor).getWidth());
        assertEquals(Color.BLUE, editor.orignalBitmap.getPixel(0, 0));
    }

    @Test
    public void backgroundStripAppliesEachEffectToTheScaledPhoto() throws Exception {
        EditImageActivity editor = withPhotoBackground();
        editor.backgroundImage.performClick();
        openEffects(editor);
        assertEquals(View.VISIBLE, editor.effectsLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.cross.getVisibility());
        ImageView[] previews = {editor.effect0, editor.effect1, editor.effect2, editor.effect3, editor.effect4,
                editor.effect5, editor.effect6, editor.effect7, editor.effect8, editor.effect9, editor.effect10};
        for (ImageView preview : previews) {
            assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
        }

        for (int effect = 1; effect <= 10; effect++) {
            previews[effect].performClick();
            // The strip going GONE signals that the click was handled; waitFor pumps the looper
            // until then, since the filtering can finish after the click returns.
            TestSupport.waitFor(() -> editor.effectsLayout.getVisibility() == View.GONE);
            // Each effect is compared with its filter applied to orignalScaledBitmap, not to the
            // previously shown result, so effects replace one another instead of stacking.
            assertTrue("effect" + effect, FILTERS[effect].apply(editor.orignalScaledBitmap).sameAs(shown(editor)));
            // Reopens the strip directly so the next preview is clicked while it is visible,
            // without repeating the tap and Effects steps.
            editor.effectsLayout.setVisibility(View.VISIBLE);
        }
        click(editor, R.id.effect0);
        // effect0 shows the very object orignalScaledBitmap, not a filtered copy.
        assertSame(editor.orignalScaledBitmap, shown(editor));
        assertEquals(View.GONE, editor.effectsLayout.getVisibility());
    }

    @Test
    public void aSolidColourBackgroundOpensNoStrip() throws Exception {
        EditImageActivity editor = EditImageActivityTest.start(40, 30, Color.RED);
        editor.backgroundImage.performClick();
        openEffects(editor);
        assertEquals(View.GONE, editor.effectsLayout.getVisibility());
        assertEquals(View.GONE, editor.Sticker_effectsLayout.getVisibility());
    }

    @Test
    public void stickerStripFiltersTheCurrentStickerFromItsOriginal() throws Exception {
        EditImageActivity editor = EditImageActivityTest.start(40, 30, Color.rgb(30, 160, 220));
        TestSupport.click(editor, "Overlay");
        TestSupport.pick(editor, android.net.Uri.fromFile(TestSupport.png(30, 20, Color.rgb(90, 200, 60))));
        // The overlay counts as loaded once a second sticker exists and its original bitmap is
        // set; index 1 is that overlay.
        TestSupport.waitFor(() -> EditImageActivityTest.stickers(editor).size() == 2
                && EditImageActivityTest.stickers(editor).get(1).mBitmapOrignal != null);
        StickerView overlay = EditImageActivityTest.stickers(editor).get(1);
        View root = editor.findViewById(R.id.drawingroot);
        // Taps the centre of the drawing root, where the overlay is expected to be hit, then
        // checks that a sticker is selected.
        EditImageActivityTest.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        assertTrue(editor.isStickerViewSelected);

        openEffects(editor);
        assertEquals(View.VISIBLE, editor.Sticker_effectsLayout.getVisibility());
        assertNotNull(((BitmapDrawable) editor.Sticker_effect10.getDrawable()).getBitmap());
        // The Sticker_effect0 preview is the unfiltered thumbnail, used as the input when checking
        // the gamma previews 3 to 5.
        Bitmap thumbnail = ((BitmapDrawable) editor.Sticker_effect0.getDrawable()).getBitmap();
        ImageView[] gammaPreviews = {editor.Sticker_effect3, editor.Sticker_effect4, editor.Sticker_effect5};
        for (int i = 0; i < gammaPreviews.length; i++) {
            Bitmap preview = ((BitmapDrawable) gammaPreviews[i].getDrawable()).getBitmap();
            assertTrue("Sticker_effect" + (i + 3) + " preview", FILTERS[i + 3].apply(thumbnail).sameAs(preview));
        }
        click(editor, R.id.cross);
        assertEquals(View.GONE, editor.Sticker_effectsLayout.getVisibility());
        assertEquals(View.GONE, editor.cross.getVisibility());

        // ids[0] is a placeholder so ids and FILTERS share indexes; the loop starts at 1.
        int[] ids = {0, R.id.Sticker_effect1, R.id.Sticker_effect2, R.id.Sticker_effect3, R.id.Sticker_effect4,
                R.id.Sticker_effect5, R.id.Sticker_effect6, R.id.Sticker_effect7, R.id.Sticker_effect8,
                R.id.Sticker_effect9, R.id.Sticker_effect10};
        for (int effect = 1; effect <= 10; effect++) {
            // Keeping the previous bitmap lets waitFor detect a new object as the sign that the
            // filter finished.
            Bitmap before = overlay.mBitmap;
            click(editor, ids[effect]);
            TestSupport.waitFor(() -> overlay.mBitmap != before);
            // The filter is applied to mBitmapOrignal, so each effect starts from the original
            // sticker rather than from the previous effect.
            assertTrue("Sticker_effect" + effect, FILTERS[effect].apply(overlay.mBitmapOrignal).sameAs(overlay.mBitmap));
        }
        click(editor, R.id.Sticker_effect0);
        assertSame(overlay.mBitmapOrignal, overlay.mBitmap);
    }
}
