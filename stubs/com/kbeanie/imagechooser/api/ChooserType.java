/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no registry serves here:
 * a small working picker on Android's own pick and capture intents, with only the members that
 * this app calls.
 */
package com.kbeanie.imagechooser.api;

/**
 * Request codes of the chooser; the manager starts its intent with the type as request code.
 */
public class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
}
