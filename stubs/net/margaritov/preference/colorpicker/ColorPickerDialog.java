/*
 * Stand-in for the colour picker dialog library (net.margaritov.preference.colorpicker), which no
 * registry serves here: a small working dialog with only the members that this app calls.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Shows the colour as a swatch, a hex field (when enabled) and an alpha slider (when visible).
 * OK hands the colour to the listener and closes; a hex value that does not parse keeps it open.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private int color;
    private boolean hexValueEnabled;
    private boolean alphaSliderVisible;
    private OnColorChangedListener listener;
    private View swatch;
    private EditText hexField;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setHexValueEnabled(boolean enabled) {
        hexValueEnabled = enabled;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Builds only a swatch, a hex field, an alpha slider and an OK button, so hue, saturation
        // and value can be changed only by typing a hex value, unlike the library's dialog, whose
        // picker view lets the user choose them directly.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);

        swatch = new View(context);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));

        hexField = new EditText(context);
        hexField.setInputType(InputType.TYPE_CLASS_TEXT);
        hexField.setVisibility(hexValueEnabled ? View.VISIBLE : View.GONE);
        layout.addView(hexField);

        SeekBar alphaSlider = new SeekBar(context);
        alphaSlider.setMax(255);
        alphaSlider.setProgress(Color.alpha(color));
        alphaSlider.setVisibility(alphaSliderVisible ? View.VISIBLE : View.GONE);
        alphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showColor((color & 0x00FFFFFF) | (progress << 24));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(alphaSlider);

        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hexValueEnabled) {
                    try {
                        color = Color.parseColor("#" + hexField.getText().toString().trim().replace("#", ""));
                    } catch (IllegalArgumentException e) {
                        hexField.setError("Not a colour");
                        return;
                    }
                }
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dismiss();
            }
        });
        layout.addView(ok);

        setContentView(layout);
        showColor(color);
    }

    private void showColor(int newColor) {
        color = newColor;
        swatch.setBackgroundColor(color);
        hexField.setText(String.format("%08X", color));
    }
}
