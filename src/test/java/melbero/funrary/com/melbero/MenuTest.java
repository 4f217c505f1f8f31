/*
 * Builds the Menu activity with NavigationController's crop paths preset. It checks the banner and
 * tooltip, the Got it control, which activity each control starts and which path it copies, and
 * how an overlay permission result replays the last choice. Each check reads and consumes the next
 * started intent through started().
 */
package melbero.funrary.com.melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Menu menu;

    @Before
    public void setUp() {
        // Only CropMenuPath holds a path; the other two start empty so a test can see which one
        // the menu copies it into.
        NavigationController.CropMenuPath = "/photos/menu.png";
        NavigationController.CropFreeHandPath = "";
        NavigationController.CropManualHandPath = "";
        menu = Robolectric.buildActivity(Menu.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private Class<?> started(Activity activity) throws Exception {
        // Consumes the next started intent; with none started, getNextStartedActivity returns null
        // and this throws.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensWithBannerAndTooltipOnBack() {
        View banner = menu.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        // withText fails the test when no view shows the text, so these two lines are the
        // tooltip's assertions.
        TestSupport.withText(tooltip.getContentView(), "Select Option");
        TestSupport.withText(tooltip.getContentView(), "Select Option from below to crop more!");
    }

    @Test
    public void gotItHidesTheTappedView() {
        TestSupport.click(menu, "Got it");
        assertEquals(View.GONE, menu.findViewById(R.id.gotIt).getVisibility());
    }

    @Test
    public void freehandAndManualHandOnTheMenuPath() throws Exception {
        TestSupport.click(menu, "Freehand");
        assertEquals(FreeHandCroppingActivity.class, started(menu));
        assertEquals("/photos/menu.png", NavigationController.CropFreeHandPath);
        assertEquals("", NavigationController.CropManualHandPath);
        assertTrue(menu.isFinishing());

        // A second Menu is built because the first is finishing after starting
        // FreeHandCroppingActivity.
        Menu second = Robolectric.buildActivity(Menu.class).setup().get();
        TestSupport.click(second, "Manual");
        assertEquals(CroppingActivity.class, started(second));
        assertEquals("/photos/menu.png", NavigationController.CropManualHandPath);
    }

    @Test
    public void backControlAndKeyOpenRegularCrop() throws Exception {
        TestSupport.click(menu, "Back");
        assertEquals(Regular_Crop.class, started(menu));
        assertTrue(menu.isFinishing());

        Menu second = Robolectric.buildActivity(Menu.class).setup().get();
        // A back press needs both the down and the up event.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Regular_Crop.class, started(second));
    }

    @Test
    public void overlayPermissionResultRepeatsTheLastChoice() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // Request code 101 with overlays still not allowed starts nothing.
        menu.onActivityResult(101, Activity.RESULT_OK, null);
        assertNull(shadowOf(menu).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        menu.onActivityResult(101, Activity.RESULT_OK, null);
        // With overlays allowed and no choice made yet, the result opens CroppingActivity.
        assertEquals(CroppingActivity.class, started(menu));

        TestSupport.click(menu, "Freehand");
        // Discards the start from the Freehand click so that the next started() sees the one
        // caused by the result.
        shadowOf(menu).getNextStartedActivity();
        menu.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(FreeHandCroppingActivity.class, started(menu));
    }
}
