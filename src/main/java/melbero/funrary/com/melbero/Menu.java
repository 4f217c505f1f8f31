/*
 * Shows the cropping-mode menu: it loads a banner ad, passes pause and resume on to the ad view,
 * and starts a freehand or manual cropping activity. Each mode handler records the chosen mode and
 * copies NavigationController.CropMenuPath into the target activity's path field. It then starts
 * that activity and finishes this one, so the menu leaves the back stack. Back returns to
 * Regular_Crop. A result for request 101 repeats the last chosen mode once overlay drawing is
 * allowed.
 */
package melbero.funrary.com.melbero;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import melbero.funrary.com.melbero.help.HelpManager;

public class Menu extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Set by the two mode handlers so onActivityResult can repeat the same choice.
     */
    private boolean isFreeHandOptionSelected = false;
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_menu);
        // Any exception from finding or loading the banner is swallowed, so the menu still opens
        // without an ad.
        try {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){
        }

        ShowAd.createAd();

        HelpManager.showSimpleToolTipMenu(this,"Select Option","Select Option from below to crop more!",findViewById(R.id.navigateBack));


    }

    public void onGotITClick(View view){
        // Hides the clicked view itself, whatever it is.
        view.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // If the banner lookup failed in onCreate, mAdView can be null, and the catch absorbs
            // the resulting exception.
            mAdView.resume();
        } catch (Exception e) {
        }
    }

    public void onBackClick(View view){
        startActivity(new Intent(this,Regular_Crop.class));
        overridePendingTransition(R.anim.animation_enter,R.anim.animation_leave);
        finish();
    }

    public void onFreehandClick(View view){
        isFreeHandOptionSelected = true;
        Intent intent = new Intent(this,FreeHandCroppingActivity.class);
        // Gives the freehand activity the same path value the menu holds.
        NavigationController.CropFreeHandPath = NavigationController.CropMenuPath;

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
        // Finishing here means back from the cropping screen does not return to this menu.
        finish();
    }

    public void onManualClick(View view){
        isFreeHandOptionSelected = false;
        Intent intent = new Intent(this,CroppingActivity.class);
        NavigationController.CropManualHandPath = NavigationController.CropMenuPath;

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Passing null works because onBackClick never reads its view.
        onBackClick(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mAdView.pause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the overlay permission is granted, continue with the chosen cropping mode
        if (requestCode == 101) {
            // Settings.canDrawOverlays exists only from API 23, so older devices do nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.canDrawOverlays(this)) {
                    // Replays whichever option was last chosen, which starts that activity again
                    // and finishes the menu.
                    if(isFreeHandOptionSelected){
                        onFreehandClick(null);
                    }
                    else{
                        onManualClick(null);
                    }
                }
            }

        }
    }
}
