/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no registry serves here:
 * a small working picker on Android's own pick and capture intents, with only the members that
 * this app calls.
 */
package com.kbeanie.imagechooser.api;

/**
 * One chosen image, as a file that the app can read.
 */
public class ChosenImage {

    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
