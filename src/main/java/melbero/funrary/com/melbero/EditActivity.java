package melbero.funrary.com.melbero;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in: this screen is not part of this code. It is only the activity that the given screens
 * start, registered in the manifest.
 */
public class EditActivity extends AppCompatActivity {
}
