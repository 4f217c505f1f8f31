package melbero.funrary.com.melbero.erazer.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in: the eraser screen is not part of this code. It is only the activity that
 * PhotoLoadActivity starts, registered in the manifest.
 */
public class EraserActivity extends AppCompatActivity {
}
