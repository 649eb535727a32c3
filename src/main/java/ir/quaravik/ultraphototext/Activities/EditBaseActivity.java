/*
 * Runs the photo-text editor screen: a main picture with filters, a colour mask cut out by a
 * movable mask shape, and movable text and image layers, all saved as one picture. Header tabs
 * open the project, undo and save dialogs. Footer tabs swap a header fragment and a details
 * fragment into two fixed slots, and tabPosition and subPosition record which pair is on screen so
 * the refresh and update methods reach the right fragment. Most picture loaders store a copy
 * fitted to the centre layout in MyApplication, reset the filter fields to -1 and start
 * ApplyFilterTask, which re-renders from that stored bitmap and then updates canvasWidth and
 * canvasHeight. The mask is recut by drawing the hidden mask view against a fill colour, and
 * SaveImageTask draws the whole touch frame, scales it to workingWidth by workingHeight and writes
 * it to external storage.
 */
package ir.quaravik.ultraphototext.Activities;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.bumptech.glide.Glide;
import com.lanravik.crbt2.CRBT;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.Font;
import ir.quaravik.ultraphototext.Models.Layer;
import ir.quaravik.ultraphototext.Models.LayerMask;
import ir.quaravik.ultraphototext.Models.Shadow;
import ir.quaravik.ultraphototext.Models.TagFontModel;
import ir.quaravik.ultraphototext.Models.TagModel;
import ir.quaravik.ultraphototext.Models.TextLayer;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.Widget.Entity.ImageEntity;
import ir.quaravik.ultraphototext.Widget.Entity.MaskEntity;
import ir.quaravik.ultraphototext.Widget.Entity.MotionEntity;
import ir.quaravik.ultraphototext.Widget.Entity.TextEntity;
import ir.quaravik.ultraphototext.Widget.MotionMaskView;
import ir.quaravik.ultraphototext.Widget.MotionTextStickerView;
import ir.quaravik.ultraphototext.dialog.EditSaveDialog;
import ir.quaravik.ultraphototext.dialog.ExitEditDialog;
import ir.quaravik.ultraphototext.dialog.ProjectDialog;
import ir.quaravik.ultraphototext.dialog.RecentProjectsDialog;
import ir.quaravik.ultraphototext.dialog.UndoChangesDialog;
import ir.quaravik.ultraphototext.filters.BlockFilter;
import ir.quaravik.ultraphototext.filters.BlurFilter;
import ir.quaravik.ultraphototext.filters.BrightnessContrastFilter;
import ir.quaravik.ultraphototext.filters.BumpFilter;
import ir.quaravik.ultraphototext.filters.GammaFilter;
import ir.quaravik.ultraphototext.filters.GrayscaleFilter;
import ir.quaravik.ultraphototext.filters.OpacityFilter;
import ir.quaravik.ultraphototext.filters.PosterizeFilter;
import ir.quaravik.ultraphototext.filters.RescaleFilter;
import ir.quaravik.ultraphototext.filters.RgbAdjustFilter;
import ir.quaravik.ultraphototext.filters.SolarizeFilter;
import ir.quaravik.ultraphototext.editpanels.BackgroundHeaderFragment;
import ir.quaravik.ultraphototext.editpanels.ColorFragment;
import ir.quaravik.ultraphototext.editpanels.ThumbnailFragment;
import ir.quaravik.ultraphototext.effects.fragment.BlockFragment;
import ir.quaravik.ultraphototext.effects.fragment.BoxBlurFragment;
import ir.quaravik.ultraphototext.effects.fragment.BrightnessContrastFragment;
import ir.quaravik.ultraphototext.effects.fragment.BumpFragment;
import ir.quaravik.ultraphototext.effects.fragment.EffectHeaderFragment;
import ir.quaravik.ultraphototext.effects.fragment.GammaFragment;
import ir.quaravik.ultraphototext.effects.fragment.GrayscaleFragment;
import ir.quaravik.ultraphototext.effects.fragment.PosterizeFragment;
import ir.quaravik.ultraphototext.effects.fragment.RescaleFragment;
import ir.quaravik.ultraphototext.effects.fragment.RgbFragment;
import ir.quaravik.ultraphototext.effects.fragment.SolarizeFragment;
import ir.quaravik.ultraphototext.mask.MaskColorFragment;
import ir.quaravik.ultraphototext.mask.MaskDetailsFragment;
import ir.quaravik.ultraphototext.mask.MaskHeaderFragment;
import ir.quaravik.ultraphototext.mask.MaskMoveFragment;
import ir.quaravik.ultraphototext.mask.MaskOpacityFragment;
import ir.quaravik.ultraphototext.mask.MaskRotateFragment;
import ir.quaravik.ultraphototext.mask.MaskScaleFragment;
import ir.quaravik.ultraphototext.fragments.blank.BlankFragment;
import ir.quaravik.ultraphototext.fragments.blank.BlankFragment2;
import ir.quaravik.ultraphototext.fragments.sticker.StickerMoveFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerHeaderFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerOpacityFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerRotateFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerScaleFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerDetailsFragment;
import ir.quaravik.ultraphototext.editfragments.ColorSpectrumFragment;
import ir.quaravik.ultraphototext.editfragments.EnglishFontFragment;
import ir.quaravik.ultraphototext.editfragments.MoveControlsFragment;
import ir.quaravik.ultraphototext.editfragments.OpacityFragment;
import ir.quaravik.ultraphototext.editfragments.PatternFragment;
import ir.quaravik.ultraphototext.editfragments.PersianFontFragment;
import ir.quaravik.ultraphototext.editfragments.RotateFragment;
import ir.quaravik.ultraphototext.editfragments.TextBorderFragment;
import ir.quaravik.ultraphototext.editfragments.TextColorBackgroundFragment;
import ir.quaravik.ultraphototext.editfragments.TextColorFragment;
import ir.quaravik.ultraphototext.editfragments.TextEditorDialog;
import ir.quaravik.ultraphototext.editfragments.TextHeaderFragment;
import ir.quaravik.ultraphototext.editfragments.TextShadowFragment;
import ir.quaravik.ultraphototext.editfragments.TextSizeFragment;
import ir.quaravik.ultraphototext.editfragments.TextStyleFragment;
import ir.quaravik.ultraphototext.graphics.ColorArrayConverter;
import ir.quaravik.ultraphototext.utils.ImagePathResolver;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class EditBaseActivity extends BaseActivity implements TextEditorDialog.OnTextLayerCallback {

    /**
     * Header tabs in the order project, undo, save, added in onCreate; onHeaderTabSelected maps
     * their positions 0 to 2 to the project dialog, the undo dialog and the save flow.
     */
    public TabLayout headerTabLayout;
    /**
     * Footer tabs 0 to 5 are preview, background, effect, mask, text and sticker, and
     * onFooterTabSelected copies the selected index into tabPosition, which the refresh methods
     * and onResume test against these same numbers.
     */
    public TabLayout footerTabLayout;

    /**
     * Placeholder fragments that fill the header and details slots at start and whenever the
     * preview tab is chosen.
     */
    BlankFragment headerFragment;
    BlankFragment2 detailsFragment;

    /**
     * Each fragment field holds the instance last put into a slot. A new instance is made every
     * time a panel opens, so the refresh methods reach the one on screen only while tabPosition
     * and subPosition still name that panel.
     */
    BackgroundHeaderFragment backgroundHeaderFragment;
    ThumbnailFragment backgroundThumbnailFragment;
    ir.quaravik.ultraphototext.editpanels.OpacityFragment backgroundOpacityFragment;
    ColorFragment backgroundColorFragment;

    EffectHeaderFragment adjustHeaderFragment;
    BrightnessContrastFragment adjustDetailsFragment;
    RgbFragment colorAdjustFragment;
    GammaFragment gammaFragment;

    BlockFragment blockFragment;
    BoxBlurFragment blurFragment;
    BumpFragment bumpFragment;
    GrayscaleFragment grayscaleFragment;
    PosterizeFragment posterizeFragment;
    RescaleFragment rescaleFragment;
    SolarizeFragment solarizeFragment;

    MaskHeaderFragment transformHeaderFragment;
    MaskDetailsFragment transformDetailsFragment;
    MaskScaleFragment scaleFragment;
    MaskMoveFragment maskMoveFragment;
    MaskRotateFragment rotateFragment;
    MaskColorFragment maskColorFragment;
    MaskOpacityFragment opacityFragment;

    TextHeaderFragment textHeaderFragment;
    PersianFontFragment textMainFragment;
    EnglishFontFragment textFontFragment;
    TextStyleFragment textStyleFragment;
    TextColorFragment textColorFragment;
    ColorSpectrumFragment colorSpectrumFragment;
    PatternFragment patternFragment;
    TextShadowFragment textShadowFragment;
    TextBorderFragment textBorderFragment;
    TextSizeFragment sizeFragment;
    OpacityFragment textOpacityFragment;
    TextColorBackgroundFragment textColorBackgroundFragment;
    MoveControlsFragment moveControlsFragment;
    RotateFragment textRotateFragment;

    StickerHeaderFragment stickerHeaderFragment;
    StickerDetailsFragment stickerMainFragment;
    StickerMoveFragment stickerMoveFragment;
    StickerRotateFragment stickerRotateFragment;
    StickerScaleFragment stickerScaleFragment;
    StickerOpacityFragment stickerOpacityFragment;

    public LinearLayout contentLayout;
    public LinearLayout centerContentLayout;
    public FrameLayout touchFrame;
    public ImageView mainImage;
    public ImageView maskImage;
    public ImageView fillSpaceImage;
    LinearLayout bottomLayout;

    /**
     * Holds the mask shape as a movable entity. It is kept at alpha 0 and is only drawn off
     * screen, into a bitmap that cuts the visible mask out of the fill shown in maskImage.
     */
    protected MotionMaskView maskView;
    /**
     * Holds every text and image layer; selection, locking, moving, rotating, scaling and ordering
     * of layers all go through it, and its callback resyncs the open panel when the selection
     * changes.
     */
    protected MotionTextStickerView stickerView;

    /**
     * Folder the save task writes into, set again before each save dialog and inside each save
     * run.
     */
    public File projectDirectory;
    File selectedFile;

    public PointF centerPoint = new PointF(0.5f, 0.5f);
    public ImageView.ScaleType scaleType= ImageView.ScaleType.FIT_CENTER;
    public float defaultScale= 1f;
    public float viewScale= 1f;

    /**
     * originalWidth and originalHeight keep the loaded picture's full pixel size while the shown
     * copy is fitted to the screen; workingWidth and workingHeight start equal to them and are the
     * size SaveImageTask scales its capture to. saveFormat 0, 1 and 2 pick JPEG, PNG and WEBP, and
     * saveQuality is only passed to the JPEG case.
     */
    public int originalWidth = 0, originalHeight = 0, saveQuality = 100, offsetX = 0, saveFormat = 1;
    public int offsetY = 0, workingWidth = 0, workingHeight = 0;
    /**
     * Base of the saved file name; the extension is appended from saveFormat, and every loader
     * resets it to empty.
     */
    public String projectName = "";
    /**
     * Choices the save dialog keeps between openings: fileNameOption 0 makes a new name, 1 keeps
     * projectName; sizeOption 0 saves at the original size, 1 at the size entered; saveAction 0
     * saves, 1 saves and shares.
     */
    public int fileNameOption = 0, sizeOption = 0, saveAction = 0;

    /**
     * Cleared while loads, filter runs and saves are in progress and set back when they end.
     * Header tab taps and all mask moves check it and are ignored while it is false.
     */
    public boolean touchEnabled = true;

    /**
     * Source handed to the cropper by applyBackground. Loaders set it to the picked or cropped
     * picture; the default and plain backgrounds set it to null, which makes applyBackground
     * refuse to crop.
     */
    private Uri croppedUri  ;

    /**
     * pickerTarget remembers which picker waits on permission request 106, 0 for a background and
     * 1 for a sticker. tabPosition is the open footer tab, and subPosition is the details panel of
     * that tab, numbered per tab by the show methods.
     */
    public int pickerTarget = 0, tabPosition = 0, subPosition = 0, selectedIndex = 0;
    /**
     * Size of the drawable currently in mainImage. New mask entities and text layers are laid out
     * against it, and every change of the shown picture reads it back from the drawable.
     */
    public int canvasWidth = 1, canvasHeight = 1;

    /**
     * Each tag names a file through getParent and getName. The load methods look for that name,
     * compared lowercased and trimmed, in an Original folder under the parent, or in a Typeface
     * folder for fontTag. All start as empty tags in onCreate.
     */
    public TagModel projectTag;
    public TagModel imageTag;
    public TagModel maskTag;
    public TagModel maskImageTag;
    public TagModel stickerTag;
    public TagModel textureTag;
    public TagFontModel fontTag;

    Bitmap previewBitmap;
    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    public SaveImageTask saveTask;

    /**
     * Typeface given to each new text layer. loadTypefaceFromDir replaces it, so every text
     * created afterwards also gets the last font loaded.
     */
    Typeface defaultTypeface;

    private ProgressBar progressBar;

    /**
     * Filter settings read by ApplyFilterTask on each run. -1 means not set, and each stage also
     * treats its neutral value as off: 100 for brightness, contrast, gamma and the RGB offsets,
     * 255 for alphaLevel and 0 for the rest. filterMode picks the single mode filter, 0 block
     * through 6 solarize, that runs after the colour stages.
     */
    public int alphaLevel = -1, filterMode = 0, brightnessPercent = -1, contrastPercent = -1, redOffset = -1, greenOffset = -1, blueOffset = -1;
    public int gammaPercent = -1, bumpPasses = -1, grayscalePasses = -1, solarizePasses = -1, rescalePercent = -1, posterizeLevel = -1, blockSize = -1;
    public int blurRadius = -1, tintRed = -1, tintGreen = -1;

    /**
     * True only after a picked or loaded picture is shown; the default background sets it false,
     * and applyBackground needs it true before it will crop.
     */
    public boolean imageLoaded = false;
    /**
     * Last filter task started; onDestroy cancels it if it has not finished.
     */
    public ApplyFilterTask filterTask;
    /**
     * Scratch bitmap of the filter pipeline. After a run finishes it is the bitmap set on
     * mainImage.
     */
    public Bitmap tempBitmap;
    /**
     * Set to 1 just before a download screen opens; onResume then reloads the lists of the current
     * tab and puts it back to 0.
     */
    public int pendingRequest = 0;

    /**
     * ARGB pixels handed from one filter stage to the next, stored row by row with the width of
     * currentDrawable.
     */
    public int[] colorPixels;
    /**
     * Colours of the text gradient built in applyGradientShader; all three are black until
     * something sets them.
     */
    public int[] gradientColors = {Color.BLACK, Color.BLACK, Color.BLACK};

    /**
     * Wraps the bitmap of the latest filter stage; its intrinsic width and height give the pixel
     * grid for the next stage.
     */
    public BitmapDrawable currentDrawable;

    /**
     * Scratch bitmaps, canvases and paint for the mask composite. They are created for each
     * composite and set back to null once the result is on maskImage.
     */
    private Bitmap mixBitmap;
    private Bitmap maskedBitmap;
    private Bitmap layerBitmap;
    private Bitmap spareBitmap;
    private Canvas mixCanvas;
    private Canvas maskCanvas;
    private Canvas layerCanvas;
    private Paint blendPaint;
    /**
     * Mask fill colour channels and opacity, read from MyApplication at the start of each
     * composite.
     */
    private int fillRed;
    private int fillGreen;
    private int fillBlue;
    private int fillAlpha;

    // Scales the bitmap so that it fits inside the center layout while keeping its aspect ratio.
    private Bitmap fitBitmapToView(Bitmap loadedImage) {
        // The layout must already be measured: with a zero width or height the computed size comes
        // out 0 and createScaledBitmap rejects it.
        int width = centerContentLayout.getWidth();
        int height = centerContentLayout.getHeight();

        Log.e("linear width", "" + width);
        Log.e("linear height", "" + height);

        int imageWidth = loadedImage.getWidth();
        int imageHeight = loadedImage.getHeight();

        Log.e("loadedImage width", "" + imageWidth);
        Log.e("loadedImage height", "" + imageHeight);

        // 0 is square, 1 landscape, 2 portrait. The three tests cover every pair of sizes, so the
        // default branch below is never taken.
        int horizontalImage;
        if (imageWidth == imageHeight) {
            horizontalImage = 0;
        } else if (imageWidth > imageHeight) {
            horizontalImage = 1;
        } else {
            horizontalImage = 2;
        }

        Log.e("horizontalImage", "" + horizontalImage);

        int resultWidth;
        int resultHeight;
        switch (horizontalImage) {
            // square
            case 0:
                // A square picture takes the shorter side of the layout, so a 1080x1500 layout
                // gives a 1080x1080 bitmap whatever the picture's own size.
                if (width <= height) {
                    resultWidth = width;
                    resultHeight = width;
                } else {
                    resultWidth = height;
                    resultHeight = height;
                }
                break;
            // horizontal
            case 1: {
                // Starts at the full layout width and shrinks one pixel at a time until the
                // proportional height fits. Layout 1080x1200 with a 4000x3000 picture fits at once
                // as 1080x810; layout 1080x600 loops down to width 801, where the truncated height
                // is 600.
                int fitWidth = width;
                resultHeight = (int) (imageHeight / ((float) imageWidth / fitWidth));
                while (resultHeight > height) {
                    fitWidth--;
                    resultHeight = (int) (imageHeight / ((float) imageWidth / fitWidth));
                }
                resultWidth = fitWidth;
                break;
            }
            // vertical
            case 2: {
                // Mirror of the landscape case: full layout height first, shrinking until the
                // width fits. Layout 1080x1500 with a 3000x4000 picture starts at width 1125, too
                // wide, and stops at height 1441, where the truncated width is 1080.
                int fitHeight = height;
                resultWidth = (int) (imageWidth / ((float) imageHeight / fitHeight));
                while (resultWidth > width) {
                    fitHeight--;
                    resultWidth = (int) (imageWidth / ((float) imageHeight / fitHeight));
                }
                resultHeight = fitHeight;
                break;
            }
            default:
                resultWidth = imageWidth;
                resultHeight = imageHeight;
                break;
        }
        Log.e("resultImage width", "" + resultWidth);
        Log.e("resultImage height", "" + resultHeight);

        // Scaling is filtered. Callers store the result as the shown picture and keep the full
        // size apart in originalWidth and originalHeight.
        return Bitmap.createScaledBitmap(loadedImage, resultWidth, resultHeight, true);
    }

    public void reloadOriginalImage(Context context) {
        // Cleared here, but the method sets it true again at its end, before the asynchronous load
        // finishes; the load callback sets it true once more.
        touchEnabled = false;

        // Everything is read from external storage, so nothing is tried unless it is mounted;
        // otherwise a toast reports it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {
                // The picture is looked up by imageTag's name inside the Original folder under
                // imageTag's parent.
                final File myPath = new File(imageTag.getParent()+"/Original");
                Log.e("originalPath",imageTag.getParent()+"/Original");
                if (myPath.exists() && myPath.isDirectory()) {
                    File[] files = myPath.listFiles();
                    // Names are compared lowercased and trimmed. There is no return after a match,
                    // so each file whose name matches starts its own load.
                    for (final File file : files) {
                        if (file.getName().trim().toLowerCase().equals(imageTag.getName().trim().toLowerCase())) {
                            Uri fileURI = Uri.fromFile(file);
                            // Glide loads in the background and skips its disk cache, so the file
                            // is read from disk again each time; onResourceReady runs on the main
                            // thread.
                            Glide.with(context).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    // The full size is taken before fitting, so a later save can
                                    // scale the capture back to it.
                                    originalWidth = loadedImage.getWidth();
                                    originalHeight = loadedImage.getHeight();
                                    Log.e("OriginalBitmapWidth", ""+originalWidth);
                                    Log.e("OriginalBitmapHeight", ""+originalHeight);
                                    MyApplication.setMainBitmap(fitBitmapToView(loadedImage));
                                    imageLoaded = true;
                                    croppedUri = Uri.fromFile(file);
                                    Log.e("fileuri", "" + String.valueOf(croppedUri));
                                    saveFormat = 1;
                                    offsetX = 0;
                                    offsetY = 0;
                                    // The working size starts as the original size, which
                                    // SaveImageTask uses as its output size.
                                    workingWidth = originalWidth;
                                    workingHeight = originalHeight;
                                    projectName = "";
                                    // Every filter value goes back to -1 and filterMode to 0, and
                                    // with blockSize -1 mode 0 does nothing, so the next filter
                                    // run shows the picture plain.
                                    alphaLevel = -1;
                                    filterMode = 0;
                                    brightnessPercent = -1;
                                    contrastPercent = -1;
                                    bumpPasses = -1;
                                    grayscalePasses = -1;
                                    solarizePasses = -1;
                                    rescalePercent = -1;
                                    posterizeLevel = -1;
                                    blockSize = -1;
                                    blurRadius = -1;
                                    tintRed = -1;
                                    tintGreen = -1;
                                    redOffset = -1;
                                    greenOffset = -1;
                                    blueOffset = -1;
                                    gammaPercent = -1;
                                    // canvasWidth and canvasHeight are read back from the drawable
                                    // mainImage now holds; new masks and texts are sized against
                                    // it.
                                    mainImage.setImageBitmap(MyApplication.getMainBitmap());
                                    canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
                                    Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
                                    canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
                                    Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
                                    mainImage.setBackgroundColor(Color.TRANSPARENT);
                                    fillSpaceImage.setBackgroundColor(Color.BLACK);
                                    // The background and effect panels go back to their defaults
                                    // if one is open; then the picture is re-rendered and the
                                    // current mask, if one is selected, is cut again for the new
                                    // size.
                                    refreshBackgroundPanel();
                                    refreshEffectPanel();
                                    startFilterTask();
                                    applyMaskToImage();
                                    touchEnabled = true;
                                }
                            });
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(context, R.string.error_sdcard, Toast.LENGTH_LONG).show();
        }
        touchEnabled = true;
    }

    /**
     * Swaps the mask for the file named in maskImageTag from its "Original" folder. Only the
     * first matching name is used, because of the return below.
     */
    public void loadMaskFromOriginal(Context context) {
        touchEnabled = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                final File myPath = new File(maskImageTag.getParent()+"/Original");
                Log.e("originalPath", maskImageTag.getParent()+"/Original");
                if (myPath.exists() && myPath.isDirectory()) {
                    File[] files = myPath.listFiles();
                    for (final File file : files) {
                        if (file.getName().trim().toLowerCase().equals(maskImageTag.getName().trim().toLowerCase())) {
                            // The old mask entity and its composite are removed before the load
                            // starts, so if the load never arrives no mask is left.
                            maskView.deleteAllEntities();
                            maskView.removeAllViews();
                            maskImage.setImageBitmap(null);
                            maskImage.setImageResource(0);
                            Uri fileURI = Uri.fromFile(file);
                            Glide.with(context).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(final Bitmap maskBitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    // Posted to the mask view so the entity is built and drawn in
                                    // a later pass of the main thread's queue.
                                    maskView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayerMask layer = new LayerMask();
                                            // The entity is given canvasWidth by canvasHeight, the
                                            // size of the picture shown now.
                                            MaskEntity entity = new MaskEntity(layer, maskBitmap, canvasWidth,canvasHeight);
                                            Log.e("myImageWidthmask", String.valueOf(canvasWidth));
                                            Log.e("myImageHeightmask", String.valueOf(canvasHeight));
                                            maskView.addEntityAndPosition(entity);
                                            // The mask view is made opaque only while it is drawn
                                            // into the composite and set back to 0 afterwards, so
                                            // on screen the mask appears only through maskImage.
                                            maskView.setAlpha(1.0f);
                                            mixBitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
                                            mixCanvas = new Canvas(mixBitmap);
                                            fillRed = Color.red(MyApplication.getMaskColor());
                                            fillGreen = Color.green(MyApplication.getMaskColor());
                                            fillBlue = Color.blue(MyApplication.getMaskColor());
                                            fillAlpha = MyApplication.getMaskOpacity();
                                            // Step one: a full canvas of the mask colour at the
                                            // mask opacity; 204 of 255, for example, is 80
                                            // percent.
                                            mixCanvas.drawARGB(fillAlpha, fillRed, fillGreen, fillBlue);
                                            Log.e("Alpha,Red,Green,Blue",""+fillAlpha + fillRed + fillGreen + fillBlue);
                                            maskedBitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
                                            maskCanvas = new Canvas(maskedBitmap);
                                            // Step two: the mask shape, as placed and transformed
                                            // in the view, is drawn into its own bitmap of the
                                            // same size.
                                            maskView.draw(maskCanvas);
                                            maskedBitmap = Bitmap.createScaledBitmap(maskedBitmap, canvasWidth,canvasHeight, true);
                                            layerBitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
                                            layerCanvas = new Canvas(layerBitmap);
                                            blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                            // DST_OUT keeps the fill only where the shape is
                                            // transparent. With fill alpha 204, a shape pixel of
                                            // alpha 255 leaves a hole, alpha 0 leaves 204, and
                                            // alpha 128 leaves about 102.
                                            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                            layerCanvas.drawBitmap(mixBitmap, 0, 0, null);
                                            layerCanvas.drawBitmap(maskedBitmap, 0, 0, blendPaint);
                                            blendPaint.setXfermode(null);
                                            maskImage.setImageBitmap(layerBitmap);
                                            maskView.setAlpha(0.0f);
                                            // The scratch references are dropped; the finished
                                            // layer stays alive through maskImage.
                                            mixBitmap = null;
                                            maskedBitmap = null;
                                            layerBitmap = null;
                                            mixCanvas = null;
                                            maskCanvas = null;
                                            layerCanvas = null;
                                            blendPaint = null;
                                        }
                                    });
                                }
                            });
                            // Runs at once, before the posted composite, so an open scale, rotate
                            // or opacity panel resets first; the opacity reset also stores 204 as
                            // the mask opacity, which the composite then reads.
                            refreshTransformPanel();
                            touchEnabled = true;
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(context, R.string.error_sdcard, Toast.LENGTH_LONG).show();
        }
        touchEnabled = true;
    }

    /**
     * Loads a picture from a plain file path as a fresh start: besides resetting the filters it
     * deletes every text and image layer and the mask, which the picker path in onActivityResult
     * keeps.
     */
    public void loadImageFromPath(final Context context, String path) {
        touchEnabled = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                selectedFile = new File(path);
                Log.e("filePath", "" + path);
                Uri fileURI = Uri.fromFile(selectedFile);
                Glide.with(context).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        originalWidth = loadedImage.getWidth();
                        originalHeight = loadedImage.getHeight();
                        MyApplication.setMainBitmap(fitBitmapToView(loadedImage));
                        imageLoaded = true;
                            croppedUri = Uri.fromFile(selectedFile);
                            Log.e("fileuri", "" + String.valueOf(croppedUri));
                            saveFormat =1;
                            offsetX = 0;
                            offsetY = 0;
                            workingWidth = originalWidth;
                            workingHeight = originalHeight;
                            projectName = "";
                            mainImage.setImageBitmap(MyApplication.getMainBitmap());
                            canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
                            Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
                            canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
                            Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
                            filterMode = 0;
                            alphaLevel = -1;
                            brightnessPercent = -1;
                            contrastPercent = -1;
                            bumpPasses = -1;
                            grayscalePasses = -1;
                            solarizePasses = -1;
                            rescalePercent = -1;
                            posterizeLevel = -1;
                            blockSize = -1;
                            blurRadius = -1;
                            tintRed = -1;
                            tintGreen = -1;
                            redOffset = -1;
                            greenOffset = -1;
                            blueOffset = -1;
                            gammaPercent = -1;
                            mainImage.setBackgroundColor(Color.TRANSPARENT);
                            fillSpaceImage.setBackgroundColor(Color.BLACK);
                            // Layers and mask are removed here, so unlike the other loaders
                            // nothing is recut; refreshAll then resets whichever panel is open
                            // before the filter run.
                            stickerView.deleteAllEntities();
                            stickerView.removeAllViews();

                           clearMask();
                           refreshAll();
                           startFilterTask();
                    }
                });
            } catch (final Exception ex) {
            }
        } else {
            Toast.makeText(context, R.string.error_sdcard, Toast.LENGTH_LONG).show();
        }
        touchEnabled = true;
    }

    /**
     * Adds the file named by textureTag as a new image layer at its own pixel size, unlike picked
     * stickers, which are scaled to 512 first. The return after the first match means only one
     * file is used.
     */
    public void loadImageLayerFromOriginal(Context context) {
        touchEnabled = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                final File myPath = new File(textureTag.getParent()+"/Original");
                Log.e("originalPath", textureTag.getParent()+"/Original");
                if (myPath.exists() && myPath.isDirectory()) {
                    File[] files = myPath.listFiles();
                    for (final File file : files) {
                        if (file.getName().trim().toLowerCase().equals(textureTag.getName().trim().toLowerCase())) {
                            Uri fileURI = Uri.fromFile(file);
                            Glide.with(context).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(final Bitmap layerImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    // The entity is created in a task posted to the sticker view,
                                    // so it is built and added on the main thread after the view's
                                    // queued work.
                                    stickerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Layer layer = new Layer();
                                            // Full opacity and unlocked, so the new layer can be
                                            // moved and edited at once.
                                            layer.setAlpha(255);
                                            layer.setLocked(false);
                                            ImageEntity entity = new ImageEntity(layer, layerImage, canvasWidth,canvasHeight);
                                            stickerView.addEntityAndPosition(entity);
                                        }
                                    });
                                }
                            });
                            touchEnabled = true;
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(context, R.string.error_sdcard, Toast.LENGTH_LONG).show();
        }
        touchEnabled = true;
    }

    /**
     * Finds the font whose base name matches fontTag's name and makes it both the default typeface
     * and the selected text's typeface. For a fontTag name such as title.png the search takes
     * title and looks in the Typeface folder for title.ttf or title.otf, ignoring case.
     */
    public void loadTypefaceFromDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                final File myPath = new File(fontTag.getParent()+"/Typeface");
                Log.e("fontPath", fontTag.getParent()+"/Typeface");
                String fontImage = fontTag.getName().trim().toLowerCase();
                Log.e("fontImage",fontImage);
                // A name with no dot gives -1 here, substring then throws, and the catch below
                // swallows it, so nothing changes.
                int length = fontImage.lastIndexOf(".");
                String fontName = fontImage.substring(0, length);
                Log.e("fontName",fontName);
                if (myPath.exists() && myPath.isDirectory()) {
                    File[] files = myPath.listFiles();
                    for (final File file : files) {
                        // Only .ttf and .otf files are compared, which also guarantees that each
                        // has a dot for the substring below.
                        if (file.getPath().trim().toLowerCase().endsWith(".ttf") || file.getPath().trim().toLowerCase().endsWith(".otf")) {
                            String name = file.getName().trim().toLowerCase();
                            int length1 = name.lastIndexOf(".");
                            if (name.substring(0,length1).equals(fontName)) {
                                Log.e("foundName",name);
                                Log.e("foundNameSub",name.substring(0,length1));
                                // defaultTypeface changes even when no text is selected, so the
                                // next new text gets this font; without a selection the loop goes
                                // on and may load further matches.
                                defaultTypeface = Typeface.createFromFile(file.getPath());
                                TextEntity txtEntity = getSelectedTextEntity();
                                if (txtEntity != null) {
                                    txtEntity.getLayer().getFont().setTypeface(defaultTypeface);
                                    updateTextEntity(txtEntity);
                                    // Stops at the first font applied to a selected text.
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(context, R.string.error_sdcard, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return another result code and are ignored here.
        if (resultCode == RESULT_OK) {

            // 107 is a background picture from the picker. The content Uri is resolved to a file,
            // which Glide then reads.
            if (requestCode == 107 && data != null && data.getData() != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        selectedFile = ImagePathResolver.getFile(EditBaseActivity.this, uri);
                        Uri fileURI = Uri.fromFile(selectedFile);
                        Glide.with(EditBaseActivity.this).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation transition) {
                                originalWidth = loadedImage.getWidth();
                                originalHeight = loadedImage.getHeight();
                                MyApplication.setMainBitmap(fitBitmapToView(loadedImage));
                                imageLoaded = true;
                                // The picker's own Uri, not the resolved file, is kept as the crop
                                // source for applyBackground.
                                croppedUri = uri;
                                Log.e("uriResultImage", "" + String.valueOf(croppedUri));
                                saveFormat =1;
                                offsetX = 0;
                                offsetY = 0;
                                workingWidth = originalWidth;
                                workingHeight = originalHeight;
                                projectName = "";
                                // This path clears all filter values, so the new picture starts
                                // unfiltered; text and image layers stay, and the mask is recut
                                // for the new size.
                                alphaLevel = -1;
                                filterMode = 0;
                                brightnessPercent = -1;
                                contrastPercent = -1;
                                bumpPasses = -1;
                                grayscalePasses = -1;
                                solarizePasses = -1;
                                rescalePercent = -1;
                                posterizeLevel = -1;
                                blockSize = -1;
                                blurRadius = -1;
                                tintRed = -1;
                                tintGreen = -1;
                                redOffset = -1;
                                greenOffset = -1;
                                blueOffset = -1;
                                gammaPercent = -1;
                                mainImage.setImageBitmap(MyApplication.getMainBitmap());
                                canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
                                Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
                                canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
                                Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
                                mainImage.setBackgroundColor(Color.TRANSPARENT);
                                fillSpaceImage.setBackgroundColor(Color.BLACK);
                                refreshBackgroundPanel();
                                refreshEffectPanel();
                                startFilterTask();
                                applyMaskToImage();
                            }
                        });
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 108 && data != null && data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        selectedFile = ImagePathResolver.getFile(EditBaseActivity.this, uri);
                        Uri fileURI = Uri.fromFile(selectedFile);
                        Glide.with(EditBaseActivity.this).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                if (loadedImage.getWidth() <= loadedImage.getHeight()) {
                                    double ratio = 512 / ((double) loadedImage.getHeight());
                                    final int resultWidth = (int) (loadedImage.getWidth() * ratio);
                                    stickerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Layer layer = new Layer();
                                            layer.setAlpha(255);
                                            layer.setLocked(false);
                                            ImageEntity entity = new ImageEntity(layer, Bitmap.createScaledBitmap(loadedImage, resultWidth, 512, true), canvasWidth,canvasHeight);
                                            stickerView.addEntityAndPosition(entity);
                                        }
                                    });
                                } else if (loadedImage.getWidth() > loadedImage.getHeight()) {
                                    double ratio = 512 / ((double) loadedImage.getWidth());
                                    final int resultHeight = (int) (loadedImage.getHeight() * ratio);
                                    stickerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Layer layer = new Layer();
                                            layer.setAlpha(255);
                                            layer.setLocked(false);
                                            ImageEntity entity = new ImageEntity(layer, Bitmap.createScaledBitmap(loadedImage, 512, resultHeight, true), canvasWidth,canvasHeight);
                                            stickerView.addEntityAndPosition(entity);
                                        }
                                    });
                                }
                            }
                        });

                    } catch (final Exception ex) {
                        Log.e("error", "error");
                    }
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
            }
        }
    }

    /**
     * Cropper settings: PNG at full quality, a free-form frame with its grid shown, black bars,
     * and five ratio presets with the first, 1:1, preselected. The 0:0 entry, labelled with the
     * original string, is the one the cropper library treats as the picture's own ratio.
     */
    private UCrop configureCrop(UCrop uCrop) {

        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarColor(Color.BLACK);
        options.setActiveWidgetColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorAccent));
        options.setToolbarTitle(getString(R.string.edit));
        options.setToolbarWidgetColor(Color.WHITE);
        options.setAspectRatioOptions(0,
                new AspectRatio(null, 1, 1),
                new AspectRatio(null, 3, 4),
                new AspectRatio(getString(R.string.original), 0, 0),
                new AspectRatio(null, 3, 2),
                new AspectRatio(null, 16, 9));
        options.setShowCropGrid(true);
        return uCrop.withOptions(options);
    }

    private void startCrop(Uri uri) {
        // The output goes into the app cache under a name made from the current time in
        // milliseconds, so each crop writes a new file; the cropper reports back to
        // onActivityResult with UCrop.REQUEST_CROP.
        String destinationFileName = "cropped_image" + Calendar.getInstance().getTimeInMillis();

        destinationFileName += ".png";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = configureCrop(uCrop);
        uCrop.start(this);
    }

    private void handleCropResult(Intent result) {
        // A null output means no cropped file came back; the user is told and the current picture
        // stays.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            croppedUri = resultUri;
            Log.e("uriResultImage", "" + croppedUri);
            loadImageFromUri(resultUri);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a cropped picture. Unlike the other loaders it keeps every filter value and the open
     * panels, so the filters already chosen are applied again to the crop; layers stay and the
     * mask is recut. croppedUri becomes this result, so a later crop starts from it.
     */
    public void loadImageFromUri(final Uri imageUri) {

            if (imageUri != null) {
                try {
                    selectedFile = ImagePathResolver.getFile(this, imageUri);
                    Uri fileURI = Uri.fromFile(selectedFile);
                    Glide.with(this).load(fileURI).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation transition) {
                            originalWidth = loadedImage.getWidth();
                            originalHeight = loadedImage.getHeight();
                            MyApplication.setMainBitmap(fitBitmapToView(loadedImage));
                            imageLoaded = true;
                            croppedUri = imageUri;
                            saveFormat = 1;
                            offsetX = 0;
                            offsetY = 0;
                            workingWidth = originalWidth;
                            workingHeight = originalHeight;
                            projectName = "";
                            mainImage.setImageBitmap(MyApplication.getMainBitmap());
                            canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
                            Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
                            canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
                            Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
                            mainImage.setBackgroundColor(Color.TRANSPARENT);
                            fillSpaceImage.setBackgroundColor(Color.BLACK);
                            startFilterTask();
                            applyMaskToImage();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }

    /**
     * Each call makes a new task. AsyncTask.execute runs tasks one after another on one background
     * thread, but each constructor runs right away on the main thread and clears the shared pixel
     * fields.
     */
    public void startFilterTask(){
        filterTask = new ApplyFilterTask(EditBaseActivity.this);
        filterTask.execute();
    }

    /**
     * Each refresh method acts only while its own tab is the open one, so at most one panel is
     * reset by this call.
     */
    public void refreshAll() {
        refreshBackgroundPanel();
        refreshEffectPanel();
        refreshTransformPanel();
        refreshTextPanel();
        refreshStickerPanel();
    }

    /**
     * Recuts the mask composite for the current picture size. Nothing happens without a selected
     * mask entity, as after clearMask or before any mask is loaded.
     */
    public void applyMaskToImage(){
        if (maskView.getSelectedEntity() != null) {
            touchEnabled = false;
            // The entity is given the current canvas size before it is drawn, since the picture
            // may have changed size since it was placed.
            maskView.getSelectedEntity().setCanvasSize(canvasWidth, canvasHeight);
            maskView.setAlpha(1.0f);
            mixBitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
            mixCanvas = new Canvas(mixBitmap);
            fillRed = Color.red(MyApplication.getMaskColor());
            fillGreen = Color.green(MyApplication.getMaskColor());
            fillBlue = Color.blue(MyApplication.getMaskColor());
            fillAlpha = MyApplication.getMaskOpacity();
            mixCanvas.drawARGB(fillAlpha, fillRed, fillGreen, fillBlue);
            Log.e("Alpha,Red,Green,Blue",""+fillAlpha + fillRed + fillGreen + fillBlue);
            maskedBitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskedBitmap);
            maskView.draw(maskCanvas);
            maskedBitmap = Bitmap.createScaledBitmap(maskedBitmap, canvasWidth, canvasHeight, true);
            layerBitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layerBitmap);
            blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Same cut as when the mask was loaded: the fill survives only where the mask shape is
            // transparent, and maskImage shows the result.
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            layerCanvas.drawBitmap(mixBitmap,0,0,null);
            layerCanvas.drawBitmap(maskedBitmap,0,0,blendPaint);
            blendPaint.setXfermode(null);
            maskImage.setImageBitmap(layerBitmap);
            maskView.setAlpha(0.0f);
            mixBitmap = null;
            maskedBitmap = null;
            layerBitmap = null;
            mixCanvas = null;
            maskCanvas = null;
            layerCanvas = null;
            blendPaint = null;
            touchEnabled = true;
        }
    }

    public void refreshTransformPanel(){
        // Resets the open mask panel to its start value. The subPosition numbers come from
        // showTransformFragment: 1 is scale, 3 rotate and 5 opacity.
        if (tabPosition == 3) {
            switch (subPosition) {
                case 1:
                scaleFragment.seekBar.setProgress(10);
                scaleFragment.label.setText(getString(R.string.action_scale) + ": 10");
                break;
                case 3:
                rotateFragment.rotateSeek.setProgress(0);
                rotateFragment.rotateText.setText(getString(R.string.action_rotate) + ": 0");
                break;
                case 5:
                    // 204 of 255 is the 80 percent shown on the label. The stored mask opacity
                    // changes too, so the next composite draws at it.
                    MyApplication.setMaskOpacity(204);
                opacityFragment.opacitySeek.setProgress(204);
                opacityFragment.opacityText.setText(getString(R.string.opacity) + ": %80");
                break;
                default:
                break;
            }
        }
    }

    public void refreshTextPanel(){
        // Resets the open text panel. The subPosition numbers come from showTextOptionFragment: 2
        // is size, 3 style, 9 opacity and 12 rotate.
        if (tabPosition == 4) {
            // Tab 3 of the text header carries the lock icon, which is shown open here.
            textHeaderFragment.tabLayout.getTabAt(3).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);

            switch (subPosition) {
                case 2:
                sizeFragment.seekBar.setProgress(7);
                sizeFragment.sizeText.setText(getString(R.string.action_size) + ": 7");
                break;
                case 3:
                    // The style panel's code and its three flags all go back to zero, and the
                    // bold, italic and underline buttons lose their highlight.
                    textStyleFragment.styleCode = "00";
                    textStyleFragment.boldButton.setBackgroundColor(Color.TRANSPARENT);
                textStyleFragment.boldOn = 0;
                    textStyleFragment.italicButton.setBackgroundColor(Color.TRANSPARENT);
                textStyleFragment.italicOn = 0;
                    textStyleFragment.underlineButton.setBackgroundColor(Color.TRANSPARENT);
                textStyleFragment.underlineOn = 0;
                break;
                case 9:
                textOpacityFragment.opacitySeek.setProgress(255);
                textOpacityFragment.opacityText.setText(getString(R.string.action_opacity) + ": %100");
                break;
                case 12:
                textRotateFragment.rotateSeek.setProgress(0);
                textRotateFragment.rotateText.setText(getString(R.string.action_rotate) + ":  0");
                break;
                default:
                break;
            }
        }
    }
    public void rotateMask(float degree){
        // Mask moves, rotations, scales and resets are ignored while touchEnabled is false, that
        // is while a load, filter run or save is in progress.
        if (touchEnabled) {
            maskView.rotateEntity(degree);
        }
    }

    public float getMaskRotation(){
        return maskView.getRotateEntity();
    }

    public float getMaskScale(){
        return maskView.getScaleEntity();
    }

    public void moveMask(float dx, float dy){
        if (touchEnabled) {
            maskView.moveEntity(dx, dy);
        }
    }

    public void scaleMask(float scale){
        if (touchEnabled) {
            maskView.scaleEntity(scale);
        }
    }

    public void resetMask(){
        if (touchEnabled) {
            maskView.resetMoveEntity();
        }
    }

    public int getSelectedImageAlpha(){
        // 255 is returned when no image layer is selected, so a slider shows full opacity.
        int result = 255;

        ImageEntity imageEntity=getSelectedImageEntity();
        if (imageEntity != null) {
            result = imageEntity.getLayer().getAlpha();
        }
        return  result;
    }

    @Override
    public void textChanged(String text) {
        // Called by TextEditorDialog with the edited text. Nothing happens when no text is
        // selected or the text is unchanged; blank input, such as only spaces, puts the
        // placeholder back so the layer keeps visible text.
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            final TextLayer textLayer = entity.getLayer();
            if (!text.equals(textLayer.getText())) {
                textLayer.setText(text);
                if (text.trim().length() == 0) {
                    textLayer.setText(getString(R.string.enter_text));
                }
                updateTextEntity(entity);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves the screen directly; the exit dialog decides.
        FragmentManager fm = getFragmentManager();
        ExitEditDialog dialog = new ExitEditDialog();
        dialog.show(fm, "ExitEditDialog");
    }

    /*
       Lifecycle.........................
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal and fullscreen are requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_base);
        // This screen is stored statically in MyApplication, and again in onResume; the shared
        // main bitmap and the crop source start empty.
        MyApplication.setContext(this);
        MyApplication.setActivity(this);
        MyApplication.setMainBitmap(null);
        this.croppedUri =null;

        // Push topics are changed only when the push library has already started.
        if (Pushe.isPusheInitialized(this)) {
            Pushe.subscribe(this, "bazaar");
            Pushe.unsubscribe(this, "myket");
            Pushe.unsubscribe(this, "google");
            Pushe.unsubscribe(this, "iranapps");
            Log.e("subscribe", "bazaar");
        }
        TapsellConfiguration config = new TapsellConfiguration();
        config.setDebugMode(true);
        Tapsell.initialize(this,config, "YOUR_TAPSELL_APP_KEY");

        contentLayout = (LinearLayout) findViewById(R.id.content_edit_base);
        centerContentLayout = (LinearLayout) findViewById(R.id.linear_content_center);
        touchFrame = (FrameLayout) findViewById(R.id.frame_all_touch_motion);
        mainImage = (ImageView) findViewById(R.id.img_main_content);
        maskImage = (ImageView) findViewById(R.id.img_back_mask);
        maskView = (MotionMaskView) findViewById(R.id.motion_view_mask);
        stickerView = (MotionTextStickerView) findViewById(R.id.motion_view_text_sticker);
        // Double taps and selection changes on layers come back through motionCallback.
        stickerView.setMotionViewCallback(motionCallback);
        fillSpaceImage = (ImageView) findViewById(R.id.img_fill_space);
        progressBar = (ProgressBar) findViewById(R.id.progress_edit_base);
        // The progress bar is visible only while a filter run or a save is in progress.
        progressBar.setVisibility(View.INVISIBLE);

        centerContentLayout.setBackgroundColor(Color.TRANSPARENT);
        mainImage.setBackgroundColor(Color.TRANSPARENT);
        fillSpaceImage.setBackgroundColor(Color.TRANSPARENT);
        bottomLayout= (LinearLayout)findViewById(R.id.linear_all_bottom);
        // The empty click listener makes the bottom bar clickable, so taps on its empty parts are
        // consumed there.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Empty tags until a panel names a file; the load methods read their parent and name.
        this.projectTag = new TagModel("","");
        this.imageTag = new TagModel("","");
        this.stickerTag = new TagModel("","");
        this.textureTag = new TagModel("","");
        this.maskTag = new TagModel("","");
        this.maskImageTag = new TagModel("","");
        this.fontTag = new TagFontModel("","","");

        this.defaultTypeface = Typeface.createFromAsset(getAssets(),
                "font/english/typeface/google.ttf");

        // Placeholders fill both slots until a footer tab is chosen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        headerFragment =new BlankFragment();
        ft.add(R.id.frag_edit_base_header,headerFragment);

        detailsFragment =new BlankFragment2();
        ft.add(R.id.frag_edit_base_details,detailsFragment);

        ft.commit();

        headerTabLayout = (TabLayout) findViewById(R.id.tabLayout_header_editbase);
        headerTabLayout.addTab(headerTabLayout.newTab().setText(R.string.action_project));
        headerTabLayout.addTab(headerTabLayout.newTab().setText(R.string.action_undo));
        headerTabLayout.addTab(headerTabLayout.newTab().setText(R.string.action_save));
        // Reselecting a header tab fires the same action, so tapping the selected tab again
        // reopens its dialog; both paths wait for touchEnabled.
        headerTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabb) {
                if (touchEnabled) {
                    onHeaderTabSelected(headerTabLayout.getSelectedTabPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabb) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tabb) {
                if (touchEnabled) {
                    onHeaderTabSelected(headerTabLayout.getSelectedTabPosition());
                }
            }
        });
        footerTabLayout =(TabLayout)findViewById(R.id.tabLayout_footer_editbase);
        footerTabLayout.addTab(footerTabLayout.newTab().setText(R.string.action_preview));
        footerTabLayout.addTab(footerTabLayout.newTab().setText(R.string.action_background));
        footerTabLayout.addTab(footerTabLayout.newTab().setText(R.string.action_effect));
        footerTabLayout.addTab(footerTabLayout.newTab().setText(R.string.action_mask));
        footerTabLayout.addTab(footerTabLayout.newTab().setText(R.string.action_text));
        footerTabLayout.addTab(footerTabLayout.newTab().setText(R.string.action_sticker));
        footerTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabb) {
                onFooterTabSelected(footerTabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabb) {

            }


            // Tapping the open footer tab again toggles the bottom panel and rebuilds the tab's
            // fragments, which resets subPosition to 0 for tabs 1 to 5.
            @Override
            public void onTabReselected(TabLayout.Tab tabb) {
                toggleBottomPanel();
                onFooterTabSelected(footerTabLayout.getSelectedTabPosition());
            }
        });
        // Posted so resetEditor runs after the first layout, when centerContentLayout has a size
        // to scale the default background to.
        centerContentLayout.post(new Runnable() {
            @Override
            public void run() {
                resetEditor();
            }
        });
        // Ads start only once write permission is granted; otherwise the answer comes back under
        // request 104.
        initializeAds(EditBaseActivity.this);
    }

    /**
     * Starts a blank project: removes the picture, mask, layers and filter values, and shows the
     * default background scaled to a square of the layout's shorter side, 1080 for a 1080x1500
     * layout. The bitmap is shown directly, without a filter run.
     */
    public void resetEditor(){
        mainImage.setImageBitmap(null);
        mainImage.setImageResource(0);
        mainImage.setBackgroundColor(Color.TRANSPARENT);
        fillSpaceImage.setBackgroundColor(Color.TRANSPARENT);
        maskView.deleteAllEntities();
        maskView.removeAllViews();
        maskImage.setImageBitmap(null);
        maskImage.setImageResource(0);
        filterMode = 0;
        alphaLevel = -1;
        brightnessPercent = -1;
        contrastPercent = -1;
        bumpPasses = -1;
        grayscalePasses = -1;
        solarizePasses = -1;
        rescalePercent = -1;
        posterizeLevel = -1;
        blockSize = -1;
        blurRadius = -1;
        tintRed = -1;
        tintGreen = -1;
        redOffset = -1;
        greenOffset = -1;
        blueOffset = -1;
        gammaPercent = -1;
        stickerView.deleteAllEntities();
        stickerView.removeAllViews();
        Bitmap bMap=null;
        Log.e("linear width", "" + centerContentLayout.getWidth());
        Log.e("linear height", "" + centerContentLayout.getHeight());
        bMap = BitmapFactory.decodeResource(getResources(), R.drawable.img_main_back);
        if (centerContentLayout.getWidth() <= centerContentLayout.getHeight()) {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getWidth(), (int) centerContentLayout.getWidth(), true);
        } else {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getHeight(), (int) centerContentLayout.getHeight(), true);
        }
        originalWidth = bMap.getWidth();
        originalHeight = bMap.getHeight();
        MyApplication.setMainBitmap(bMap);
        imageLoaded = false;
        saveFormat = 1;
        offsetX = 0;
        offsetY = 0;
        workingWidth = originalWidth;
        workingHeight = originalHeight;
        projectName = "";
        // Set from the working size first, then replaced by the size of the drawable once it is
        // shown.
        canvasWidth = workingWidth;
        canvasHeight = workingHeight;
        Log.e("myImageWidth", String.valueOf(canvasWidth));
        Log.e("myImageHeight", String.valueOf(canvasHeight));
        mainImage.setImageBitmap(bMap);
        fillSpaceImage.setBackgroundColor(Color.BLACK);
        canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
        canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
        Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
        Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
        refreshAll();
    }

    public void initializeAds(Context context){
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CRBT.initialize(context, 356);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 104);
        }
    }

    /**
     * Request codes: 104 comes from initializeAds, 105 from showSaveDialog, and 106 from both
     * image pickers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // If still denied, initializeAds runs again and asks again, unless the user chose not
            // to be asked again.
            case 104:
                if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    CRBT.initialize(this, 356);
                    break;
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    break;
                }
                initializeAds(this);
                break;
            // On grant this opens the save dialog directly. If still denied, showSaveDialog runs,
            // which asks again under 105, unless the user chose not to be asked again.
            case 105:
                if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        projectDirectory = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Projects/");
                        FragmentManager fm = getFragmentManager();
                        EditSaveDialog dialog = new EditSaveDialog();
                        dialog.show(fm, "EditSaveDialog");
                        break;
                    } catch (Exception ex) {
                        break;
                    }
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    break;
                }
                showSaveDialog();
                break;
            // pickerTarget tells which picker asked: 0 background (107) and 1 sticker (108). It
            // must be set before the request goes out. If still denied, that picker asks again,
            // unless the user chose not to be asked again.
            case 106:
                if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    switch (pickerTarget) {
                        case 0:
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 107);
                            break;
                        case 1:
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_sticker)), 108);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    break;
                }
                switch (pickerTarget) {
                    case 0:
                        pickBackgroundImage();
                        break;
                    case 1:
                        pickStickerImage();
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        MyApplication.setContext(this);
        MyApplication.setActivity(this);
        Log.e("event", "onResume");
        Log.e("tabSelectedPositionme", "" + tabPosition);
        // pendingRequest 1 means a download screen was opened. The lists of the open tab are
        // reloaded so new packs appear; the header selection is cleared and set to 0 again only
        // when the first details panel is the one on screen.
        if (pendingRequest == 1) {
            switch (tabPosition) {
                case 1:
                    backgroundHeaderFragment.loadBackgrounds();
                    backgroundHeaderFragment.adapter.setSelectedPosition(-1);
                    switch (subPosition) {
                        case 0:
                            backgroundThumbnailFragment.loadThumbnails();
                            backgroundHeaderFragment.adapter.setSelectedPosition(0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    transformHeaderFragment.loadMasks();
                    transformHeaderFragment.adapter.setSelectedPosition(-1);
                    switch (subPosition) {
                        case 0:
                            transformDetailsFragment.loadThumbnails();
                            transformHeaderFragment.adapter.setSelectedPosition(0);
                            break;
                        default:
                            break;
                    }
                    break;
                // The text tab has no header list to reload, only the open font list, Persian for
                // subPosition 0 and English for 1.
                case 4:
                    switch (subPosition) {
                        case 0:
                            textMainFragment.loadFonts();
                            break;
                        case 1:
                            textFontFragment.loadFonts();
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    stickerHeaderFragment.loadStickers();
                    stickerHeaderFragment.adapter.setSelectedPosition(-1);
                    switch (subPosition) {
                        case 0:
                            stickerMainFragment.loadThumbnails();
                            stickerHeaderFragment.adapter.setSelectedPosition(0);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            pendingRequest = 0;
        }
        // Text left in MyApplication while the screen was away becomes a new text layer with the
        // editor open, and the slot is cleared so the same text is added only once.
        if (MyApplication.getPendingText() != null) {
            addTextEntity(MyApplication.getPendingText());
        }
        MyApplication.setPendingText(null);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The shared main bitmap is dropped, unfinished tasks are cancelled, and each scratch
        // bitmap is recycled unless it is null or already recycled.
        MyApplication.setMainBitmap(null);
        if (this.filterTask != null && this.filterTask.getStatus() != AsyncTask.Status.FINISHED)
            this.filterTask.cancel(true);
        if (this.saveTask !=null && this.saveTask.getStatus() != AsyncTask.Status.FINISHED)
            this.saveTask.cancel(true);

        if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
            this.tempBitmap.recycle();
            this.tempBitmap = null;
        }
        if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }
        if (this.mixBitmap != null && !this.mixBitmap.isRecycled()) {
            this.mixBitmap.recycle();
            this.mixBitmap = null;
        }
        if (this.maskedBitmap != null && !this.maskedBitmap.isRecycled()) {
            this.maskedBitmap.recycle();
            this.maskedBitmap = null;
        }
        if (this.layerBitmap != null && !this.layerBitmap.isRecycled()) {
            this.layerBitmap.recycle();
            this.layerBitmap = null;
        }
        if (this.spareBitmap != null && !this.spareBitmap.isRecycled()) {
            this.spareBitmap.recycle();
            this.spareBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    public void onHeaderTabSelected(int selectedTab) {
        switch (selectedTab) {
            case 0:
                FragmentManager fm = getFragmentManager();
                ProjectDialog dialog=new ProjectDialog();
                dialog.show(fm, "ProjectDialog");
                break;
            case 1:
                FragmentManager fm2 = getFragmentManager();
                UndoChangesDialog dialog2=new UndoChangesDialog();
                dialog2.show(fm2, "UndoChangeDialog");
                break;
            case 2:
                showSaveDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Puts a new header and details fragment for the chosen tab into the two slots. tabPosition
     * takes the tab index and subPosition 0, the tab's first details panel; the preview tab leaves
     * subPosition as it was.
     */
    public void onFooterTabSelected(int selectedTab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (selectedTab) {
            case 0:
                tabPosition = 0;

                headerFragment =new BlankFragment();
                ft.replace(R.id.frag_edit_base_header,headerFragment);

                detailsFragment =new BlankFragment2();
                ft.replace(R.id.frag_edit_base_details,detailsFragment);
                ft.commit();

                break;
            case 1:
                tabPosition = 1;

                backgroundHeaderFragment =new BackgroundHeaderFragment();
                ft.replace(R.id.frag_edit_base_header,backgroundHeaderFragment);

                subPosition = 0;
                backgroundThumbnailFragment =new ThumbnailFragment();
                ft.replace(R.id.frag_edit_base_details,backgroundThumbnailFragment);
                ft.commit();

                break;
            case 2:
                tabPosition = 2;

                adjustHeaderFragment =new EffectHeaderFragment();
                ft.replace(R.id.frag_edit_base_header,adjustHeaderFragment);

                subPosition = 0;
                adjustDetailsFragment =new BrightnessContrastFragment();
                ft.replace(R.id.frag_edit_base_details,adjustDetailsFragment);
                ft.commit();
                break;
            case 3:
                tabPosition = 3;

                transformHeaderFragment =new MaskHeaderFragment();
                ft.replace(R.id.frag_edit_base_header,transformHeaderFragment);

                subPosition = 0;
                transformDetailsFragment =new MaskDetailsFragment();
                ft.replace(R.id.frag_edit_base_details,transformDetailsFragment);
                ft.commit();
                break;
            case 4:
                tabPosition = 4;

                textHeaderFragment =new TextHeaderFragment();
                ft.replace(R.id.frag_edit_base_header,textHeaderFragment);

                subPosition = 0;
                textMainFragment =new PersianFontFragment();
                ft.replace(R.id.frag_edit_base_details,textMainFragment);
                ft.commit();
                break;
            case 5:
                tabPosition = 5;

                stickerHeaderFragment =new StickerHeaderFragment();
                ft.replace(R.id.frag_edit_base_header,stickerHeaderFragment);

                subPosition = 0;
                stickerMainFragment =new StickerDetailsFragment();
                ft.replace(R.id.frag_edit_base_details,stickerMainFragment);
                ft.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Background header actions. Only 4 and 5 swap the details panel, setting subPosition to 1
     * (colour) or 2 (opacity). refreshBackgroundPanel depends on that 2.
     */
    public void showDetailsFragment(int position){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                this.openBackgroundPack();
                break;
            case 1:
                this.pickBackgroundImage();
                break;
            case 2:
                this.resetBackground();
                break;
            case 3:
                this.applyBackground();
                break;
            case 4:
                backgroundHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 1;
                backgroundColorFragment = new ColorFragment();
                ft.replace(R.id.frag_edit_base_details, backgroundColorFragment);
                ft.commit();

                break;
            case 5:
                backgroundHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 2;
                backgroundOpacityFragment = new ir.quaravik.ultraphototext.editpanels.OpacityFragment();
                ft.replace(R.id.frag_edit_base_details, backgroundOpacityFragment);
                ft.commit();

                break;
            default:
                break;
        }
    }

    public void refreshBackgroundPanel(){
        // Only the opacity panel has a state to reset: its value goes to -1, the slider to 255 and
        // the label to 100 percent.
        if (tabPosition == 1) {
            switch (subPosition) {
                case 2:
                this.backgroundOpacityFragment.opacity = -1;
                this.backgroundOpacityFragment.opacityLabel.setText(this.getString(R.string.opacity) + ": %100");
                this.backgroundOpacityFragment.seekBar.setProgress(255);
                break;
                default:
                break;
            }
        }
    }

    public void refreshEffectPanel(){
        // subPosition is the effect index from showAdjustFragment: 0 brightness and contrast, 1
        // RGB, 2 gamma, 3 block, 4 blur, 5 bump, 6 grayscale, 7 posterize, 8 rescale, 9 solarize.
        // The fragment's value goes to -1; the first three panels' sliders go to 100, the others
        // to 0.
        if (tabPosition == 2) {

            switch (subPosition) {
                case 0:
                adjustDetailsFragment.brightness = -1;
                adjustDetailsFragment.brightnessLabel.setText(getString(R.string.brightness) + ": %0");
                adjustDetailsFragment.brightnessSeekBar.setProgress(100);
                adjustDetailsFragment.contrast = -1;
                adjustDetailsFragment.contrastLabel.setText(getString(R.string.contrast) + ": %0");
                adjustDetailsFragment.contrastSeekBar.setProgress(100);
                break;
                case 1:
                colorAdjustFragment.redValue = -1;
                colorAdjustFragment.greenValue = -1;
                colorAdjustFragment.blueValue = -1;
                colorAdjustFragment.redLabel.setText(getString(R.string.red) + ": %0");
                colorAdjustFragment.redSeekBar.setProgress(100);
                colorAdjustFragment.greenLabel.setText(getString(R.string.green) + ": %0");
                colorAdjustFragment.greenSeekBar.setProgress(100);
                colorAdjustFragment.blueLabel.setText(getString(R.string.blue) + ": %0");
                colorAdjustFragment.blueSeekBar.setProgress(100);
                break;
                case 2:
                gammaFragment.gammaValue = -1;
                gammaFragment.label.setText(getString(R.string.gamma) + ": %100");
                gammaFragment.seekBar.setProgress(100);
                break;
                case 3:
                blockFragment.blockSize = -1;
                blockFragment.label.setText(getString(R.string.block) + ": 0");
                blockFragment.seekBar.setProgress(0);
                break;
                case 4:
                blurFragment.radius = -1;
                blurFragment.label.setText(getString(R.string.blur) + ": 0");
                blurFragment.seekBar.setProgress(0);
                break;
                case 5:
                bumpFragment.bumpValue = -1;
                bumpFragment.label.setText(getString(R.string.bump) + ": 0");
                bumpFragment.seekBar.setProgress(0);
                break;
                case 6:
                grayscaleFragment.grayscaleValue = -1;
                grayscaleFragment.label.setText(getString(R.string.grayscale) + ": 0");
                grayscaleFragment.seekBar.setProgress(0);
                break;
                case 7:
                posterizeFragment.posterizeValue = -1;
                posterizeFragment.posterizeLabel.setText(getString(R.string.posterize) + ": 0");
                posterizeFragment.posterizeSeekBar.setProgress(0);
                break;
                case 8:
                rescaleFragment.rescaleValue = -1;
                rescaleFragment.rescaleLabel.setText(getString(R.string.rescale) + ": 0");
                rescaleFragment.rescaleSeekBar.setProgress(0);
                break;
                case 9:
                solarizeFragment.solarizeValue = -1;
                solarizeFragment.solarizeLabel.setText(getString(R.string.solarize) + ": 0");
                solarizeFragment.solarizeSeekBar.setProgress(0);
                break;
                default:
                break;
            }
        }
    }

    public void rotateText(float r) {
        TextEntity entity = getSelectedTextEntity();
        if (entity!= null) {
            stickerView.rotateTextEntity(entity, r);
        }
    }

    public void resetTextPosition(){
        TextEntity entity = getSelectedTextEntity();
        if (entity!= null) {
            stickerView.resetMoveTextEntity(entity);
        }
    }

    public void resetImagePosition(){
        ImageEntity imageEntity = getSelectedImageEntity();
        if (imageEntity != null) {
            stickerView.resetMoveImageEntity(imageEntity);
        }
    }

    public void moveText(float dx, float dy) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            stickerView.moveTextEntity(entity, dx, dy);
        }
    }

    public void moveImage(float dx, float dy) {
        ImageEntity entity = getSelectedImageEntity();
        if (entity != null) {
            stickerView.moveImageEntity(entity, dx, dy);
        }
    }

    /**
     * Dispatches to the text or image version by the type of the selected layer; with nothing
     * selected it does nothing.
     */
    public void moveSelected(float dx, float dy) {
        MotionEntity entity = getSelectedEntity();
        if (entity != null) {
            if (entity instanceof TextEntity) {
                moveText(dx, dy);
            } else if (entity instanceof ImageEntity) {
                moveImage(dx, dy);
            }
        }
    }

    public void refreshStickerPanel() {
        // Resets the open sticker panel. The subPosition numbers come from
        // showStickerOptionFragment: 1 is scale, 2 opacity and 4 rotate; the lock icon on header
        // tab 2 is shown open.
        if (tabPosition == 5) {
            stickerHeaderFragment.tabLayout.getTabAt(2).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
            switch (subPosition) {
                case 1:
                    stickerScaleFragment.seekBar.setProgress(4);
                    stickerScaleFragment.label.setText(getString(R.string.action_scale) + ": 4");
                    break;
                case 2:
                    stickerOpacityFragment.seekBar.setProgress(255);
                    stickerOpacityFragment.label.setText(getString(R.string.action_opacity) + ": %100");
                    break;
                case 4:
                    stickerRotateFragment.seekBar.setProgress(0);
                    stickerRotateFragment.label.setText(getString(R.string.action_rotate) + ":  0");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called after selection changes and layer actions so the open panel and the lock icon show
     * the selected layer's values; only the text and sticker tabs react, through each panel's own
     * update methods.
     */
    public void updateTabFragments() {
        Log.e("tabSelectedPosition", "" + tabPosition);
        Log.e("recyclerPostion", "" + subPosition);
        switch (tabPosition) {
            case 4:
                refreshTextLockIcon();
                switch (subPosition) {
                    case 2:
                        sizeFragment.updateSeekBar();
                        sizeFragment.updateSizeText();
                        break;
                    case 3:
                        textStyleFragment.updateStyleButtons();
                        textStyleFragment.updateUnderline();
                        break;
                    case 9:
                        textOpacityFragment.syncOpacitySeek();
                        textOpacityFragment.updateOpacityText();
                        break;
                    case 12:
                        textRotateFragment.syncRotateSeek();
                        textRotateFragment.updateRotateText();
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                refreshStickerLockIcon();
                switch (subPosition) {
                    case 1:
                        stickerScaleFragment.updateSeekBar();
                        stickerScaleFragment.updateLabel();
                        break;
                    case 2:
                        stickerOpacityFragment.updateSeekBar();
                        stickerOpacityFragment.updateLabel();
                        break;
                    case 4:
                        stickerRotateFragment.updateSeekBar();
                        stickerRotateFragment.updateLabel();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each show method sets subPosition and puts a new fragment in the details slot, so later
     * refresh calls reach this instance.
     */
    public void showBackgroundThumbnails() {
        subPosition = 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        backgroundThumbnailFragment = new ThumbnailFragment();
        ft.replace(R.id.frag_edit_base_details, backgroundThumbnailFragment);
        ft.commit();
    }

    public void showTransformDetails() {
        subPosition = 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        transformDetailsFragment = new MaskDetailsFragment();
        ft.replace(R.id.frag_edit_base_details, transformDetailsFragment);
        ft.commit();
    }

    public void showTextMain() {
        subPosition = 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        textMainFragment = new PersianFontFragment();
        ft.replace(R.id.frag_edit_base_details, textMainFragment);
        ft.commit();
    }

    public void showTextFont() {
        subPosition = 1;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        textFontFragment = new EnglishFontFragment();
        ft.replace(R.id.frag_edit_base_details, textFontFragment);
        ft.commit();
    }

    public void showStickerDetails() {
        subPosition = 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        stickerMainFragment = new StickerDetailsFragment();
        ft.replace(R.id.frag_edit_base_details, stickerMainFragment);
        ft.commit();
    }

    /**
     * Mask header actions: 0 opens the mask download screen, 1 to 5 open the panel whose
     * subPosition equals the position, and 6 removes the mask.
     */
    public void showTransformFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                openMaskPack();
                break;
            case 1:
                transformHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 1;
                scaleFragment = new MaskScaleFragment();
                ft.replace(R.id.frag_edit_base_details, scaleFragment);
                ft.commit();
                break;
            case 2:
                transformHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 2;
                maskMoveFragment = new MaskMoveFragment();
                ft.replace(R.id.frag_edit_base_details, maskMoveFragment);
                ft.commit();
                break;
            case 3:
                transformHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 3;
                rotateFragment = new MaskRotateFragment();
                ft.replace(R.id.frag_edit_base_details, rotateFragment);
                ft.commit();

                break;
            case 4:
                transformHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 4;
                maskColorFragment = new MaskColorFragment();
                ft.replace(R.id.frag_edit_base_details, maskColorFragment);
                ft.commit();
                break;
            case 5:
                transformHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 5;
                opacityFragment = new MaskOpacityFragment();
                ft.replace(R.id.frag_edit_base_details, opacityFragment);
                ft.commit();
                break;
            case 6:
                clearMask();
                break;
            default:
                break;
        }
    }

    /**
     * Text header positions 0 to 6 and 19 to 21 are actions; those that change a layer resync the
     * panel afterwards. Positions 7 to 18 swap the details panel: 7 gives subPosition 0, and 8 to
     * 18 give the position minus 6, so 15 gives 9, the opacity panel. subPosition 1 is set only by
     * showTextFont.
     */
    public void showTextOptionFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                openFontPack();
                break;
            case 1:
                openPoemPack();
                break;
            case 2:
                addDefaultText();
                updateTabFragments();
                break;
            case 3:
                toggleTextLock();
                updateTabFragments();
                break;
            case 4:
                deleteSelectedEntity();
                updateTabFragments();
                break;
            case 5:
                editText();
                updateTabFragments();
                break;
            case 6:
                duplicateSelectedEntity();
                updateTabFragments();
                break;
            case 7:
                // Only the font panel highlights the Persian tab; every other panel sets both
                // language tabs back to white.
                textHeaderFragment.persianTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorAccent));
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 0;
                textMainFragment = new PersianFontFragment();
                ft.replace(R.id.frag_edit_base_details, textMainFragment);
                ft.commit();
                break;
            case 8:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 2;
                sizeFragment = new TextSizeFragment();
                ft.replace(R.id.frag_edit_base_details, sizeFragment);
                ft.commit();
                break;
            case 9:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 3;
                textStyleFragment = new TextStyleFragment();
                ft.replace(R.id.frag_edit_base_details, textStyleFragment);
                ft.commit();
                break;
            case 10:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 4;
                textColorFragment = new TextColorFragment();
                ft.replace(R.id.frag_edit_base_details, textColorFragment);
                ft.commit();
                break;
            case 11:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 5;
                colorSpectrumFragment = new ColorSpectrumFragment();
                ft.replace(R.id.frag_edit_base_details, colorSpectrumFragment);
                ft.commit();
                break;
            case 12:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 6;
                patternFragment = new PatternFragment();
                ft.replace(R.id.frag_edit_base_details, patternFragment);
                ft.commit();
                break;
            case 13:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 7;
                textShadowFragment = new TextShadowFragment();
                ft.replace(R.id.frag_edit_base_details, textShadowFragment);
                ft.commit();
                break;
            case 14:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 8;
                textBorderFragment = new TextBorderFragment();
                ft.replace(R.id.frag_edit_base_details, textBorderFragment);
                ft.commit();
                break;
            case 15:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 9;
                textOpacityFragment = new OpacityFragment();
                ft.replace(R.id.frag_edit_base_details, textOpacityFragment);
                ft.commit();
                break;
            case 16:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 10;
                textColorBackgroundFragment = new TextColorBackgroundFragment();
                ft.replace(R.id.frag_edit_base_details, textColorBackgroundFragment);
                ft.commit();
                break;
            case 17:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 11;
                moveControlsFragment = new MoveControlsFragment();
                ft.replace(R.id.frag_edit_base_details, moveControlsFragment);
                ft.commit();
                break;
            case 18:
                textHeaderFragment.persianTab.setTextColor(Color.WHITE);
                textHeaderFragment.englishTab.setTextColor(Color.WHITE);
                subPosition = 12;
                textRotateFragment = new RotateFragment();
                ft.replace(R.id.frag_edit_base_details, textRotateFragment);
                ft.commit();
                break;
            case 19:
                flipSelected();
                updateTabFragments();
                break;
            case 20:
                bringSelectedToFront();
                updateTabFragments();
                break;
            case 21:
                sendSelectedToBack();
                updateTabFragments();
                break;
            default:
                break;
        }
    }

    /**
     * Sticker positions 5 to 8 open panels with subPosition 1 to 4, the position minus 4. The
     * other positions are actions: 0 and 1 leave for a download or a picker, and the rest change
     * the selected layer and resync the panel.
     */
    public void showStickerOptionFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                openStickerPack();
                break;
            case 1:
                pickStickerImage();
                break;
            case 2:
                toggleStickerLock();
                updateTabFragments();
                break;
            case 3:
                deleteSelectedEntity();
                updateTabFragments();
                break;
            case 4:
                duplicateSelectedEntity();
                updateTabFragments();
                break;
            case 5:
                stickerHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 1;
                stickerScaleFragment = new StickerScaleFragment();
                ft.replace(R.id.frag_edit_base_details, stickerScaleFragment);
                ft.commit();
                break;
            case 6:
                stickerHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 2;
                stickerOpacityFragment = new StickerOpacityFragment();
                ft.replace(R.id.frag_edit_base_details, stickerOpacityFragment);
                ft.commit();
                break;
            case 7:
                stickerHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 3;
                stickerMoveFragment = new StickerMoveFragment();
                ft.replace(R.id.frag_edit_base_details, stickerMoveFragment);
                ft.commit();
                break;
            case 8:
                stickerHeaderFragment.adapter.setSelectedPosition(-1);
                subPosition = 4;
                stickerRotateFragment = new StickerRotateFragment();
                ft.replace(R.id.frag_edit_base_details, stickerRotateFragment);
                ft.commit();
                break;
            case 9:
                flipSelected();
                updateTabFragments();
                break;
            case 10:
                bringSelectedToFront();
                updateTabFragments();
                break;
            case 11:
                sendSelectedToBack();
                updateTabFragments();
                break;
            default:
                break;
        }
    }

    public void showAdjustFragment(int position) {
        // subPosition is set first and equals the effect index, so refreshEffectPanel later resets
        // the right fragment. An index outside 0 to 9 still sets subPosition, but nothing is put
        // on screen.
        subPosition=position;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (subPosition) {
            case 0:
                adjustDetailsFragment = new BrightnessContrastFragment();
                ft.replace(R.id.frag_edit_base_details, adjustDetailsFragment);
                ft.commit();
                break;
            case 1:
                colorAdjustFragment =new RgbFragment();
                ft.replace(R.id.frag_edit_base_details, colorAdjustFragment);
                ft.commit();
                break;
            case 2:
                gammaFragment =new GammaFragment();
                ft.replace(R.id.frag_edit_base_details, gammaFragment);
                ft.commit();
                break;
            case 3:
                blockFragment =new BlockFragment();
                ft.replace(R.id.frag_edit_base_details, blockFragment);
                ft.commit();
                break;
            case 4:
                blurFragment =new BoxBlurFragment();
                ft.replace(R.id.frag_edit_base_details, blurFragment);
                ft.commit();
                break;
            case 5:
                bumpFragment =new BumpFragment();
                ft.replace(R.id.frag_edit_base_details, bumpFragment);
                ft.commit();
                break;
            case 6:
                grayscaleFragment =new GrayscaleFragment();
                ft.replace(R.id.frag_edit_base_details, grayscaleFragment);
                ft.commit();
                break;
            case 7:
                posterizeFragment =new PosterizeFragment();
                ft.replace(R.id.frag_edit_base_details, posterizeFragment);
                ft.commit();
                break;
            case 8:
                rescaleFragment =new RescaleFragment();
                ft.replace(R.id.frag_edit_base_details, rescaleFragment);
                ft.commit();
                break;
            case 9:
                solarizeFragment =new SolarizeFragment();
                ft.replace(R.id.frag_edit_base_details, solarizeFragment);
                ft.commit();
                break;
            default:
                break;
        }
    }

    private void showSaveDialog() {
        // Without write permission the dialog waits for request 105, whose handler opens it once
        // permission is granted.
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                projectDirectory = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Projects/");
                FragmentManager fm = getFragmentManager();
                EditSaveDialog dialog = new EditSaveDialog();
                dialog.show(fm, "EditSaveDialog");
            } catch (Exception ex) {
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
        }
    }

    public void showRecentProjects() {
        FragmentManager fm = getFragmentManager();
        RecentProjectsDialog dialog = new RecentProjectsDialog();
        dialog.show(fm, "RecentProjectDialog");
    }

    public void saveImage() {
        // Mode 0 saves and shows a toast when done; saveAndShareImage uses mode 1, which hands the
        // written file to shareFile. The application context is kept for the media scan.
        saveTask = new SaveImageTask(getApplicationContext(), 0);
        saveTask.execute();
    }

    public void saveAndShareImage() {
        saveTask = new SaveImageTask(getApplicationContext(), 1);
        saveTask.execute();
    }

    public void shareFile(File file) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // A file Uri may not leave an app that targets 24 or later: the provider hands out one
        // that the receiving app may read.
        Uri uri = android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(i, getString(R.string.action_share_file)));
    }

    public void openSplash() {
        // finish removes the editor, so going back from the splash screen does not return here.
        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }

    private boolean isNetworkConnected() {
        // No active network gives null, which counts as offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void openBackgroundPack() {
        // pendingRequest makes onResume reload the background lists when the user returns. Each
        // download screen opens only with a network; otherwise a toast asks for one.
        if (isNetworkConnected()) {
            pendingRequest = 1;
            startActivity(new Intent(this, DownloadBackgroundPackActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void openStickerPack() {
        if (isNetworkConnected()) {
            pendingRequest = 1;
            startActivity(new Intent(this, DownloadStickerPackActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void openMaskPack() {
        if (isNetworkConnected()) {
            pendingRequest = 1;
            startActivity(new Intent(this, DownloadMaskPackActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void openFontPack() {
        if (isNetworkConnected()) {
            pendingRequest = 1;
            startActivity(new Intent(this, DownloadFontPackActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void openPoemPack() {
        // Unlike the pack screens, no pendingRequest is set, so onResume reloads no list; any
        // pending text in MyApplication is still picked up there.
        if (isNetworkConnected()) {
            startActivity(new Intent(this, DownloadPoemTextItemActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void pickBackgroundImage() {
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 107);
        } else {
            // pickerTarget is set only when permission is missing, because request 106 comes back
            // with no hint of which picker asked.
            pickerTarget = 0;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 106);
        }
    }

    public void pickStickerImage() {
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_sticker)), 108);
        } else {
            pickerTarget = 1;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 106);
        }
    }

    public void toggleBottomPanel(){
        int visible;
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is shown; a
        // visible bar becomes GONE.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            visible = 1;
        } else {
            visible = 0;
        }
        Log.e("at", "" + visible);
        switch (visible) {
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /*
       Main logic...................
    */

    public void resetBackground() {
        // Puts the default background back while keeping layers, and recuts any mask. croppedUri
        // becomes null, so applyBackground refuses to crop until a new picture is loaded.
        touchEnabled = false;
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.img_main_back);
        if (centerContentLayout.getWidth() <= centerContentLayout.getHeight()) {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getWidth(), (int) centerContentLayout.getWidth(), true);
        } else {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getHeight(), (int) centerContentLayout.getHeight(), true);
        }
        originalWidth = bMap.getWidth();
        originalHeight = bMap.getHeight();
        MyApplication.setMainBitmap(bMap);
        imageLoaded = false;
        croppedUri = null;
        saveFormat = 1;
        offsetX = 0;
        offsetY = 0;
        workingWidth = originalWidth;
        workingHeight = originalHeight;
        projectName = "";
        alphaLevel = -1;
        filterMode = 0;
        brightnessPercent = -1;
        contrastPercent = -1;
        bumpPasses = -1;
        grayscalePasses = -1;
        solarizePasses = -1;
        rescalePercent = -1;
        posterizeLevel = -1;
        blockSize = -1;
        blurRadius = -1;
        tintRed = -1;
        tintGreen = -1;
        redOffset = -1;
        greenOffset = -1;
        blueOffset = -1;
        gammaPercent = -1;
        canvasWidth = workingWidth;
        canvasHeight = workingHeight;
        Log.e("myImageWidth", String.valueOf(canvasWidth));
        Log.e("myImageHeight", String.valueOf(canvasHeight));
        mainImage.setImageBitmap(bMap);
        canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
        canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
        mainImage.setBackgroundColor(Color.TRANSPARENT);
        fillSpaceImage.setBackgroundColor(Color.BLACK);
        refreshBackgroundPanel();
        refreshEffectPanel();
        startFilterTask();
        applyMaskToImage();
    }

    /**
     * Same default bitmap and resets as resetBackground, but the colour goes on mainImage's
     * background, behind the bitmap, so it shows only where the drawn bitmap is transparent.
     */
    public void setPlainBackground(int color) {
        touchEnabled = false;
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.img_main_back);
        if (centerContentLayout.getWidth() <= centerContentLayout.getHeight()) {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getWidth(), (int) centerContentLayout.getWidth(), true);
        } else {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getHeight(), (int) centerContentLayout.getHeight(), true);
        }
        originalWidth = bMap.getWidth();
        originalHeight = bMap.getHeight();
        MyApplication.setMainBitmap(bMap);
        imageLoaded = false;
        croppedUri = null;
        saveFormat = 1;
        offsetX = 0;
        offsetY = 0;
        workingWidth = originalWidth;
        workingHeight = originalHeight;
        projectName = "";
        alphaLevel = -1;
        filterMode = 0;
        brightnessPercent = -1;
        contrastPercent = -1;
        bumpPasses = -1;
        grayscalePasses = -1;
        solarizePasses = -1;
        rescalePercent = -1;
        posterizeLevel = -1;
        blockSize = -1;
        blurRadius = -1;
        tintRed = -1;
        tintGreen = -1;
        redOffset = -1;
        greenOffset = -1;
        blueOffset = -1;
        gammaPercent = -1;
        canvasWidth = workingWidth;
        canvasHeight = workingHeight;
        Log.e("myImageWidth", String.valueOf(canvasWidth));
        Log.e("myImageHeight", String.valueOf(canvasHeight));
        mainImage.setImageBitmap(bMap);
        canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
        canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
        Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
        Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
        mainImage.setBackgroundColor(color);
        fillSpaceImage.setBackgroundColor(Color.BLACK);
        refreshBackgroundPanel();
        refreshEffectPanel();
        startFilterTask();
        applyMaskToImage();
    }

    public void applyBackground() {
        // Cropping needs a picked or loaded picture, and both conditions are set only by the
        // loaders.
        if (imageLoaded && croppedUri != null) {
            startCrop(croppedUri);
        } else {
            Toast.makeText(this, R.string.add_background, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the mask, all layers and all filter values but keeps the current picture, which the
     * filter run then shows plain.
     */
    public void clearLayers() {
        maskView.deleteAllEntities();
        maskView.removeAllViews();
        maskImage.setImageBitmap(null);
        maskImage.setImageResource(0);
        filterMode = 0;
        alphaLevel = -1;
        brightnessPercent = -1;
        contrastPercent = -1;
        bumpPasses = -1;
        grayscalePasses = -1;
        solarizePasses = -1;
        rescalePercent = -1;
        posterizeLevel = -1;
        blockSize = -1;
        blurRadius = -1;
        tintRed = -1;
        tintGreen = -1;
        redOffset = -1;
        greenOffset = -1;
        blueOffset = -1;
        gammaPercent = -1;
        stickerView.deleteAllEntities();
        stickerView.removeAllViews();
        clearMask();
        refreshAll();
        startFilterTask();
    }

    /**
     * Does what resetEditor does and then starts a filter run, which after the reset shows the
     * default background unfiltered.
     */
    public void resetProject() {
        mainImage.setImageBitmap(null);
        mainImage.setImageResource(0);
        mainImage.setBackgroundColor(Color.TRANSPARENT);
        fillSpaceImage.setBackgroundColor(Color.TRANSPARENT);
        maskView.deleteAllEntities();
        maskView.removeAllViews();
        maskImage.setImageBitmap(null);
        maskImage.setImageResource(0);
        filterMode = 0;
        alphaLevel = -1;
        brightnessPercent = -1;
        contrastPercent = -1;
        bumpPasses = -1;
        grayscalePasses = -1;
        solarizePasses = -1;
        rescalePercent = -1;
        posterizeLevel = -1;
        blockSize = -1;
        blurRadius = -1;
        tintRed = -1;
        tintGreen = -1;
        redOffset = -1;
        greenOffset = -1;
        blueOffset = -1;
        gammaPercent = -1;
        stickerView.deleteAllEntities();
        stickerView.removeAllViews();
        Log.e("linear width", "" + centerContentLayout.getWidth());
        Log.e("linear height", "" + centerContentLayout.getHeight());
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.img_main_back);
        if (centerContentLayout.getWidth() <= centerContentLayout.getHeight()) {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getWidth(), (int) centerContentLayout.getWidth(), true);
        } else {
            bMap = Bitmap.createScaledBitmap(bMap, (int) centerContentLayout.getHeight(), (int) centerContentLayout.getHeight(), true);
        }
        originalWidth = bMap.getWidth();
        originalHeight = bMap.getHeight();
        MyApplication.setMainBitmap(bMap);
        imageLoaded = false;
        saveFormat = 1;
        offsetX = 0;
        offsetY = 0;
        workingWidth = originalWidth;
        workingHeight = originalHeight;
        projectName = "";
        canvasWidth = workingWidth;
        canvasHeight = workingHeight;
        Log.e("myImageWidth", String.valueOf(canvasWidth));
        Log.e("myImageHeight", String.valueOf(canvasHeight));
        mainImage.setImageBitmap(bMap);
        fillSpaceImage.setBackgroundColor(Color.BLACK);
        canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
        canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
        Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
        Log.e("myImageHeightdraw", String.valueOf(canvasHeight));
        clearMask();
        refreshAll();
        startFilterTask();
    }

    // Clears every filter value except the one belonging to the current filter mode.
    public void resetFilterState(){
        // Which values each mode keeps. 0 keeps blockSize. 1 keeps blurRadius, tintRed and
        // tintGreen. 2 keeps bumpPasses. 3 keeps grayscalePasses. 4 keeps posterizeLevel. 5 keeps
        // rescalePercent. 6 keeps solarizePasses. The brightness/contrast, RGB, gamma and
        // opacity values are never touched here, so they carry over when the mode changes. Any
        // other mode value clears nothing.
        switch(filterMode){
            case 0:
                this.bumpPasses=-1;blurRadius=-1;tintRed=-1;tintGreen=-1;grayscalePasses=-1;posterizeLevel=-1;rescalePercent=-1;solarizePasses=-1;
                break;
            case 1:
                this.blockSize=-1;bumpPasses=-1;grayscalePasses=-1;posterizeLevel=-1;rescalePercent=-1;solarizePasses=-1;
                break;
            case 2:
                this.blockSize=-1;blurRadius=-1;tintRed=-1;tintGreen=-1;grayscalePasses=-1;posterizeLevel=-1;rescalePercent=-1;solarizePasses=-1;
                break;
            case 3:
                this.blockSize=-1;bumpPasses=-1;blurRadius=-1;tintRed=-1;tintGreen=-1;posterizeLevel=-1;rescalePercent=-1;solarizePasses=-1;
                break;
            case 4:
                this.blockSize=-1;bumpPasses=-1;blurRadius=-1;tintRed=-1;tintGreen=-1;grayscalePasses=-1;rescalePercent=-1;solarizePasses=-1;
                break;
            case 5:
                this.blockSize=-1;bumpPasses=-1;blurRadius=-1;tintRed=-1;tintGreen=-1;grayscalePasses=-1;posterizeLevel=-1;solarizePasses=-1;
                break;
            case 6:
                this.blockSize=-1;bumpPasses=-1;blurRadius=-1;tintRed=-1;tintGreen=-1;grayscalePasses=-1;posterizeLevel=-1;rescalePercent=-1;
                break;
            default:
                break;
        }
    }

    public void refreshStickerLockIcon() {
        // The lock icon on sticker header tab 2 follows the selected layer; with nothing selected
        // it shows open.
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            boolean locked = stickerView.getIsLocked(entity);
            if (locked) {
                stickerHeaderFragment.tabLayout.getTabAt(2).setIcon(R.mipmap.ic_lock_outline_white_36dp);
            } else if(!locked) {
                stickerHeaderFragment.tabLayout.getTabAt(2).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
            }
        } else {
            stickerHeaderFragment.tabLayout.getTabAt(2).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
        }
    }

    public void refreshTextLockIcon() {
        // Same as the sticker version, for the icon on text header tab 3.
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            boolean locked = stickerView.getIsLocked(entity);
            if (locked) {
                textHeaderFragment.tabLayout.getTabAt(3).setIcon(R.mipmap.ic_lock_outline_white_36dp);
            } else if(!locked) {
                textHeaderFragment.tabLayout.getTabAt(3).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
            }
        } else {
            textHeaderFragment.tabLayout.getTabAt(3).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
        }
    }

    public void addTextEntity(String text) {
        // Adds a default-styled text layer with the given text, moves it up to half its centre
        // height, and opens the editor on it. A centre at y 800 moves to y 400.
        TextLayer textLayer = createDefaultTextLayer();
        textLayer.setText(text);
        TextEntity textEntity = new TextEntity(textLayer, canvasWidth,canvasHeight);
        stickerView.addEntityAndPosition(textEntity);
        PointF center = textEntity.absoluteCenter();
        center.y *= 0.5F;
        textEntity.moveCenterTo(center);
        stickerView.invalidate();
        editSelectedText();
    }

    /**
     * Adds a placeholder text and opens the editor empty. textChanged then replaces the
     * placeholder.
     */
    public void addDefaultText() {
        TextLayer textLayer = createDefaultTextLayer();
        textLayer.setText(getString(R.string.enter_text));
        TextEntity textEntity = new TextEntity(textLayer, canvasWidth,canvasHeight);
        stickerView.addEntityAndPosition(textEntity);
        Log.e("myImageWidthsti", String.valueOf(canvasWidth));
        Log.e("myImageHeightsti", String.valueOf(canvasHeight));
        PointF center = textEntity.absoluteCenter();
        center.y *= 0.5F;
        textEntity.moveCenterTo(center);
        stickerView.invalidate();
        openTextEditor();
    }

    public void flipSelected() {
        // flipSelectedEntity acts on the view's own selection; the check here only catches the
        // case of no selection.
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            stickerView.flipSelectedEntity();
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    public void duplicateSelectedEntity() {
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            if (entity instanceof TextEntity) {
                copyTextEntity((TextEntity) entity);
            } else if (entity instanceof ImageEntity) {
                copyImageEntity((ImageEntity) entity);
            }
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new text layer from the source's font settings and text, then applies its flip,
     * rotation and scale. The copy starts unlocked, is sized against the sticker view and moves to
     * half its centre height.
     */
    public void copyTextEntity(TextEntity sourceEntity) {
        TextLayer layer = new TextLayer();
        Font font = new Font();
        font.setTypeface(sourceEntity.getLayer().getFont().getTypeface());
        font.setStyle(sourceEntity.getLayer().getFont().getStyle());
        font.setUnderline(sourceEntity.getLayer().getFont().isUnderline());
        font.setColor(sourceEntity.getLayer().getFont().getColor());
        font.setSize(sourceEntity.getLayer().getFont().getSize());
        font.setAlpha(sourceEntity.getLayer().getFont().getAlpha());
        font.setShadow(sourceEntity.getLayer().getFont().getShadow());
        font.setAlign(sourceEntity.getLayer().getFont().getAlign());
        font.setStrokeWidth(sourceEntity.getLayer().getFont().getStrokeWidth());
        font.setBorderColor(sourceEntity.getLayer().getFont().getBorderColor());
        font.setBgcolor(sourceEntity.getLayer().getFont().getBgcolor());
        font.setShader(sourceEntity.getLayer().getFont().getShader());
        font.setShaderSepectrum(sourceEntity.getLayer().getFont().getShaderSepectrum());
        layer.setFont(font);
        layer.setLocked(false);
        layer.setText(sourceEntity.getLayer().getText());
        TextEntity textEntity = new TextEntity(layer, stickerView.getWidth(), stickerView.getHeight());
        stickerView.addEntityAndPosition(textEntity);
        PointF center = textEntity.absoluteCenter();
        center.y *= 0.5F;
        textEntity.moveCenterTo(center);
        stickerView.invalidate();
        // flipSelectedEntity takes no entity, so the flip goes to whatever the view has selected
        // after the add.
        if (sourceEntity.getLayer().isFlipped()) {
            stickerView.flipSelectedEntity();
        }
        stickerView.rotateTextEntity(textEntity, sourceEntity.getLayer().getRotationInDegrees());
        stickerView.scaleTextEntity(textEntity, sourceEntity.getLayer().getScale());
    }

    public void copyImageEntity(ImageEntity sourceEntity) {
        // The pixels are copied into a new mutable bitmap, so the copy does not share a bitmap
        // object with its source.
        Bitmap bitmap = sourceEntity.getBitmap().copy(sourceEntity.getBitmap().getConfig(), true);
        Layer layer = new Layer();
        layer.setAlpha(sourceEntity.getLayer().getAlpha());
        layer.setLocked(false);
        ImageEntity imageEntity = new ImageEntity(layer, bitmap, stickerView.getWidth(), stickerView.getHeight());
        stickerView.addEntityAndPosition(imageEntity);
        if (sourceEntity.getLayer().isFlipped()) {
            stickerView.flipSelectedEntity();
        }
        stickerView.rotateImageEntity(imageEntity, sourceEntity.getLayer().getRotationInDegrees());
        stickerView.scaleImageEntity(imageEntity, sourceEntity.getLayer().getScale());
        Log.e("copyImageScale", "" + sourceEntity.getLayer().getScale());
    }

    public void deleteSelectedEntity() {
        MotionEntity entity = getSelectedEntity();
        if (entity != null) {
            stickerView.deleteSelectedEntity();
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    public void editText() {
        editSelectedText();
    }

    public void bringSelectedToFront() {
        MotionEntity entity = getSelectedEntity();
        if (entity != null) {
            stickerView.bringLayerToFront(entity);
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    public void sendSelectedToBack() {
        MotionEntity entity = getSelectedEntity();
        if (entity != null) {
            stickerView.moveEntityToBack(entity);
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    public void setTextColor(int color) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            // Shader and spectrum are cleared so that the flat colour is what draws.
            entity.getLayer().getFont().setShader(null);
            entity.getLayer().getFont().setShaderSepectrum(null);
            entity.getLayer().getFont().setColor(color);
            updateTextEntity(entity);
        }
    }

    public void setTextBorderColor(int color) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setBorderColor(color);
            updateTextEntity(entity);
        }
    }

    public void setTextBackground(int color) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            // The chosen colour's alpha is replaced by 140, so opaque red becomes argb(140, 255,
            // 0, 0), about 55 percent.
            entity.getLayer().getFont().setBgcolor(Color.argb(140, Color.red(color), Color.green(color), Color.blue(color)));
            updateTextEntity(entity);
        }
    }

    public void clearTextBackground() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setBgcolor(Color.TRANSPARENT);
            updateTextEntity(entity);
        }
    }

    public void setTextShaderResource(int resId) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setColor(Color.BLACK);
            // The drawable is tiled in both directions as a bitmap shader; the spectrum is cleared
            // so the pattern is the only shader set.
            Bitmap Hatch = BitmapFactory.decodeResource(getResources(), resId);
            BitmapShader shader = new BitmapShader(Hatch, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            entity.getLayer().getFont().setShaderSepectrum(null);
            entity.getLayer().getFont().setShader(shader);
            updateTextEntity(entity);
        }
    }

    public void clearTextShader() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setShader(null);
            updateTextEntity(entity);
        }
    }

    public void applyGradientShader() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setColor(Color.BLACK);
            entity.getLayer().getFont().setShader(null);
            // The gradient runs from (0, 0) to (0, entity width) along y; rotating it 90 degrees
            // turns it onto the x axis, so the colours spread across one text width, and MIRROR
            // reflects them beyond it. The pattern shader is cleared so only the spectrum remains.
            Shader gradient = new LinearGradient(0, 0, 0, entity.getWidth(), gradientColors, null, Shader.TileMode.MIRROR);
            Log.e("textEntitywidth", "" + entity.getWidth());
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            gradient.setLocalMatrix(matrix);
            entity.getLayer().getFont().setShaderSepectrum(gradient);
            updateTextEntity(entity);
        }
    }

    public void clearTextSpectrum() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setShaderSepectrum(null);
            updateTextEntity(entity);
        }
    }

    public void resetShadowRadius() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().getShadow().setRadius(0.0f);
            updateTextEntity(entity);
        }
    }

    public void setShadowColor(int color) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().getShadow().setColor(color);
            updateTextEntity(entity);
        }
    }

    public void increaseShadowRadius() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            final float radius = entity.getLayer().getFont().getShadow().getRadius()+ 1.0f;
            entity.getLayer().getFont().getShadow().setRadius(radius);
            updateTextEntity(entity);
        }
    }

    public void decreaseShadowRadius() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            final float radius = entity.getLayer().getFont().getShadow().getRadius();
            // Steps of 1 that stop at 0: 2 goes to 1, 1 to 0, and 0 stays 0.
            entity.getLayer().getFont().getShadow().setRadius(radius > 0.0f ? radius - 1.0f : radius);
            updateTextEntity(entity);
        }
    }

    public void resetStrokeWidth() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setStrokeWidth(0.0f);
            updateTextEntity(entity);
        }
    }

    public void increaseStrokeWidth() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            final float sw = entity.getLayer().getFont().getStrokeWidth() + 1.0f;
            entity.getLayer().getFont().setStrokeWidth(sw);
            updateTextEntity(entity);
        }
    }

    public void decreaseStrokeWidth() {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            final float sw = entity.getLayer().getFont().getStrokeWidth();
            // Same stepping as the shadow radius: 1 goes to 0, and 0 stays 0.
            entity.getLayer().getFont().setStrokeWidth(sw > 0.0f ? sw - 1.0f : sw);
            updateTextEntity(entity);
        }
    }

    public void setTextSize(float size) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setSize(size);
            updateTextEntity(entity);
        }
    }

    public float getSelectedTextSize() {
        TextEntity entity = getSelectedTextEntity();
        // 0.07 with no text selected, the same size createDefaultTextLayer gives a new text.
        return entity != null ? entity.getLayer().getFont().getSize() : 0.07F;
    }

    public int getSelectedTextStyle() {
        TextEntity entity = getSelectedTextEntity();
        return entity != null ? entity.getLayer().getFont().getStyle() : 0;
    }

    public boolean isSelectedTextUnderline() {
        TextEntity entity = getSelectedTextEntity();
        return entity != null ? entity.getLayer().getFont().isUnderline() : false;
    }

    public void setTextUnderline(boolean underline) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setUnderline(underline);
            updateTextEntity(entity);
        }
    }

    public void setTextAlpha(int alpha) {
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setAlpha(alpha);
            updateTextEntity(entity);
        }
    }

    public int getSelectedTextAlpha(){
        int result = 255;
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            result = entity.getLayer().getFont().getAlpha();
        }
        return  result;
    }

    public void setImageAlpha(int alpha) {
        ImageEntity entity = getSelectedImageEntity();
        if (entity != null) {
            entity.getLayer().setAlpha(alpha);
            updateImageEntity(entity);
        }
    }

    public void setSelectedAlpha(int alpha) {
        // Dispatches by layer type; with nothing selected the alpha is dropped.
        MotionEntity entity = getSelectedEntity();
        if (entity != null) {
            if (entity instanceof TextEntity) {
                setTextAlpha(alpha);
            } else if (entity instanceof ImageEntity) {
                setImageAlpha(alpha);
            }
        }
    }

    public void setTextStyle(int code) {
        Log.e("style", ""+code);
        TextEntity entity = getSelectedTextEntity();
        if (entity != null) {
            entity.getLayer().getFont().setStyle(code);
            updateTextEntity(entity);
        }
    }

    public void toggleStickerLock() {
        // Flips the selected layer's lock and sets the icon on sticker header tab 2 to match; with
        // nothing selected it only shows a toast.
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            boolean locked =stickerView.getIsLocked(entity);
            if (locked) {
                stickerView.lockEntity(entity, false);
                stickerHeaderFragment.tabLayout.getTabAt(2).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
            } else if (!locked) {
                stickerView.lockEntity(entity, true);
                stickerHeaderFragment.tabLayout.getTabAt(2).setIcon(R.mipmap.ic_lock_outline_white_36dp);
            }
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    public void toggleTextLock() {
        // Same toggle as for stickers, but the icon sits on text header tab 3.
        MotionEntity entity = getSelectedEntity();
        if (entity != null) {
            boolean locked =stickerView.getIsLocked(entity);
            if (locked) {
                stickerView.lockEntity(entity, false);
                textHeaderFragment.tabLayout.getTabAt(3).setIcon(R.mipmap.ic_lock_open_outline_white_36dp);
            } else if (!locked) {
                stickerView.lockEntity(entity, true);
                textHeaderFragment.tabLayout.getTabAt(3).setIcon(R.mipmap.ic_lock_outline_white_36dp);
            }
        } else {
            Toast.makeText(this, R.string.select_text_sticker, Toast.LENGTH_LONG).show();
        }
    }

    public void updateTextEntity(TextEntity entity) {
        // The entity rebuilds what it draws from its layer, then the view is redrawn; every text
        // and image setter in this class ends here.
        entity.updateEntity();
        stickerView.invalidate();
    }

    public void updateImageEntity(ImageEntity entity) {
        entity.updateEntity();
        stickerView.invalidate();
    }

    private TextEntity getSelectedTextEntity() {
        MotionTextStickerView textView = stickerView;
        // instanceof is false for null, so both no selection and a layer of the other type give
        // null.
        if (textView != null && textView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) stickerView.getSelectedEntity();
        } else {
            return null;
        }
    }

    private ImageEntity getSelectedImageEntity() {
        MotionTextStickerView imageView = stickerView;
        if (imageView != null && imageView.getSelectedEntity() instanceof ImageEntity) {
            return (ImageEntity) stickerView.getSelectedEntity();
        } else {
            return null;
        }
    }

    private MotionEntity getSelectedEntity() {
        MotionTextStickerView imageView = stickerView;
        if (imageView != null && imageView.getSelectedEntity() instanceof MotionEntity) {
            return (MotionEntity) stickerView.getSelectedEntity();
        } else {
            return null;
        }
    }

    private TextLayer createDefaultTextLayer() {
        // A new text starts in the current defaultTypeface, black, at size 0.07, fully opaque,
        // with a zero black shadow, no stroke, a transparent background, no shader and unlocked.
        TextLayer textLayer = new TextLayer();
        Font font = new Font();
        font.setTypeface(defaultTypeface);
        font.setStyle(Typeface.NORMAL);
        font.setUnderline(false);
        font.setColor(Color.BLACK);
        font.setSize(0.07F);
        font.setAlpha(255);
        font.setShadow(new Shadow(0.0F, 0.0F, 0.0F, Color.BLACK));
        font.setAlign(TextLayer.Limits.INITIAL_ALIGN);
        font.setStrokeWidth(0);
        font.setBorderColor(Color.WHITE);
        font.setBgcolor(Color.TRANSPARENT);
        font.setShader(null);
        font.setShaderSepectrum(null);
        textLayer.setFont(font);
        textLayer.setLocked(false);

        return textLayer;
    }

    private void editSelectedText() {
        TextEntity textEntity = getSelectedTextEntity();
        // Opens the editor filled with the selected text; the edited text comes back through
        // textChanged.
        if (textEntity!= null) {
            TextEditorDialog.newInstance(textEntity.getLayer().getText()).show(getFragmentManager(), TextEditorDialog.class.getName());
        } else {
            Toast.makeText(this, R.string.select_text, Toast.LENGTH_LONG).show();
        }
    }

    private void openTextEditor() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            TextEditorDialog.newInstance("").show(getFragmentManager(), TextEditorDialog.class.getName());
        } else {
            Toast.makeText(this, R.string.select_text, Toast.LENGTH_LONG).show();
        }
    }

    public void clearMask() {
        maskView.deleteAllEntities();
        maskView.removeAllViews();
        maskImage.setImageBitmap(null);
        maskImage.setImageResource(0);
        refreshTransformPanel();
        // touchEnabled is set true here, so callers that cleared it get touch back.
        touchEnabled = true;
    }

    public void rotateImage(float r) {
        ImageEntity imageEntity = getSelectedImageEntity();
        if (imageEntity != null) {
            stickerView.rotateImageEntity(imageEntity, r);
        }
    }

    public void scaleImage(float scale) {
        ImageEntity imageEntity = getSelectedImageEntity();
        if (imageEntity != null) {
            stickerView.scaleImageEntity(imageEntity, scale);
        }
    }

    public float getSelectedImageScale() {
        ImageEntity imageEntity = getSelectedImageEntity();
        // 0.4 with no image layer selected.
        return imageEntity != null ? stickerView.getScaleImageEntity(imageEntity) : 0.4F;
    }

    public void rotateSelected(float r) {
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            if (entity instanceof TextEntity) {
                rotateText(r);
            } else if (entity instanceof ImageEntity) {
                rotateImage(r);
            }
        }
    }

    public float getSelectedRotation() {
        // 0 with nothing selected; otherwise the text or image rotation by the selected layer's
        // type.
        float rotation=0.0f;
            MotionEntity entity = getSelectedEntity();
            if (entity!= null) {
                if (entity instanceof TextEntity) {
                    rotation = getSelectedTextRotation();
                } else if (entity instanceof ImageEntity) {
                    rotation = getSelectedImageRotation();
                }
            }
        return rotation;
    }

    public void resetSelectedMove(){
        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            if (entity instanceof TextEntity) {
                resetTextPosition();
            } else if (entity instanceof ImageEntity) {
                resetImagePosition();
            }
        }
    }

    public int getSelectedAlpha(){
        // 255 with nothing selected; otherwise the text or image alpha by the selected layer's
        // type.
        int aValue =255;

        MotionEntity entity = getSelectedEntity();
        if (entity!= null) {
            if (entity instanceof TextEntity) {
                aValue= getSelectedTextAlpha();
            } else if (entity instanceof ImageEntity) {
                aValue= getSelectedImageAlpha();
            }
        }
        return aValue;
    }

    public float getSelectedTextRotation() {
        float rotation=0.0f;
        TextEntity entity = getSelectedTextEntity();
        if (entity!= null) {
            rotation= stickerView.getRotateTextEntity(entity);
        }
        return rotation;
    }

    public float getSelectedImageRotation() {
        float rotation=0.0f;
        ImageEntity entity = getSelectedImageEntity();
        if (entity!= null) {
            rotation= stickerView.getRotateDegreeImageEntity(entity);
        }
        return rotation;
    }

    /**
     * Re-renders the shown picture on a background thread, through brightness and contrast, gamma,
     * RGB, one mode filter and opacity, in that order. Each run starts from the unfiltered main
     * bitmap, so settings replace each other instead of stacking across runs.
     */
    public class ApplyFilterTask extends AsyncTask<Void, Void, Void> {
        Context context;

        public ApplyFilterTask(Context context) {
            this.context = context;
            // The shared pipeline fields are cleared on the main thread when the task is made,
            // before it runs.
            colorPixels = null;
            tempBitmap = null;
            currentDrawable = null;
        }

        @Override
        protected void onPreExecute() {
            // Touch and the tab bars are disabled for the run; onPostExecute enables them again.
            touchEnabled = false;
            progressBar.setVisibility(View.VISIBLE);
            footerTabLayout.setEnabled(false);
            contentLayout.setEnabled(false);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Fitting the stored bitmap again keeps the shown size; its pixels are the input
                // of the first stage.
                currentDrawable = new BitmapDrawable(getResources(), fitBitmapToView(MyApplication.getMainBitmap()));
                colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                // -1 means "never set" and 100 means a factor of 1, so both skip the stage.
                // brightnessPercent sets the brightness and contrastPercent the contrast factor
                // of the same filter. If only one of them is set, the other is passed as 1.
                if ((brightnessPercent != -1 && brightnessPercent != 100) || (contrastPercent != -1 && contrastPercent != 100)) {
                    BrightnessContrastFilter brightnessContrastFilter = new BrightnessContrastFilter();
                    brightnessContrastFilter.setBrightness(brightnessPercent == -1 ? 1 : brightnessPercent / 100f);
                    brightnessContrastFilter.setContrast(contrastPercent == -1 ? 1 : contrastPercent / 100f);
                    colorPixels = brightnessContrastFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                }
                // gammaPercent feeds a GammaFilter as gammaPercent / 100, so 100 gives gamma
                // 1 and is skipped. For example, 80 gives 0.8.
                if (gammaPercent != -1 && gammaPercent != 100) {
                    // Before each stage the last output becomes a bitmap again and is read back,
                    // so the stage gets fresh pixels and the drawable's size for its grid.
                    if (tempBitmap != null) {
                        tempBitmap = null;
                    }
                    tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                    colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                    GammaFilter gammaFilter = new GammaFilter();
                    gammaFilter.setGamma(gammaPercent / 100f);
                    colorPixels = gammaFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                }
                // Offsets are percentages with 100 as none: the filter gets (offset - 100) / 100,
                // so 150 adds 0.5, 60 gives -0.4, and an unset channel gets 0.
                if ((redOffset != -1 && redOffset != 100) || (greenOffset != -1 && greenOffset != 100) || (blueOffset != -1 && blueOffset != 100)) {
                    if (tempBitmap != null) {
                        tempBitmap = null;
                    }
                    tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                    colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                    RgbAdjustFilter colorBalanceFilter = new RgbAdjustFilter();
                    colorBalanceFilter.setRed(redOffset == -1 ? 0 : (redOffset - 100) / 100f);
                    colorBalanceFilter.setGreen(greenOffset == -1 ? 0 : (greenOffset - 100) / 100f);
                    colorBalanceFilter.setBlue(blueOffset == -1 ? 0 : (blueOffset - 100) / 100f);
                    colorPixels = colorBalanceFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                }

                // Only the mode filter picked by filterMode runs in a pass; values of the other
                // modes are ignored here even if set.
                switch (filterMode)
                {
                    case 0:
                        // Mode 0: blockSize is used as the block size of a BlockFilter.
                        if (blockSize != -1 && blockSize != 0){
                            if (tempBitmap != null) {
                                tempBitmap = null;
                            }
                            tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                            colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                            BlockFilter blockFilter = new BlockFilter();
                            // blockSize is never -1 inside this test, so the filter gets blockSize
                            // itself.
                            blockFilter.setBlockSize(blockSize == -1 ? 1 : blockSize);
                            colorPixels = blockFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                        }
                        break;
                    case 1:
                        // Mode 1 runs when blurRadius, tintRed or tintGreen is above 0. All
                        // three feed one BlurFilter. The horizontal and vertical radii are zeroed
                        // first.
                        if ((blurRadius != -1 && blurRadius != 0) || (tintRed != -1 && tintRed != 0) || (tintGreen != -1 && tintGreen != 0)) {
                            if (tempBitmap != null) {
                                tempBitmap = null;
                            }
                            tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                            colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                            BlurFilter blurFilter = new BlurFilter();
                            blurFilter.setHorizontalRadius(0);
                            blurFilter.setVerticalRadius(0);
                            // The radius is set from blurRadius only while neither tint value
                            // is positive. If a tint is above 0, the filter runs with whatever
                            // radius it starts with.
                            if (tintRed <= 0 && tintGreen <= 0) {
                                blurFilter.setRadius(blurRadius == -1 ?  0 : blurRadius);
                            }
                            colorPixels = blurFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                        }
                        break;
                    case 2:
                        // Mode 2 repeats a BumpFilter bumpPasses times. Each pass works on the
                        // previous pass's output, so 3 means three stacked passes, not one
                        // stronger pass.
                        if (bumpPasses != -1 && bumpPasses != 0) {
                            for (int i = 0; i < bumpPasses; i++) {
                                if (tempBitmap != null) {
                                    tempBitmap = null;
                                }
                                tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                                colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                                BumpFilter bumpFilter = new BumpFilter();
                                colorPixels = bumpFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                            }
                        }
                        break;
                    case 3:
                        // Mode 3 runs a GrayscaleFilter grayscalePasses times, one pass per loop,
                        // each on the last result.
                        if (grayscalePasses != -1 && grayscalePasses != 0) {
                            for (int i = 0; i < grayscalePasses; i++) {
                                if (tempBitmap != null) {
                                    tempBitmap = null;
                                }
                                tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                                colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                                GrayscaleFilter grayscaleFilter = new GrayscaleFilter();
                                colorPixels = grayscaleFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                            }
                        }
                        break;
                    case 4:
                        if (posterizeLevel != -1 && posterizeLevel != 0){
                            if (tempBitmap != null) {
                                tempBitmap = null;
                            }
                            tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                            colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                            PosterizeFilter posterizeFilter = new PosterizeFilter();
                            // The level is raised by one, so 1 gives 2 levels and 3 gives 4.
                            posterizeFilter.setLevels(posterizeLevel+1);
                            colorPixels = posterizeFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                        }
                        break;
                    case 5:
                        // Mode 5 feeds rescalePercent / 100 to a RescaleFilter as its scale. For
                        // example, 120 gives 1.2. 0 and -1 skip it.
                        if (rescalePercent != -1 && rescalePercent != 0){
                            if (tempBitmap != null) {
                                tempBitmap = null;
                            }
                            tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                            colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                            RescaleFilter rescaleFilter = new RescaleFilter();
                            rescaleFilter.setScale(rescalePercent / 100f);
                            colorPixels = rescaleFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                        }
                        break;
                    case 6:
                        // Mode 6 applies a SolarizeFilter solarizePasses times in a row.
                        if (solarizePasses != -1 && solarizePasses != 0) {
                            for (int i = 0; i < solarizePasses; i++) {
                                if (tempBitmap != null) {
                                    tempBitmap = null;
                                }
                                tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                                colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                                SolarizeFilter solarizeFilter = new SolarizeFilter();
                                colorPixels = solarizeFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Opacity runs last, on the result of every other stage; -1 and 255 skip it.
                if (alphaLevel!= -1 && alphaLevel!= 255) {
                    if (tempBitmap != null) {
                        tempBitmap = null;
                    }
                    tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    currentDrawable = new BitmapDrawable(getResources(), tempBitmap);
                    colorPixels = ColorArrayConverter.getPixels(currentDrawable);

                    OpacityFilter alphaFilter = new OpacityFilter();
                    alphaFilter.setOpacity(alphaLevel);
                    colorPixels = alphaFilter.filter(colorPixels, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                }
            } catch (Exception ex) {
                // On an exception the pixels held when it stopped are still shown by
                // onPostExecute.
                Log.e("ColorTaskError", ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (tempBitmap != null) {
                tempBitmap = null;
            }
            // With no pixels or drawable the previous image stays on screen. Otherwise the final
            // pixels become the shown bitmap, and canvasWidth and canvasHeight follow it so new
            // masks and texts match.
            if (colorPixels != null && currentDrawable != null) {
                Log.e("mcolors", String.valueOf(colorPixels.length));
                Log.e("d.Width", String.valueOf(currentDrawable.getIntrinsicWidth()));
                Log.e("d.Height", String.valueOf(currentDrawable.getIntrinsicHeight()));
                tempBitmap = Bitmap.createBitmap(colorPixels, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                mainImage.setImageBitmap(tempBitmap);
            }

            fillSpaceImage.setBackgroundColor(Color.BLACK);
            canvasWidth = mainImage.getDrawable().getIntrinsicWidth();
            canvasHeight = mainImage.getDrawable().getIntrinsicHeight();
            Log.e("myImageWidthdraw", String.valueOf(canvasWidth));
            Log.e("myImageHeightdraw", String.valueOf(canvasHeight));

            progressBar.setVisibility(View.INVISIBLE);
            footerTabLayout.setEnabled(true);
            contentLayout.setEnabled(true);
            touchEnabled = true;
        }
    }

    /**
     * Captures the editor frame with picture, mask and layers, scales it to the working size and
     * writes it into projectDirectory, then reports or shares the result.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Integer saveMode;

        private Bitmap saveBitmap,scaledBitmap;
        private Canvas drawCanvas;
        private String fileName;
        private OutputStream outputStream;
        private File outputFile;
        private Calendar startTime;

        public SaveImageTask(Context context, Integer saveMode) {
            this.context = context;
            this.saveMode = saveMode;
        }

        @Override
        protected void onPreExecute() {
            touchEnabled = false;
            // The frame is drawn here on the main thread, after the layer selection is cleared;
            // only the file work moves to the background.
            stickerView.unselectEntity();
            progressBar.setVisibility(View.VISIBLE);
            footerTabLayout.setEnabled(false);
            contentLayout.setEnabled(false);
            startTime = Calendar.getInstance();
            Log.e("frameTouchSaveWidth",""+touchFrame.getWidth());
            Log.e("frameTouchSaveHeight",""+touchFrame.getHeight());
            saveBitmap = Bitmap.createBitmap(touchFrame.getWidth(), touchFrame.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(saveBitmap);
            touchFrame.draw(drawCanvas);
            // Scaled to workingWidth by workingHeight, which the loaders set to the picture's full
            // size, so a 1080x810 frame shown for a 4000x3000 picture is saved at 4000x3000.
            saveBitmap = Bitmap.createScaledBitmap(saveBitmap,workingWidth,workingHeight, true);
            Log.e("ImageWidthSave",""+workingWidth);
            Log.e("ImageHeightSave",""+workingHeight);
            Log.e("bitmapWidth",""+saveBitmap.getWidth());
            Log.e("bitmapHeight",""+saveBitmap.getHeight());

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Written under external storage in UltraPhotoText/Projects.
                projectDirectory = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Projects/");
                // Goes on if the folder already exists or mkdirs creates it. If it cannot be
                // created, nothing is written and outputFile stays null.
                if (!projectDirectory.exists() ? projectDirectory.mkdirs() : true) {
                    switch (saveFormat) {
                        case 0:
                            fileName = projectName + ".jpg";
                            Log.e("Jpeg", "Jpeg");
                            break;
                        case 1:
                            fileName = projectName + ".png";
                            Log.e("Png", "Png");
                            break;
                        case 2:
                            fileName = projectName + ".webp";
                            Log.e("Webp", "Webp");
                            break;
                        default:
                            break;
                    }

                    // A file with the same project name and format is overwritten, since the
                    // stream replaces its contents.
                    outputFile = new File(projectDirectory.getPath() + "/" + fileName);
                    outputStream = new FileOutputStream(outputFile);
                    switch (saveFormat) {
                        case 0:
                            saveBitmap.compress(Bitmap.CompressFormat.JPEG, saveQuality, outputStream);
                            Log.e("Jpeg", "Jpeg");
                            break;
                        case 1:
                            // PNG is lossless, so the quality value has no effect there;
                            // saveQuality reaches only the JPEG case.
                            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            Log.e("Png", "Png");
                            break;
                        case 2:
                            saveBitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                            Log.e("Webp", "Webp");
                            break;
                        default:
                            break;
                    }
                    outputStream.flush();
                    outputStream.close();
                    // The gallery is told of the picture once it is written.
                    MediaScannerConnection.scanFile(context, new String[]{outputFile.getPath()},null,new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {}
                    });
                }
            } catch (Exception ex) {
                Log.e("errorSave", ex.toString());
                // A stream left open by a failed write is closed, and its partial file removed.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                    }
                    outputFile.delete();
                }
                outputFile = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            footerTabLayout.setEnabled(true);
            contentLayout.setEnabled(true);
            touchEnabled = true;
            // outputFile is null when doInBackground wrote nothing: then the failure is told and
            // nothing is shared.
            switch (outputFile == null ? -1 : saveMode) {
                case -1:
                    Toast.makeText(EditBaseActivity.this, R.string.error_sdcard, Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    Toast.makeText(EditBaseActivity.this, R.string.action_save_successful, Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    shareFile(outputFile);
                    break;
                default:
                    break;
            }
            saveBitmap = null;
            scaledBitmap = null;
        }
    }

    /**
     * Double tapping a text layer opens its editor, while image layers ignore double taps; any
     * selection change resyncs the open panel and lock icon.
     */
    private final MotionTextStickerView.MotionViewCallback motionCallback = new MotionTextStickerView.MotionViewCallback() {
        @Override
        public void onEntityDoubleTap(MotionEntity entity) {
            if (entity instanceof TextEntity) {
                editSelectedText();
            }
        }

        @Override
        public void onEntitySelected(MotionEntity entity) {
            Log.e("entity", "selected");
            updateTabFragments();
        }
    };
}
