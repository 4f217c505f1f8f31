/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no registry serves here:
 * a small working picker on Android's own pick and capture intents, with only the members that
 * this app calls.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
