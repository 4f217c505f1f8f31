/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no registry serves here:
 * a small working picker on Android's own pick and capture intents, with only the members that
 * this app calls.
 */
package com.kbeanie.imagechooser.api;

/**
 * Several chosen images. This stand-in picks one image at a time, so it never delivers these.
 */
public class ChosenImages {
}
