package melbero.funrary.com.melbero.help;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Help tooltips shown next to a control.
 */
public class HelpManager {

    /**
     * Shows the title and text in a popup below the anchor once the anchor is attached to its
     * window. A tap on the tooltip closes it.
     */
    public static void showSimpleToolTipMenu(Activity activity, String title, String text, final View anchor) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#323232"));
        content.setPadding(24, 16, 24, 16);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(titleView);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        content.addView(textView);

        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // A posted action runs only after the view is attached, when the popup has a window token.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(anchor);
            }
        });
    }
}
