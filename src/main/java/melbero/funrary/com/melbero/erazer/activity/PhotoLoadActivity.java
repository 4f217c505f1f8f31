/*
 * Lets the user pick a photo from the gallery or take one with the camera, after first getting the
 * runtime permissions each path needs. A button handler either starts the choice at once or asks
 * for permission. When permission is granted, onRequestPermissionsResult finishes that choice.
 * ImageChooserManagerFix launches the picker or camera, onActivityResult hands the result back to
 * it, and it reports to the listener callbacks here. A chosen photo's path goes into
 * NavigationController.CropEditActivityPath, EraserActivity is started and this screen closes.
 */
package melbero.funrary.com.melbero.erazer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import melbero.funrary.com.melbero.ImageChooserManagerFix;
import melbero.funrary.com.melbero.NavigationController;
import melbero.funrary.com.melbero.R;

public class PhotoLoadActivity extends AppCompatActivity implements ImageChooserListener {

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 110;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 111;
    private static final int REQUEST_CAMERA = 112;
    /**
     * These flags are only ever set to true, never reset. Once one is set it stays true for the
     * life of this instance.
     */
    boolean isReadFromGalleryAllowed = false;
    boolean isCameraCapturedAllowed = false;
    boolean isWriteExternalStorageAllowed = false;
    String mPhotoPath;

    private ImageChooserManagerFix imageChooserManager;
    public static final String TAG = "ICA";
    private String filePath;
    private int chooserType;

    /**
     * The intent carries only a boolean flag. The file path travels through the static
     * NavigationController field, which is set after the start call and before this screen
     * finishes.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {


        mPhotoPath = image.getFilePathOriginal();
        Intent intent = new Intent(this, EraserActivity.class);
        intent.putExtra("SELECT_PHOTO", true);
        startActivity(intent);

        NavigationController.CropEditActivityPath = mPhotoPath;
        finish();

    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onError(final String reason) {
        // Wrapping the toast in runOnUiThread shows it on the main thread, whichever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PhotoLoadActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only grantResults[0] is checked. For the read request, the array also lists write
        // storage, but granting read alone sets both flags and opens the picker. A denial leaves
        // the flags false and does nothing more.
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isReadFromGalleryAllowed = true;
                    isWriteExternalStorageAllowed = true;
                    if (isReadFromGalleryAllowed && isWriteExternalStorageAllowed)
                        chooseImage();
                }
                return;
            }
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isWriteExternalStorageAllowed = true;
                }
                return;
            }
            // Like the read case, only the camera result is checked. It marks write storage
            // allowed as well before starting the capture.
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isCameraCapturedAllowed = true;
                    isWriteExternalStorageAllowed = true;
                    if (isCameraCapturedAllowed && isWriteExternalStorageAllowed)
                        takePicture();
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_load);

    }

    public void onGalleryClick(View view) {

        boolean readPermissionAllowed = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // requestPermissions returns before the user answers. When it is called, the flags below
        // are usually still false, and chooseImage runs later from onRequestPermissionsResult.
        // When permission is already granted, the picker opens straight away.
        if (!readPermissionAllowed) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(PhotoLoadActivity.this, permissions, REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            isReadFromGalleryAllowed = true;
            isWriteExternalStorageAllowed = true;
        }

        if (isReadFromGalleryAllowed && isWriteExternalStorageAllowed)
            chooseImage();
    }


    public void onCameraClick(View view) {
        boolean cameraPermissionAllowed = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // This follows the same flow as onGalleryClick, but for the camera. The capture starts
        // here only if permission is already held or the flags were set earlier.
        if (!cameraPermissionAllowed) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(PhotoLoadActivity.this, permissions, REQUEST_CAMERA);
        } else {
            isCameraCapturedAllowed = true;
            isWriteExternalStorageAllowed = true;
        }

        if (isCameraCapturedAllowed && isWriteExternalStorageAllowed)
            takePicture();
    }

    private void chooseImage() {
        // chooserType and filePath are kept in fields so that reinitializeImageChooser can rebuild
        // an equivalent manager when the field is null.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManagerFix(this,
                ChooserType.REQUEST_PICK_PICTURE, true);
        Bundle b = new Bundle();
        // Multiple selection is turned off, so the result arrives through onImageChosen.
        // onImagesChosen has no body.
        b.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imageChooserManager.setExtras(b);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        // Unlike chooseImage, no extras are set here and clearOldFiles is not called.
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManagerFix(this,
                ChooserType.REQUEST_CAPTURE_PICTURE, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "OnActivityResult");
        Log.i(TAG, "File Path : " + filePath);
        Log.i(TAG, "Chooser Type: " + chooserType);
        // Results that are not RESULT_OK are ignored. Only the two chooser request codes are
        // forwarded to the manager.
        if (resultCode == RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE
                    || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                // The field is null when this instance never called chooseImage or takePicture,
                // for example after the activity was recreated while the picker or camera was
                // open.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    private void reinitializeImageChooser() {
        // This repeats the single-image setup using the stored chooserType. It then passes the
        // saved filePath to reinitialize so that submit can complete the result.
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, true);
        Bundle b = new Bundle();
        b.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imageChooserManager.setExtras(b);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }
}
