/*
 * Builds a composite image on screen and saves it as a PNG. The picture at
 * NavigationController.CropEditActivityPath becomes the first movable StickerView. A background
 * layer sits behind the stickers and holds either a picked photo or a solid color. Photos come
 * through ImageChooserManagerFix, and onImageChosen sends each result to the background or to a
 * new sticker according to CurrentAction. Background ratio, rotation and effect handlers share
 * orignalBitmap, orignalScaledBitmap and effectedBitmap, while sticker effects read each sticker's
 * mBitmapOrignal. onDone snapshots mContentRootView, trims its transparent border, saves it on a
 * worker thread and opens EditActivity.
 */
package melbero.funrary.com.melbero;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import static melbero.funrary.com.melbero.BitmapProcessing.applyEngraveEffect;
import static melbero.funrary.com.melbero.BitmapProcessing.brightness;
import static melbero.funrary.com.melbero.BitmapProcessing.cfilter;
import static melbero.funrary.com.melbero.BitmapProcessing.emboss;
import static melbero.funrary.com.melbero.BitmapProcessing.gamma;
import static melbero.funrary.com.melbero.BitmapProcessing.grayscale;
import static melbero.funrary.com.melbero.BitmapProcessing.vignette;

/**
 * Acts as the chooser's listener: chooseImage registers this activity, so picked files come back
 * through onImageChosen and failures through onError.
 */
public class EditImageActivity extends AppCompatActivity implements ImageChooserListener {



    /**
     * Log tag used by onActivityResult.
     */
    public static final String TAG = "ICA";

    /**
     * Compared against CurrentAction in onImageChosen; the chooser itself is started with
     * ChooserType.REQUEST_PICK_PICTURE, not with this value.
     */
    private final int SELECT_PHOTO = 1;

    private final int SELECT_OVERLAY = 2;

    /**
     * Set just before chooseImage runs: SELECT_PHOTO from the dialog's photo button,
     * SELECT_OVERLAY from onAddOverlay. It is read only when the picked file arrives, so it must
     * not change while a pick is open.
     */
    private int CurrentAction = SELECT_PHOTO;

    /**
     * Kept between chooseImage and onActivityResult so that submit reaches the manager that
     * started the pick; chooserType is kept so reinitializeImageChooser can rebuild the manager.
     */
    private ImageChooserManagerFix imageChooserManager;
    private int chooserType;

    private RelativeLayout mContentRootView;
    String imgPath;
    String currentPath = "";
    ImageView backgroundImage;
    ImageView CloneIMG;
    boolean isFromedit;
    /**
     * The sticker currently in edit mode; setCurrentEdit keeps at most one sticker with
     * setInEdit(true). Every sticker's onEdit callback dereferences it without a null check, which
     * is safe only because each add path calls setCurrentEdit first.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added; onTop moves a sticker to the end. An empty list tells
     * the background tap handler that no sticker exists.
     */
    private ArrayList<View> mViews;
    AlertDialog alertD;
    /**
     * Path returned by choose(); reinitializeImageChooser hands it back to the library.
     */
    private String filePath;

    LinearLayout rotateLayout;
    LinearLayout manageRatio;


    ProgressDialog pd;

    /**
     * Unfiltered background photo at its loaded size, rotated in step with the view; ratio sizes
     * are computed from its width and height.
     */
    Bitmap orignalBitmap = null;
    /**
     * Bitmap last taken from the background view, possibly with an effect, before a ratio or
     * rotation is applied.
     */
    Bitmap effectedBitmap = null;
    /**
     * Source for every background effect. It is orignalBitmap resized to the chosen ratio, so an
     * effect applied after a ratio change keeps that shape.
     */
    Bitmap orignalScaledBitmap = null;

    HorizontalScrollView effectsLayout;
    HorizontalScrollView Sticker_effectsLayout;
    ImageView cross;
    ImageView effectsIMG;
    TextView effectsTXT;

    ImageView effect0;
    ImageView effect1;
    ImageView effect2;
    ImageView effect3;
    ImageView effect4;
    ImageView effect5;
    ImageView effect6;
    ImageView effect7;
    ImageView effect8;
    ImageView effect9;
    ImageView effect10;


    ImageView Sticker_effect0;
    ImageView Sticker_effect1;
    ImageView Sticker_effect2;
    ImageView Sticker_effect3;
    ImageView Sticker_effect4;
    ImageView Sticker_effect5;
    ImageView Sticker_effect6;
    ImageView Sticker_effect7;
    ImageView Sticker_effect8;
    ImageView Sticker_effect9;
    ImageView Sticker_effect10;


    /**
     * isStickerViewSelected and isBackgroundViewSelected are always assigned together with
     * opposite values, so they are never both true; both start false, meaning nothing is selected
     * yet.
     */
    boolean isEffectsEnabled = false, isStickerViewSelected = false, isBackgroundViewSelected = false;

    int IMAGE_MAX_SIZE = 2000;
    /**
     * 0 after effect0Click restores the plain background, 1 after any ApplyEffects finishes.
     */
    int currentEffect = 0;
    View ratioTabView;
    float currentRatio = 1.0f;


    /**
     * Placeholder values; onCreate replaces them with the display metrics.
     */
    int ScreenHeight = 500, ScreenWidth = 500;

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The chooser callback then touches views and Glide, so the work is posted to the main
        // thread whichever thread calls in.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final String imagePath = image.getFilePathOriginal();

                // CurrentAction decides whether the file becomes the background (SELECT_PHOTO) or
                // a new sticker (SELECT_OVERLAY).
                switch (CurrentAction) {

                    case SELECT_PHOTO:

                        try {

                            // Memory and disk caching are off, so the file is decoded afresh even
                            // if a file with the same path was loaded before.
                            Glide.with(EditImageActivity.this).load(Uri.fromFile(new File(imagePath))).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true).listener(new RequestListener<Uri, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean
                                        isFirstResource) {
                                    try {
                                        // All three background bitmaps point to the new photo, so
                                        // any earlier ratio, rotation or effect is dropped.
                                        orignalBitmap = resource;
                                        orignalScaledBitmap = orignalBitmap;
                                        effectedBitmap = orignalBitmap;
                                        backgroundImage.setImageBitmap(orignalBitmap);


                                    } catch (Exception e) {
                                        e.toString();
                                    }
                                    // After one second, onFreeClick resets the ratio highlight to
                                    // the free tab and redraws at the photo's own size. The delay
                                    // gives Glide time to put the bitmap into the view, because
                                    // onFreeClick reads the view's drawable.
                                    backgroundImage.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                onFreeClick(findViewById(R.id.freeLyout));
                                            } catch (Exception e) {
                                            }

                                        }
                                    }, 1000);


                                    // Returning false lets Glide go on and set the bitmap into
                                    // backgroundImage as well.
                                    return false;
                                }
                            }).into(backgroundImage);

                        } catch (Exception e) {
                            e.toString();
                        }


                        // A photo background can be resized and rotated, so those controls come
                        // back; choosing a color hides them.
                        manageRatio.setVisibility(View.VISIBLE);
                        rotateLayout.setVisibility(View.VISIBLE);

                        effectsTXT.setTextColor(Color.parseColor("#000000"));
                        effectsIMG.setImageResource(R.drawable.effects);


                        isEffectsEnabled = true;

                        // Alpha 00 makes the background transparent, so a color chosen earlier no
                        // longer shows behind the photo.
                        backgroundImage.setBackgroundColor(Color.parseColor("#00123456"));


                        if (alertD != null)
                            alertD.dismiss();

                        break;

                    case SELECT_OVERLAY:


                        try {


                            // An overlay adds a new sticker; Uri.parse on a plain file path gives
                            // back the same path from toString, which addStickerViewInStart turns
                            // into a File again.
                            addStickerViewInStart(Uri.parse(imagePath));

                        } catch (Exception e) {
                        }


                        try {

                            Glide.with(EditImageActivity.this).load(Uri.fromFile(new File(imagePath))).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true).listener(new RequestListener<Uri, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean
                                        isFirstResource) {

                                    // CloneIMG previews the picked overlay.
                                    CloneIMG.setImageBitmap(resource);

                                    return false;
                                }
                            }).into(CloneIMG);
                        } catch (Exception e) {
                            Toast.makeText(EditImageActivity.this, "Error Occured !!", Toast.LENGTH_SHORT).show();
                        }


                        break;

                }

            }
        });
    }

    @Override
    public void onError(final String reason) {
        // Posted to the main thread because a Toast has to be shown from there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditImageActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages images) {
        images.toString();
    }

    /**
     * The chooser type is the request code, and onActivityResult forwards only the pick and capture
     * codes to the manager.
     * filePath is kept so reinitializeImageChooser can rebuild the manager.
     */
    private void chooseImage() {
        // This value is kept for reinitializeImageChooser, and onActivityResult compares request
        // codes against it.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManagerFix(this, ChooserType.REQUEST_PICK_PICTURE, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imageChooserManager.setExtras(bundle);
        imageChooserManager.setImageChooserListener(this);
        // Called before each pick through the library's own cleanup, ahead of creating a new file
        // path.
        imageChooserManager.clearOldFiles();
        try {
            // Any exception from choose() is only printed, so a failed launch leaves the screen as
            // it was.
            filePath = imageChooserManager.choose();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_edit_image);
        // Read at runtime; the field defaults of 500 serve only until this point.
        ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // The starting image comes through a static field rather than the Intent; SaveImagesTask
        // writes the same field after a save.
        imgPath = NavigationController.CropEditActivityPath;

        backgroundImage = findViewById(R.id.backgroundImage);
        mContentRootView = findViewById(R.id.drawingroot);
        CloneIMG = findViewById(R.id.CloneIMG);

        effectsLayout = findViewById(R.id.effectsLayout);
        Sticker_effectsLayout = findViewById(R.id.Sticker_effectsLayout);

        cross = findViewById(R.id.cross);

        effectsIMG = findViewById(R.id.effectsIMG);
        effectsTXT = findViewById(R.id.effectsTXT);

        rotateLayout = findViewById(R.id.rotateLayout);
        manageRatio = findViewById(R.id.manageRatio);
        ratioTabView = findViewById(R.id.freeLyout);


        // The effect preview views must be looked up before any handler fills them with
        // thumbnails.
        initEffects();
        initStickerEffects();

        // Created before loadAndAddStickerView, which appends the first sticker to it.
        mViews = new ArrayList<>();
        // The incoming image is a movable sticker, not the background, so the background starts
        // empty.
        loadAndAddStickerView(imgPath);


        // A tap on the background deselects the sticker and selects the background. The panels
        // then change by their current visibility: with stickers present and the background panel
        // hidden, the background previews open if effects are enabled; with no stickers the
        // sticker panel just closes; with the sticker panel already hidden, only the Effects
        // button is greyed out when effects are disabled.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }


                if (Sticker_effectsLayout.getVisibility() == View.VISIBLE && effectsLayout.getVisibility() == View.GONE
                        && (mViews != null && mViews.size() > 0)) {

                    // Effects stay disabled until a photo background is picked; a color background
                    // turns them off again.
                    if (isEffectsEnabled) {

                        isStickerViewSelected = false;
                        isBackgroundViewSelected = true;


                        try {

                            int length = 64;

                            effectsLayout.setVisibility(View.VISIBLE);
                            Sticker_effectsLayout.setVisibility(View.GONE);


                            // A 64 by 64 center crop of the unfiltered photo feeds every
                            // background preview. With no photo loaded the call fails and the
                            // catch leaves the panel visibility as already set.
                            Bitmap bitmap = ThumbnailUtils.extractThumbnail(orignalBitmap, length, length);

                            addEfectsToThumbNail(bitmap);

                        } catch (Exception e) {
                        }

                    }
                } else if (Sticker_effectsLayout.getVisibility() == View.VISIBLE && (mViews == null || mViews.size() == 0)) {

                    isStickerViewSelected = false;
                    isBackgroundViewSelected = true;

                    Sticker_effectsLayout.setVisibility(View.GONE);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = false;
                    isBackgroundViewSelected = true;

                    if (!isEffectsEnabled) {
                        effectsTXT.setTextColor(Color.parseColor("#D2D3D4"));
                        effectsIMG.setImageResource(R.drawable.effects_dis);
                    }


                } else {

                    isStickerViewSelected = false;
                    isBackgroundViewSelected = true;

                    if (!isEffectsEnabled) {

                        effectsTXT.setTextColor(Color.parseColor("#D2D3D4"));
                        effectsIMG.setImageResource(R.drawable.effects_dis);

                    }

                    try {

                        int length = 64;

                        effectsLayout.setVisibility(View.VISIBLE);
                        Sticker_effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(orignalBitmap, length, length);

                        addEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }


            }
        });


    }


    private void loadAndAddStickerView(String imgPath) {

        // pd is a shared field; each new ProgressDialog.show replaces it, and this load's
        // callbacks dismiss whichever dialog the field holds at that moment.
        pd = ProgressDialog.show(this, "", "");
        pd.setIndeterminate(true);


        final StickerView stickerView = new StickerView(this);


        // The view goes into the layout below before this asynchronous load finishes, so the
        // sticker is empty until onResourceReady runs.
        Glide.with(this).load(Uri.fromFile(new File(imgPath))).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).listener(new RequestListener<Uri, Bitmap>() {
            @Override
            public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                pd.dismiss();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                stickerView.setBitmap(resource);

                // mBitmapOrignal keeps the unfiltered pixels that sticker effects and effect 0
                // start from, while setBitmap sets what is drawn.
                stickerView.mBitmapOrignal = resource;
                // resultBitmap holds the incoming image until onDone overwrites it with the saved
                // snapshot.
                resultBitmap = resource;
                CloneIMG.setImageBitmap(resultBitmap);

                // Dismissed on both success and failure, so the dialog does not stay up when the
                // file can't be loaded.
                pd.dismiss();
                return false;
            }
        }).into(stickerView);


        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both the list and the layout keeps mViews in step with the
                // displayed stickers. mCurrentView still refers to the removed view afterwards.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                // Moves edit mode from the previous sticker to the tapped one, then shows a 64 by
                // 64 thumbnail of its current (possibly filtered) bitmap in CloneIMG.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);


                try {

                    int length = 64;
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(stickerView1.mBitmap, length, length);
                    CloneIMG.setImageBitmap(bitmap);
                } catch (Exception e) {
                }


                // With both panels closed the sticker only becomes selected and the Effects button
                // turns active. If the background panel is open it is swapped for the sticker
                // panel. If the sticker panel is open its previews are redrawn for this sticker.
                if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.VISIBLE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        cross.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                } else {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews; if it is already last the list is left
                // as is. add(size, x) appends.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // Each sticker spans the whole root layout, and later stickers are added on top of earlier
        // ones.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        // A new sticker is selected at once, and any previous one leaves edit mode.
        setCurrentEdit(stickerView);

    }

    /**
     * Adds a second sticker that receives the selected sticker's current and original bitmaps, so
     * the copy keeps its effect and can still be reset.
     */
    public void onClone(View view) {
        addStickerViewBitmap(mCurrentView.mBitmap, mCurrentView.mBitmapOrignal);
    }

    /**
     * Set by loadAndAddStickerView and overwritten by onDone with the snapshot that gets saved.
     */
    public Bitmap resultBitmap = null;

    public void onDone(View view) {

        // Edit mode is cleared first so the snapshot is taken with no sticker in its editing
        // state.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mContentRootView.setDrawingCacheEnabled(true);

        // The cached bitmap is copied because turning the drawing cache off on the next line
        // releases it.
        Bitmap loadedImage = Bitmap.createBitmap(mContentRootView.getDrawingCache());

        mContentRootView.setDrawingCacheEnabled(false);


        try {

            // Trims rows and columns made only of fully transparent pixels (color value 0). If
            // cropping throws, the untrimmed snapshot is saved instead.
            resultBitmap = cropBitmapToBoundingBox(loadedImage, Color.parseColor("#00000000"));

        } catch (Exception e) {
            resultBitmap = loadedImage;
            e.toString();
        }

        try {

            // Saving runs in SaveImagesTask so the PNG write happens off the main thread.
            new SaveImagesTask(resultBitmap).execute();


        } catch (Exception e) {
        }

    }


    /**
     * Same wiring as loadAndAddStickerView, but used for overlays picked later; it leaves
     * resultBitmap and CloneIMG alone, and onImageChosen fills CloneIMG separately.
     */
    private void addStickerViewInStart(Uri uri) {
        pd = ProgressDialog.show(this, "", "");
        pd.setIndeterminate(true);

        final StickerView stickerView = new StickerView(this);


        // uri.toString() is the plain file path that onImageChosen parsed, so it is turned back
        // into a File here.
        Glide.with(this).load(Uri.fromFile(new File(uri.toString()))).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).listener(new RequestListener<Uri, Bitmap>() {
            @Override
            public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                pd.dismiss();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                stickerView.setBitmap(resource);
                stickerView.mBitmapOrignal = resource;
                pd.dismiss();
                return false;
            }
        }).into(stickerView);


        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Unlike the clone and bitmap variants, deleting the last sticker here does not
                // close the sticker effects panel.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                // Same selection and panel logic as in loadAndAddStickerView.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);


                try {

                    int length = 64;

                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(stickerView1.mBitmap, length, length);
                    CloneIMG.setImageBitmap(bitmap);
                } catch (Exception e) {
                }


                if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.VISIBLE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        cross.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                } else {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {
                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                // Reorders mViews only and returns early when the sticker is already last.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }


    /**
     * Loads the file into imageView with caching off; load errors are left to Glide's default
     * handling.
     */
    private void setBitMapFromPath(String path, final ImageView imageView) {

        // Both Glide caches are off, and any exception from setImageBitmap is caught inside the
        // listener.
        Glide.with(this).load(Uri.fromFile(new File(path))).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).listener(new RequestListener<Uri, Bitmap>() {
            @Override
            public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                try {
                    imageView.setImageBitmap(resource);

                } catch (Exception e) {
                    e.toString();
                }
                return false;
            }
        }).into(imageView);


    }

    /**
     * Loads through setBitMapFromPath, which calls setImageBitmap on the view; unlike the other
     * add methods it does not assign mBitmapOrignal, which the sticker effects read.
     */
    private void addStickerView1(Uri uri) {


        final StickerView stickerView = new StickerView(this);

        try {

            setBitMapFromPath(uri.toString(), stickerView);

        } catch (Exception e) {
        }


        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                // Same selection and panel logic as the other sticker listeners.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);

                try {

                    int length = 64;

                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(stickerView1.mBitmap, length, length);
                    CloneIMG.setImageBitmap(bitmap);
                } catch (Exception e) {
                }

                if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.VISIBLE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        cross.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                } else {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {
                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * The only place besides onEdit that moves edit mode, so at most one sticker is in edit mode
     * at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Two-button prompt for the background: one picks a photo through the chooser, the other opens
     * a color picker. Its AlertDialog is kept in alertD so onImageChosen and the color callback
     * can close it.
     */
    public void showAlertDialogue() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View promptView = inflater.inflate(R.layout.prompt, null);
        alertD = new AlertDialog.Builder(this).create();

        final Button photoButton = promptView.findViewById(R.id.btnAdd1);
        final Button colorButton = promptView.findViewById(R.id.btnAdd2);

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action for 'AddPhoto1' Button

                if (alertD != null)
                    alertD.dismiss();

                // Set before chooseImage so onImageChosen treats the result as the background.
                CurrentAction = SELECT_PHOTO;

                chooseImage();

            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action for 'AddPhoto2' Button


                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(EditImageActivity.this, Color.parseColor("#123456"));

                colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                    // A chosen color replaces the photo background. The image is cleared so the
                    // color shows, ratio and rotate controls are hidden, and effects are disabled,
                    // so background taps and the Effects button no longer open background
                    // previews.
                    public void onColorChanged(int color) {


                        backgroundImage.setBackgroundColor(color);

                        backgroundImage.setImageBitmap(null);

                        manageRatio.setVisibility(View.INVISIBLE);
                        rotateLayout.setVisibility(View.INVISIBLE);


                        effectsLayout.setVisibility(View.GONE);

                        cross.setVisibility(View.GONE);

                        isEffectsEnabled = false;

                        effectsTXT.setTextColor(Color.parseColor("#D2D3D4"));
                        effectsIMG.setImageResource(R.drawable.effects_dis);


                        if (alertD != null)
                            alertD.dismiss();


                    }
                });
                // The alpha slider lets the user pick a partly transparent background; onDone's
                // crop trims only pixels whose value is exactly 0.
                colorPickerDialog.setAlphaSliderVisible(true);
                colorPickerDialog.setHexValueEnabled(true);
                colorPickerDialog.show();


            }
        });


        alertD.setView(promptView);
        alertD.show();
    }

    public void onAddBackground(View view) {
        showAlertDialogue();
    }


    public void onAddOverlay(View view) {
        // Set before chooseImage so onImageChosen adds the result as a new sticker.
        CurrentAction = SELECT_OVERLAY;

        chooseImage();
    }


    /**
     * A null Intent, or one whose action is ACTION_IMAGE_CAPTURE, is treated as a camera result
     * and mapped to the fixed output file; any other Intent returns its data Uri.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * Fixed file pickImageResult.jpeg in the external cache; returns null when getExternalCacheDir
     * gives null.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            outputFileUri = Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }


    /**
     * Free ratio: takes the displayed bitmap, which may carry an effect, and stretches it back to
     * orignalBitmap's size. orignalScaledBitmap returns to the unscaled photo so later effects use
     * the original shape. Requires a BitmapDrawable in the view and a non-null orignalBitmap; here
     * there is no try, so callers wrap it.
     */
    public void onFreeClick(View view) {

        // The previous tab is cleared and the tapped one gets a translucent dark highlight;
        // ratioTabView remembers it for the next switch.
        if (ratioTabView != null)
            ratioTabView.setBackgroundColor(Color.parseColor("#00000000"));

        view.setBackgroundColor(Color.parseColor("#99000000"));


        effectedBitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();


        Bitmap scaledBitmap = scaleBitmap(effectedBitmap, orignalBitmap.getWidth(), orignalBitmap.getHeight());

        orignalScaledBitmap = orignalBitmap;

        backgroundImage.setImageBitmap(scaledBitmap);

        ratioTabView = view;
    }

    /**
     * Sizes are computed from orignalBitmap, not from the displayed bitmap, so switching ratios
     * many times does not grow the image, though pixels are resampled each time. Both the
     * displayed bitmap and orignalScaledBitmap are resized so a later effect matches the shown
     * shape.
     */
    public void ratio_1_1Click(View view) {

        if (ratioTabView != null)
            ratioTabView.setBackgroundColor(Color.parseColor("#00000000"));

        view.setBackgroundColor(Color.parseColor("#99000000"));


        try {

            int factorWidth = orignalBitmap.getWidth();
            int factorHeight = orignalBitmap.getHeight();
            float targetRatio = 1;

            // For a 1000 by 500 photo the source ratio is 2, which is above 1, so the height
            // becomes 500 × 2 / 1 = 1000 and the result is 1000 by 1000.
            Point size = calculateRatio(factorWidth, factorHeight, targetRatio);

            effectedBitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

            Bitmap scaledBitmap = scaleBitmap(effectedBitmap, size.x, size.y);

            orignalScaledBitmap = scaleBitmap(orignalScaledBitmap, size.x, size.y);

            backgroundImage.setImageBitmap(scaledBitmap);


        } catch (Exception e) {
            e.toString();
        }


        ratioTabView = view;
    }

    public void ratio_3_4Click(View view) {


        if (ratioTabView != null)
            ratioTabView.setBackgroundColor(Color.parseColor("#00000000"));

        view.setBackgroundColor(Color.parseColor("#99000000"));


        try {

            int factorWidth = orignalBitmap.getWidth();
            int factorHeight = orignalBitmap.getHeight();
            float targetRatio = 3.0f / 4.0f;



            // For 1200 by 900 the source ratio 1.333 is above 0.75, so the height becomes 900 ×
            // 1.333 / 0.75 = 1600, giving 1200 by 1600.
            Point size = calculateRatio(factorWidth, factorHeight, targetRatio);

            effectedBitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

            Bitmap scaledBitmap = scaleBitmap(effectedBitmap, size.x, size.y);

            orignalScaledBitmap = scaleBitmap(orignalScaledBitmap, size.x, size.y);

            backgroundImage.setImageBitmap(scaledBitmap);


        } catch (Exception e) {

        }

        ratioTabView = view;
    }

    public void ratio_4_3Click(View view) {


        if (ratioTabView != null)
            ratioTabView.setBackgroundColor(Color.parseColor("#00000000"));

        view.setBackgroundColor(Color.parseColor("#99000000"));


        try {

            int factorWidth = orignalBitmap.getWidth();
            int factorHeight = orignalBitmap.getHeight();
            float targetRatio = 4.0f / 3.0f;

            Point size = calculateRatio(factorWidth, factorHeight, targetRatio);

            effectedBitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

            Bitmap scaledBitmap = scaleBitmap(effectedBitmap, size.x, size.y);

            orignalScaledBitmap = scaleBitmap(orignalScaledBitmap, size.x, size.y);

            backgroundImage.setImageBitmap(scaledBitmap);


        } catch (Exception e) {

        }

        ratioTabView = view;

    }

    public void ratio_9_16Click(View view) {

        if (ratioTabView != null)
            ratioTabView.setBackgroundColor(Color.parseColor("#00000000"));

        view.setBackgroundColor(Color.parseColor("#99000000"));


        try {

            int factorWidth = orignalBitmap.getWidth();
            int factorHeight = orignalBitmap.getHeight();
            float targetRatio = 9f / 16f;



            // For 1080 by 1920 the ratios are equal (0.5625), so the else branch keeps the width
            // at 1080 and the size is unchanged.
            Point size = calculateRatio(factorWidth, factorHeight, targetRatio);

            effectedBitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

            Bitmap scaledBitmap = scaleBitmap(effectedBitmap, size.x, size.y);

            orignalScaledBitmap = scaleBitmap(orignalScaledBitmap, size.x, size.y);

            backgroundImage.setImageBitmap(scaledBitmap);


        } catch (Exception e) {

        }

        ratioTabView = view;
    }

    public void ratio_16_9Click(View view) {


        if (ratioTabView != null)
            ratioTabView.setBackgroundColor(Color.parseColor("#00000000"));

        view.setBackgroundColor(Color.parseColor("#99000000"));


        try {

            int factorWidth = orignalBitmap.getWidth();
            int factorHeight = orignalBitmap.getHeight();

            float targetRatio = 16.0f / 9.0f;


            // For 600 by 800 (ratio 0.75, below 1.778) the width becomes 600 × 1.778 / 0.75 ≈
            // 1422, giving 1422 by 800.
            Point size = calculateRatio(factorWidth, factorHeight, targetRatio);

            effectedBitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

            Bitmap scaledBitmap = scaleBitmap(effectedBitmap, size.x, size.y);

            orignalScaledBitmap = scaleBitmap(orignalScaledBitmap, size.x, size.y);

            backgroundImage.setImageBitmap(scaledBitmap);


        } catch (Exception e) {

        }

        ratioTabView = view;
    }

    /**
     * Stretches to exactly newWidth by newHeight on a new ARGB_8888 bitmap by scaling each axis
     * separately; a 1000 by 500 source drawn at 1000 by 1000 uses factors 1.0 and 2.0, so the
     * picture is stretched, not padded.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale((float) newWidth / bitmapToScale.getWidth(), (float) newHeight / bitmapToScale.getHeight());
        scaledCanvas.drawBitmap(bitmapToScale, scaleMatrix, new Paint());
        return scaledBitmap;
    }

    /**
     * Grows one side and never shrinks the other, so the result is at least as large as the input
     * in both directions. The int casts truncate the float sizes. Division by a zero height gives
     * an infinite ratio, so callers need a non-empty bitmap.
     */
    Point calculateRatio(float factorWidth, float factorHeight, float targetRatio) {
        float sourceRatio = factorWidth / factorHeight;
        Point size = new Point();
        if (sourceRatio > targetRatio)
            factorHeight = factorHeight * sourceRatio / targetRatio;
        else
            factorWidth = factorWidth * targetRatio / sourceRatio;
        size.x = (int) factorWidth;
        size.y = (int) factorHeight;
        return size;
    }


    public void onEffectsClick(View view) {


        // Since the two selection flags never hold true together, at most one branch runs. With
        // nothing selected, as after onCreate, the click does nothing.
        if (isEffectsEnabled && isBackgroundViewSelected) {


            try {

                int length = 64;

                effectsLayout.setVisibility(View.VISIBLE);
                Sticker_effectsLayout.setVisibility(View.GONE);


                // Previews use the unrotated-size photo thumbnail rather than the current ratio
                // version, since a centered 64 by 64 crop looks alike either way.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(orignalBitmap, length, length);

                addEfectsToThumbNail(bitmap);

            } catch (Exception e) {
            }

            cross.setVisibility(View.VISIBLE);
        }
        if (isStickerViewSelected) {

            try {

                int length = 64;

                Sticker_effectsLayout.setVisibility(View.VISIBLE);
                effectsLayout.setVisibility(View.GONE);


                // Previews start from the sticker's unfiltered original, so they show each effect
                // alone rather than stacked on an earlier one.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                addStickerEfectsToThumbNail(bitmap);

            } catch (Exception e) {
            }

            cross.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up the eleven background preview slots; slot 0 shows the plain thumbnail, and slots 1
     * to 8 use the same filter calls and arguments as ApplyEffects indices 1 to 8.
     */
    public void initEffects() {

        effect0 = findViewById(R.id.effect0);
        effect1 = findViewById(R.id.effect1);
        effect2 = findViewById(R.id.effect2);
        effect3 = findViewById(R.id.effect3);
        effect4 = findViewById(R.id.effect4);
        effect5 = findViewById(R.id.effect5);
        effect6 = findViewById(R.id.effect6);
        effect7 = findViewById(R.id.effect7);
        effect8 = findViewById(R.id.effect8);
        effect9 = findViewById(R.id.effect9);
        effect10 = findViewById(R.id.effect10);


    }

    //Sticker
    public void initStickerEffects() {

        Sticker_effect0 = findViewById(R.id.Sticker_effect0);
        Sticker_effect1 = findViewById(R.id.Sticker_effect1);
        Sticker_effect2 = findViewById(R.id.Sticker_effect2);
        Sticker_effect3 = findViewById(R.id.Sticker_effect3);
        Sticker_effect4 = findViewById(R.id.Sticker_effect4);
        Sticker_effect5 = findViewById(R.id.Sticker_effect5);
        Sticker_effect6 = findViewById(R.id.Sticker_effect6);
        Sticker_effect7 = findViewById(R.id.Sticker_effect7);
        Sticker_effect8 = findViewById(R.id.Sticker_effect8);
        Sticker_effect9 = findViewById(R.id.Sticker_effect9);
        Sticker_effect10 = findViewById(R.id.Sticker_effect10);


    }

    /**
     * A single try wraps all slots, so an exception in one filter leaves that slot and every later
     * slot showing their previous images.
     */
    private void addEfectsToThumbNail(Bitmap bmp) {

        try {

            effect0.setImageBitmap(bmp);

            effect1.setImageBitmap(grayscale(bmp));

            effect2.setImageBitmap(vignette(bmp));

            effect3.setImageBitmap(gamma(bmp, 2, 3, 3.5));

            effect4.setImageBitmap(gamma(bmp, 3, 2, 3));

            effect5.setImageBitmap(gamma(bmp, 1, 2, 3));


            effect6.setImageBitmap(cfilter(bmp, 40, 54, 45));


            effect7.setImageBitmap(cfilter(bmp, 65, 85, 88));

            effect8.setImageBitmap(cfilter(bmp, 85, 95, 102));



            effect9.setImageBitmap(brightness(bmp, 20));

            effect10.setImageBitmap(emboss(bmp));



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same slot mapping as addEfectsToThumbNail but fills the sticker preview row.
     */
    private void addStickerEfectsToThumbNail(Bitmap bmp) {

        try {

            Sticker_effect0.setImageBitmap(bmp);

            Sticker_effect1.setImageBitmap(grayscale(bmp));

            Sticker_effect2.setImageBitmap(vignette(bmp));

            Sticker_effect3.setImageBitmap(gamma(bmp, 2, 3, 3.5));

            Sticker_effect4.setImageBitmap(gamma(bmp, 3, 2, 3));

            Sticker_effect5.setImageBitmap(gamma(bmp, 1, 2, 3));


            Sticker_effect6.setImageBitmap(cfilter(bmp, 40, 54, 45));


           Sticker_effect7.setImageBitmap(cfilter(bmp, 65, 85, 88));

           Sticker_effect8.setImageBitmap(cfilter(bmp, 85, 95, 102));



            Sticker_effect9.setImageBitmap(brightness(bmp, 20));

            Sticker_effect10.setImageBitmap(emboss(bmp));



        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Effects are not stacked: this restores orignalScaledBitmap, the photo at its current ratio
     * without any filter, and closes the panel.
     */
    public void effect0Click(View view) {

        backgroundImage.setImageBitmap(orignalScaledBitmap);
        currentEffect = 0;

        effectsLayout.setVisibility(View.GONE);
        cross.setVisibility(View.GONE);

    }

    /**
     * Each handler passes its slot number; ApplyEffects filters orignalScaledBitmap, so a new
     * effect replaces the previous one instead of adding to it.
     */
    public void effect1Click(View view) {

        new ApplyEffects(1).execute();

    }

    public void effect2Click(View view) {

        new ApplyEffects(2).execute();
    }

    public void effect3Click(View view) {

        new ApplyEffects(3).execute();
    }

    public void effect4Click(View view) {

        new ApplyEffects(4).execute();
    }

    public void effect5Click(View view) {
        new ApplyEffects(5).execute();
    }

    public void effect6Click(View view) {

        new ApplyEffects(6).execute();
    }

    public void effect7Click(View view) {

        new ApplyEffects(7).execute();
    }

    public void effect8Click(View view) {

        new ApplyEffects(8).execute();
    }

    public void effect9Click(View view) {

        new ApplyEffects(9).execute();
    }

    public void effect10Click(View view) {

        new ApplyEffects(10).execute();
    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground filters orignalScaledBitmap
     * on a worker thread, and onPostExecute puts the result in the view and closes the panel.
     */
    public class ApplyEffects extends AsyncTask<String, Void, Bitmap> {

        Intent intnt;
        int effect;

        ApplyEffects(int indx) {

            effect = indx;
        }

        protected Bitmap doInBackground(String... args) {

            Bitmap bmp = null;


            // Each line replaces bmp only when the index matches and otherwise keeps it, so
            // exactly one filter runs for indices 1 to 10 and any other index yields null.
            bmp = (effect == 1) ? grayscale(orignalScaledBitmap) : bmp;


            bmp = (effect == 2) ? vignette(orignalScaledBitmap) : bmp;

            bmp = (effect == 3) ? gamma(orignalScaledBitmap, 2, 3, 3.5) : bmp;

            bmp = (effect == 4) ? gamma(orignalScaledBitmap, 3, 2, 3) : bmp;


            bmp = (effect == 5) ? gamma(orignalScaledBitmap, 1, 2, 3) : bmp;


            bmp = (effect == 6) ? cfilter(orignalScaledBitmap, 40, 54, 45) : bmp;


            bmp = (effect == 7) ? cfilter(orignalScaledBitmap, 65, 85, 88) : bmp;

            bmp = (effect == 8) ? cfilter(orignalScaledBitmap, 85, 95, 102) : bmp;


            bmp = (effect == 9) ? brightness(orignalScaledBitmap, 25) : bmp;

            bmp = (effect == 10) ? applyEngraveEffect(orignalScaledBitmap) : bmp;


            return bmp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = ProgressDialog.show(EditImageActivity.this, "", "");


        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread after doInBackground and dismisses the dialog that
            // onPreExecute stored in the shared pd field.
            pd.dismiss();

            backgroundImage.setImageBitmap(result);

            currentEffect = 1;

            effectsLayout.setVisibility(View.GONE);
            cross.setVisibility(View.GONE);

        }


    }

    /**
     * Applies one effect to the selected sticker; like ApplyEffects, the index picks a single
     * filter and any other value gives null.
     */
    public class ApplyEffectsSticker extends AsyncTask<String, Void, Bitmap> {

        int effect;
        /**
         * Filled on the main thread in onPreExecute, so the worker thread never reads mCurrentView
         * itself.
         */
        Bitmap temp = null;


        ApplyEffectsSticker(int indx) {

            effect = indx;
        }

        protected Bitmap doInBackground(String... args) {

            Bitmap bmp = null;


            bmp = (effect == 1) ? grayscale(temp) : bmp;


            bmp = (effect == 2) ? vignette(temp) : bmp;

            bmp = (effect == 3) ? gamma(temp, 2, 3, 3.5) : bmp;

            bmp = (effect == 4) ? gamma(temp, 3, 2, 3) : bmp;


            bmp = (effect == 5) ? gamma(temp, 1, 2, 3) : bmp;


            bmp = (effect == 6) ? cfilter(temp, 40, 54, 45) : bmp;


            bmp = (effect == 7) ? cfilter(temp, 65, 85, 88) : bmp;

            bmp = (effect == 8) ? cfilter(temp, 85, 95, 102) : bmp;


            bmp = (effect == 9) ? brightness(temp, 25) : bmp;

            bmp = (effect == 10) ? applyEngraveEffect(temp) : bmp;


            return bmp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = ProgressDialog.show(EditImageActivity.this, "", "");

            // Starts from mBitmapOrignal, so sticker effects replace each other instead of
            // stacking, and Sticker_effect0Click can restore the original.
            temp = Bitmap.createBitmap(mCurrentView.mBitmapOrignal);

        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            pd.dismiss();


            // The result goes to whichever sticker is mCurrentView when the task finishes; mBitmap
            // is set directly and invalidate() makes the view redraw.
            mCurrentView.mBitmap = bmp;
            mCurrentView.invalidate();

            Sticker_effectsLayout.setVisibility(View.GONE);
            cross.setVisibility(View.GONE);

            CloneIMG.setImageBitmap(bmp);

        }


    }

    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes with a
     * power-of-two inSampleSize picked against the screen size. Any exception returns null.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;

        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();

            // Height is checked first; width is checked only when the height fits. Both compare
            // the larger image side with one screen side.
            if (o.outHeight > height) {

                // For a 4000 by 3000 image on a 1920-pixel-high screen: 1920 / 4000 = 0.48,
                // log(0.48) / log(0.5) ≈ 1.06, which rounds up to 2, so the scale is 2² = 4 and
                // the decode is about 1000 by 750.
                scale = (int) Math.pow(2, (int) Math.ceil(Math.log(height / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));

            } else if (o.outWidth > width) {

                scale = (int) Math.pow(2, (int) Math.ceil(Math.log(width / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }


            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is opened because the bounds pass already read and closed the first
            // one.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (Exception fe) {
        }
        return b;
    }

    /**
     * Closes both panels and gives the selected sticker back its unfiltered original through
     * setImageBitmap.
     */
    public void Sticker_effect0Click(View view) {

        effectsLayout.setVisibility(View.GONE);
        Sticker_effectsLayout.setVisibility(View.GONE);
        cross.setVisibility(View.GONE);


        mCurrentView.setImageBitmap(mCurrentView.mBitmapOrignal);


    }

    public void Sticker_effect1Click(View view) {


        // Each sticker handler runs on the current mCurrentView as it stands when the task starts
        // and finishes.
        new ApplyEffectsSticker(1).execute();
    }

    public void Sticker_effect2Click(View view) {


        new ApplyEffectsSticker(2).execute();
    }

    public void Sticker_effect3Click(View view) {


        new ApplyEffectsSticker(3).execute();
    }

    public void Sticker_effect4Click(View view) {


        new ApplyEffectsSticker(4).execute();
    }

    public void Sticker_effect5Click(View view) {

        new ApplyEffectsSticker(5).execute();
    }

    public void Sticker_effect6Click(View view) {

        new ApplyEffectsSticker(6).execute();
    }

    public void Sticker_effect7Click(View view) {

        new ApplyEffectsSticker(7).execute();
    }

    public void Sticker_effect8Click(View view) {

        new ApplyEffectsSticker(8).execute();
    }

    public void Sticker_effect9Click(View view) {

        new ApplyEffectsSticker(9).execute();
    }

    public void Sticker_effect10Click(View view) {

        new ApplyEffectsSticker(10).execute();
    }


    /**
     * Closes both effect panels and hides the tapped view itself, the close button.
     */
    public void onCrossClick(View view) {

        Sticker_effectsLayout.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);

        view.setVisibility(View.GONE);
    }


    /**
     * Used by onClone; the two bitmaps let the copy keep its effect while effects and reset still
     * start from the unfiltered original.
     */
    private void addStickerViewBitmap(Bitmap bmp, Bitmap bmpOrignal) {


        final StickerView stickerView = new StickerView(this);


        stickerView.setBitmap(bmp);

        stickerView.mBitmapOrignal = bmpOrignal;


        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);

                // When the last sticker is removed the sticker effects panel closes, since nothing
                // is left for it to act on.
                if (mViews != null && mViews.size() == 0) {
                    Sticker_effectsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);


                try {

                    int length = 64;

                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(stickerView1.mBitmap, length, length);
                    CloneIMG.setImageBitmap(bitmap);
                } catch (Exception e) {
                }


                if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.VISIBLE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        cross.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                } else {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Decodes the file at full size with BitmapFactory, and that bitmap serves as both the
     * displayed and the original one; if decoding fails, both are null.
     */
    private void addStickerViewUri(String path) {


        final StickerView stickerView = new StickerView(this);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        stickerView.setBitmap(bitmap);
        stickerView.mBitmapOrignal = bitmap;

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);

                if (mViews != null && mViews.size() == 0) {
                    Sticker_effectsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);


                try {

                    int length = 64;

                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(stickerView1.mBitmap, length, length);
                    CloneIMG.setImageBitmap(bitmap);
                } catch (Exception e) {
                }


                if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.VISIBLE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        cross.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                } else {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }


    /**
     * The single bitmap serves as both displayed and original, so a reset of this sticker shows
     * the same pixels it started with.
     */
    private void addStickerViewBitmap(final Bitmap bmp) {


        final StickerView stickerView = new StickerView(this);


        stickerView.setBitmap(bmp);

        stickerView.mBitmapOrignal = bmp;


        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);

                if (mViews != null && mViews.size() == 0) {
                    Sticker_effectsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);


                try {

                    int length = 64;

                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(stickerView1.mBitmap, length, length);
                    CloneIMG.setImageBitmap(bitmap);
                } catch (Exception e) {
                }


                if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.GONE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                } else if (Sticker_effectsLayout.getVisibility() == View.GONE && effectsLayout.getVisibility() == View.VISIBLE) {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        cross.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                } else {

                    isStickerViewSelected = true;
                    isBackgroundViewSelected = false;

                    effectsTXT.setTextColor(Color.parseColor("#000000"));
                    effectsIMG.setImageResource(R.drawable.effects);

                    try {

                        int length = 64;

                        Sticker_effectsLayout.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.GONE);


                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mCurrentView.mBitmapOrignal, length, length);

                        addStickerEfectsToThumbNail(bitmap);

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }


    /**
     * Finds the smallest box around every pixel whose value differs from colorToCut and crops to
     * it. Comparison is on the exact int, so a pixel with any alpha or color difference counts as
     * content. When every pixel matches, all four margins stay 0 and the full bitmap is returned.
     */
    public Bitmap cropBitmapToBoundingBox(Bitmap source, final int colorToCut) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int top = 0, bottom = 0, left = 0, right = 0;
        // Row-major scan: the first differing pixel's row is the number of rows to trim at the
        // top; index 37 in a 10-wide bitmap gives top = 3.
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] != colorToCut) {
                top = i / width;
                break;
            }
        }
        // Column-major scan: the inner loop starts at column x and steps by width to walk down
        // that column. The first hit's column is the left margin, for example index 23 with width
        // 10 gives left = 3. The labelled break leaves both loops.
        left:
        for (int x = 0; x < width; ++x) {
            for (int y = x; y < pixels.length; y += width) {
                if (pixels[y] != colorToCut) {
                    left = y % width;
                    break left;
                }
            }
        }
        // Reverse scan from the last pixel; bottom counts rows trimmed below the content. With
        // width 10 and 100 pixels, a last hit at index 84 gives (100 - 1 - 84) / 10 = 1.
        for (int i = pixels.length - 1; i >= 0; --i){
            if (pixels[i] != colorToCut) {
                bottom = (pixels.length - 1 - i) / width;
                break;
            }
        }
        // Scans columns from the right; a first hit in column 7 of a 10-wide bitmap gives right =
        // 10 - 1 - 7 = 2 columns trimmed.
        right:
        for (int x = width - 1; x >=0; --x){
            for (int y = x; y < pixels.length; y += width) {
                if (pixels[y] != colorToCut) {
                    right = width - 1 - y % width;
                    break right;
                }
            }
        }
        // Width and height subtract both margins, for example 10 - 3 - 2 = 5 columns kept for the
        // values above.
        return Bitmap.createBitmap(source, left, top, width - left - right, height - top - bottom);
    }

    /**
     * Rotates the displayed bitmap, orignalBitmap and orignalScaledBitmap together so later ratio
     * and effect calls stay in the same orientation as the view. The view must hold a
     * BitmapDrawable and both fields must be non-null.
     */
    public void onAntiClockWise(View view) {

        Bitmap bitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

        bitmap = RotateBitmap(bitmap, -90);

        orignalBitmap = RotateBitmap(orignalBitmap, -90);

        orignalScaledBitmap = RotateBitmap(orignalScaledBitmap, -90);

        effectedBitmap = bitmap;

        backgroundImage.setImageBitmap(bitmap);
    }

    /**
     * Same as onAntiClockWise with +90 degrees; the three bitmaps turn in step.
     */
    public void onClockWise(View view) {

        Bitmap bitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();

        bitmap = RotateBitmap(bitmap, 90);

        orignalBitmap = RotateBitmap(orignalBitmap, 90);

        orignalScaledBitmap = RotateBitmap(orignalScaledBitmap, 90);


        effectedBitmap = bitmap;

        backgroundImage.setImageBitmap(bitmap);
    }

    /**
     * Rotates through a Matrix with filtering on; for ±90 degrees width and height swap, so 800 by
     * 600 becomes 600 by 800.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Leaves by opening EditActivity with IsDone false, so that screen can tell this was not a
     * save.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent(EditImageActivity.this, EditActivity.class);
            i.putExtra("IsDone", false);
            startActivity(i);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Same as onBackPressed, for the on-screen back button.
     */
    public void onBackClick(View view) {
        try {

            Intent i = new Intent(EditImageActivity.this, EditActivity.class);
            i.putExtra("IsDone", false);
            startActivity(i);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            finish();
        } catch (Exception e) {

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "OnActivityResult");
        Log.i(TAG, "File Path : " + filePath);
        Log.i(TAG, "Chooser Type: " + chooserType);

        // Only successful results with the pick or capture request codes go to the library;
        // everything else is ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                // If the manager field is null it is rebuilt from chooserType and filePath before
                // the result is submitted.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    private void reinitializeImageChooser() {
        // Same setup as chooseImage, but reinitialize(filePath) restores the pending path instead
        // of starting a new pick.
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imageChooserManager.setExtras(bundle);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Always writes the same file, Pictures/MelbeRo/temp/test1.png, replacing the previous
     * save. mkdirs returns false when a folder already exists, so its results are ignored. Null is
     * returned if the write failed.
     */
    public String onSave(Bitmap bmp) {

        // The file goes to the shared Pictures folder on external storage, under MelbeRo/temp.
        String sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();


        File folder = new File(sdcardPath + "/MelbeRo");
        folder.mkdirs();

        File tmp_folder = new File(folder + "/temp");
        tmp_folder.mkdirs();

        File file = new File(tmp_folder.getAbsolutePath(), "test1.png");//image

        if (file.exists()) {
            file.delete();
            // The old file is removed and Picasso's cached image for that path is cleared, so a
            // screen loading this path through Picasso reads the new file.
            Picasso.with(EditImageActivity.this).invalidate(file.getAbsoluteFile());
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // A false return from compress is turned into an exception so the catch reports the
            // failure with null. The quality argument is ignored for PNG, which is lossless.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG not written");
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        return file.getAbsolutePath();
    }

    /**
     * Saves off the UI thread, then returns to EditActivity with IsDone true; if the write failed,
     * it says so and stays here.
     */
    public class SaveImagesTask extends AsyncTask<String, Void, String> {

        Bitmap bitmp;
        Intent intnt;

        /**
         * The snapshot from onDone is held until the worker thread writes it.
         */
        SaveImagesTask(Bitmap bitmp) {
            this.bitmp = bitmp;
        }

        @Override
        protected String doInBackground(String... params) {
            return onSave(this.bitmp);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate progress dialog shown while the PNG is written; onPostExecute closes
            // it on both success and failure.
            pd = ProgressDialog.show(EditImageActivity.this, "", "", true);
        }

        @Override
        protected void onPostExecute(String path) {
            pd.dismiss();

            if (path == null) {
                Toast.makeText(EditImageActivity.this, "Error Occured !!", Toast.LENGTH_SHORT).show();
                return;
            }

            intnt = new Intent(EditImageActivity.this, EditActivity.class);

            // Publishes the saved path in the static NavigationController.CropEditActivityPath,
            // the same field onCreate reads its starting image from.
            NavigationController.CropEditActivityPath = path;


            intnt.putExtra("IsDone", true);


            startActivity(intnt);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            finish();

        }
    }

    InterstitialAd mInterstitialAd;


}
