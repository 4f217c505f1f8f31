/*
 * Drives PhotoLoadActivity's Gallery and Camera controls step by step. First comes a permission
 * request (codes 110 and 112), then the picker or camera started for a result (291 and 294, the
 * chooser's request codes), then a result handed back. After that, EraserActivity must start with
 * NavigationController.CropEditActivityPath naming a decodable copy of a 30x20 red PNG. setUp
 * clears that path before each test, and assertEraserOpensWithTheImage checks both the started
 * activity and the file.
 */
package melbero.funrary.com.melbero.erazer.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import melbero.funrary.com.melbero.NavigationController;
import melbero.funrary.com.melbero.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhotoLoadActivityTest {

    /**
     * One granted result for each of the two permissions in every request the tests answer.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private PhotoLoadActivity activity;
    private File image;

    @Before
    public void setUp() throws Exception {
        // Cleared so the cancelled-pick test can see that nothing was handed on.
        NavigationController.CropEditActivityPath = "";
        activity = Robolectric.buildActivity(PhotoLoadActivity.class).setup().get();
        image = TestSupport.png(30, 20, Color.RED);
    }

    /** Checks that EraserActivity opened and that the path handed on is a readable copy of the image. */
    private void assertEraserOpensWithTheImage() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), next.getComponent().getClassName());
        // decodeFile returns null for a missing or unreadable file, which makes the width check
        // fail with an exception.
        Bitmap loaded = BitmapFactory.decodeFile(NavigationController.CropEditActivityPath);
        assertEquals(30, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(5, 5));
    }

    @Test
    public void galleryAsksForStorageThenHandsOnThePickedFile() {
        TestSupport.click(activity, "Gallery");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric records the permission dialog as an activity started for a result. Once it
        // is consumed, none is left, so no picker starts before the permission is given.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Permissions are granted on the shadow before the callback runs, so the granted state
        // matches the results passed in.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(110, request.requestedPermissions, GRANTED);
        // Peeking leaves the picker request queued for TestSupport.pick to consume.
        ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(291, pick.requestCode);

        TestSupport.pick(activity, Uri.fromFile(image));
        assertEraserOpensWithTheImage();
    }

    @Test
    public void aContentUriIsCopiedToAReadableFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the PNG's bytes for this content: Uri, which the activity
        // must copy into a readable file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(image));

        // Storage is already granted, so Gallery goes straight to the picker that pick answers.
        TestSupport.click(activity, "Gallery");
        TestSupport.pick(activity, uri);
        assertEraserOpensWithTheImage();
    }

    @Test
    public void aCancelledPickOpensNothing() {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        TestSupport.click(activity, "Gallery");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick delivers no data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // The newest started activity is still the picker.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("", NavigationController.CropEditActivityPath);
    }

    @Test
    public void cameraAsksForCameraThenHandsOnTheCapture() throws Exception {
        TestSupport.click(activity, "Camera");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(112, request.requestedPermissions, GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(294, capture.requestCode);

        // The camera writes its photo through the content: Uri that it was handed.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Plays the camera's part: the PNG's bytes go to the file behind the Uri the capture
        // intent carried.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(image.toPath()));
        }
        // The capture result carries no data; the path handed on comes from the file named when
        // the camera was started.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEraserOpensWithTheImage();
    }
}
