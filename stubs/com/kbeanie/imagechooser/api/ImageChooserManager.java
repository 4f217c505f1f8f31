/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no registry serves here:
 * a small working picker on Android's own pick and capture intents, with only the members that
 * this app calls.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the system picker or camera for a result and turns that result into a readable file in
 * the chooser's folder (files/imagechooser, shared with the camera through the app's
 * FileProvider).
 */
public class ImageChooserManager {

    private final Activity activity;
    private final int type;
    private Bundle extras;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the picker (291) or the camera (294) with the type as request code. Returns the file
     * that the camera writes, or null for the picker.
     */
    public String choose() {
        Intent intent;
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            filePathOriginal = null;
        } else if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = new File(folder(), "capture_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            filePathOriginal = file.getAbsolutePath();
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, type);
        return filePathOriginal;
    }

    /**
     * Hands the result of choose() to the listener: the capture file for 294; for 291 a file: Uri
     * as it is, or a content: Uri copied into the chooser's folder.
     */
    public void submit(int requestCode, Intent data) {
        if (listener == null) {
            return;
        }
        String path = null;
        if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
            path = filePathOriginal;
        } else if (requestCode == ChooserType.REQUEST_PICK_PICTURE && data != null && data.getData() != null) {
            Uri uri = data.getData();
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equals(uri.getScheme())) {
                path = copy(uri);
            }
        }
        if (path == null || !new File(path).isFile() || new File(path).length() == 0) {
            listener.onError("No image to read");
            return;
        }
        listener.onImageChosen(new ChosenImage(path));
    }

    public void clearOldFiles() {
        File[] files = folder().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    private File folder() {
        File folder = new File(activity.getFilesDir(), "imagechooser");
        folder.mkdirs();
        return folder;
    }

    private String copy(Uri uri) {
        File file = new File(folder(), "pick_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
