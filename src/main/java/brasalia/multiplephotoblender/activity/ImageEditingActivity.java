/*
 * Edits one photo on a single screen and saves the result: iv_img shows MainActivity.editBitmap,
 * iv_frame lays one of twenty frame drawables over it at an adjustable opacity, a color matrix
 * shifts brightness, nineteen list positions call Effects methods on iv_img, and emoji stickers
 * and text bitmaps become views added to main_frm. onCreate builds and loads the interstitial ad,
 * binds the image area and tool panels, then wires the frame thumbnails and the opacity slider,
 * and the listeners rely on that order. Stickers and text views share mStickers and touchHandler,
 * which clears the edit state of mCurrentView and mCurrentTextView before tool switches. Saving
 * hides the panels, draws main_frm into finalBitmap, writes it as a JPEG and opens ShareActivity,
 * whose RESULT_OK closes this screen.
 */
package brasalia.multiplephotoblender.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import brasalia.multiplephotoblender.Interface.OnTouch;
import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.adapter.EffectAdapter;
import brasalia.multiplephotoblender.adapter.StickerAdapter;
import brasalia.multiplephotoblender.splashexit.activity.ShareActivity;
import brasalia.multiplephotoblender.sticker_text.CustomTextView;
import brasalia.multiplephotoblender.sticker_text.StickerView;
import brasalia.multiplephotoblender.view.HorizontalListView;
import brasalia.multiplephotoblender.view.Utils;

/**
 * onClick switches on the id of the clicked view to handle the tool tabs and the save button. The
 * frame thumbnails, the back arrow and both sliders get their own anonymous listeners in onCreate
 * and in the bind methods.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by saveImage to the absolute path of the JPEG it is about to write. Because it is
     * static, it keeps the path of the latest save across instances, and any class can read it by
     * name.
     */
    public static String urlForShareImage;
    public static String name;
    /**
     * Snapshot of main_frm taken in Create_save_image. The same bitmap object goes to saveImage,
     * so this field and the written file hold the same pixels.
     */
    public static Bitmap finalBitmap;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the share screen's result
     * from the text screen's by these values, so the two must stay different.
     */
    private static final int REQ_SHARE = 1;
    private static final int REQUEST_CODE_ADD_TEXT = 7;
    /**
     * A 4x5 color matrix in row-major order, one row each for red, green, blue and alpha. Indices
     * 4, 9 and 14 are the constant offsets added to red, green and blue, and index 19 is the alpha
     * offset. It starts as the identity, so the image is unchanged until setBrightness writes
     * the three offsets.
     */
    public float[] mainMatrix = new float[]{1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Opacity of the frame overlay on the 0 to 255 scale of ImageView.setAlpha(int). It starts at
     * 80, which matches the slider's initial progress and is about 31 percent opaque (80 / 255 ≈
     * 0.31). It is kept in a field so that a newly chosen frame takes the slider's current value
     * instead of a fresh default.
     */
    int frameAlpha = 80;
    SeekBar alphaSeek;
    /**
     * ll_bottom is the area that openAnimation slides in. openAnimation hides ll_brightness,
     * ll_effect and ll_sticker, and each tab case in onClick then shows the one that matches its
     * tool.
     */
    private LinearLayout ll_bottom, ll_sticker, ll_effect, ll_brightness;
    /**
     * Set to true at the very start of saveImage.
     */
    private boolean isAlreadySave;
    /**
     * Loaded again from R.anim.bottom_to_top on every openAnimation call.
     */
    private Animation anim_bottom_top;
    private ImageView iv_img, iv_frame;
    private EffectAdapter effectAdapter;
    private HorizontalListView hlv_effect;
    /**
     * Resource ids shown in the effect strip, filled once by setEffectList.
     */
    private ArrayList<Integer> effectList = new ArrayList<>();

    /**
     * Brightness slider. Its listener is attached in seek_bright_change.
     */
    private SeekBar seek_bright;

    private HorizontalListView hlv_sticker;
    private StickerAdapter stickerAdapter;
    /**
     * Sticker resource ids in display order. The click position indexes straight into this list.
     */
    private ArrayList<Integer> stickerList = new ArrayList<>();
    /**
     * Resource id of the sticker picked most recently.
     */
    private int stickerId;

    /**
     * Built in onCreate. It must be non-null before loadAdmobAd runs.
     */
    private InterstitialAd mInterstitialAdMob;

    private Bitmap bit;

    /**
     * Tool tabs that onClick tints: the chosen tab gets colorAccent with MULTIPLY and the other
     * four get white.
     */
    ImageView galleryTab;
    ImageView effectTab;
    ImageView brightnessTab;
    ImageView textTab;
    ImageView stickerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);

        // buildAdmobFullAd must run before loadAdmobAd, which calls loadAd on mInterstitialAdMob
        // and would throw NullPointerException while that field is still null.
        mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();
        // bindView finds main_frm, iv_img, iv_frame, the panels and the lists. The frame handlers
        // and the opacity slider below use iv_frame, so it has to be bound before any of them can
        // fire.
        bindView();

            // Only onClick uses these, to tint them, so a tab click depends on onCreate having
            // finished this lookup.
            stickerTab = findViewById(R.id.iv_sticker);
            galleryTab = findViewById(R.id.iv_gallery);
            brightnessTab = findViewById(R.id.iv_brightness);
            textTab = findViewById(R.id.iv_text);
            effectTab = findViewById(R.id.iv_effect);

            // Twenty frame thumbnails, mapped to view ids o1 to o20. Each gets its own listener
            // below.
            frameOption1 = findViewById(R.id.o1);
            frameOption2 = findViewById(R.id.o2);
            frameOption3 = findViewById(R.id.o3);
            frameOption4 = findViewById(R.id.o4);
            frameOption5 = findViewById(R.id.o5);
            frameOption6 = findViewById(R.id.o6);
            frameOption7 = findViewById(R.id.o7);
            frameOption8 = findViewById(R.id.o8);
            frameOption9 = findViewById(R.id.o9);
            frameOption10 = findViewById(R.id.o10);
            frameOption11 = findViewById(R.id.o11);
            frameOption12 = findViewById(R.id.o12);
            frameOption13 = findViewById(R.id.o13);
            frameOption14 = findViewById(R.id.o14);
            frameOption15 = findViewById(R.id.o15);
            frameOption16 = findViewById(R.id.o16);
            frameOption17 = findViewById(R.id.o17);
            frameOption18 = findViewById(R.id.o18);
            frameOption19 = findViewById(R.id.o19);
            frameOption20 = findViewById(R.id.o20);

            alphaSeek = findViewById(R.id.seek);
            // A maximum of 255 matches the range that ImageView.setAlpha(int) takes, so progress
            // can go to iv_frame unchanged. Progress starts at 80 to agree with frameAlpha. If the
            // two differed, the slider would show one opacity while new frames used another.
            alphaSeek.setMax(255);
            alphaSeek.setProgress(80);

            backButton = findViewById(R.id.back);
            // Back goes through onBackPressed, the same path as the system back key.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Selecting frame 1 gives its thumbnail colorAccent and resets the other nineteen to
            // white, so only one thumbnail is highlighted at a time. Each of the twenty handlers
            // has this shape and differs only in which thumbnail is accented and which drawable is
            // loaded.
            frameOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    // Only the overlay image changes here. iv_img and its brightness and effect
                    // filters are not touched, so switching frames keeps those edits.
                    iv_frame.setImageResource(R.drawable.o1);
                    // Nothing in this class hides the slider again, so once any frame is chosen it
                    // stays visible.
                    alphaSeek.setVisibility(View.VISIBLE);
                    // Applies the remembered opacity, so the first frame chosen already uses the
                    // slider's value even if the slider has never moved.
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            // Frames 2 to 20 repeat frame 1's steps with their own index. Adding a frame therefore
            // means a new view id, a field, a handler here with drawable oN, and a white reset
            // line for it in every other handler.
            frameOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    // Frame N always loads drawable oN, so thumbnail order and drawable names must
                    // stay aligned.
                    iv_frame.setImageResource(R.drawable.o2);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o3);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o4);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o5);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o6);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o7);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o8);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o9);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o10);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o11);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o12);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o13);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o14);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o15);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o16);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption17.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o17);
                    alphaSeek.setVisibility(View.VISIBLE);
                    // Frame 17 ends with the same alpha step as the others. Any alpha the user set
                    // earlier carries over.
                    iv_frame.setAlpha(frameAlpha);

                }
            });

            frameOption18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o18);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            frameOption19.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_frame.setImageResource(R.drawable.o19);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            // Frame 20 is the last. Its white reset line appears in each of the other nineteen
            // handlers.
            frameOption20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameOption1.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption2.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption3.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption4.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption5.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption6.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption7.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption8.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption9.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption10.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption11.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption12.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption13.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption14.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption15.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption16.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption17.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption18.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption19.setBackgroundColor(getResources().getColor(R.color.white));
                    frameOption20.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    iv_frame.setImageResource(R.drawable.o20);
                    alphaSeek.setVisibility(View.VISIBLE);
                    iv_frame.setAlpha(frameAlpha);
                }
            });

            // Moving the slider updates frameAlpha and the current overlay together. Progress 128
            // gives alpha 128, about half opaque, progress 0 makes the overlay invisible and 255
            // makes it fully opaque. The frame handlers reapply the stored value.
            alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    frameAlpha = i;
                    iv_frame.setAlpha(frameAlpha);
                }

                // Only progress changes matter. The start and stop callbacks are left empty.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

    /**
     * Clears the edit state of whichever sticker and text view are current. Both null checks are
     * needed because each field stays null until its first sticker or text view is added. It runs
     * on tool switches, on touches of the frame overlay and inside the onEdit callbacks.
     */
    OnTouch touchHandler = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }

            if (mCurrentTextView != null) {
                mCurrentTextView.setInEdit(false);
            }
        }
    };

    /**
     * Only defers to the superclass. No editing state is refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the interstitial with the unit id from R.string.interstitial_full_screen. The
     * listener reacts only to closing; loaded and opened are left empty.
     */
    private InterstitialAd buildAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Requests a new ad once the shown one is closed, so a later save can find one
                // loaded.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        // Starts an asynchronous load with a default request. isLoaded stays false until the load
        // completes.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one has finished loading. Otherwise the call does nothing, and
     * nothing here schedules another attempt.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel by back, is ignored for both request
        // codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // When the share screen reports success, this screen passes RESULT_OK on to whatever
            // started it and closes.
            case REQ_SHARE:
                setResult(RESULT_OK);
                finish();
                break;

            case REQUEST_CODE_ADD_TEXT:
                // The text arrives through AddTextActivity's static textBitmap, not through the
                // Intent data. That field must hold the rendered text by the time this result
                // arrives.
                CustomTextView textView = new CustomTextView(this);
                textView.setBitmap(AddTextActivity.textBitmap);
                // The text view fills main_frm and is centred in it.
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER);
                // Added as main_frm's last child, so FrameLayout draws it above the children added
                // before it.
                main_frm.addView(textView, params);
                // mStickers holds both StickerView and CustomTextView instances. That is why it is
                // typed as a list of View.
                mStickers.add(textView);
                // setCurrentEditForText below turns the previous text view's edit state off and
                // makes this one current.
                textView.setInEdit(true);
                setCurrentEditForText(textView);
                // Callbacks raised by the text view itself. textView is a local captured by the
                // anonymous class, so each listener refers to its own view.
                textView.setOperationListener(new CustomTextView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing the view from both mStickers and main_frm keeps the list and
                        // the container in step.
                        mStickers.remove(textView);
                        main_frm.removeView(textView);
                    }

                    @Override
                    public void onEdit(CustomTextView textView) {
                        // Clears every edit border first, then moves edit state to the tapped
                        // view. mCurrentTextView is non-null here because adding a text view
                        // already made it current.
                        touchHandler.removeBorder();
                        mCurrentTextView.setInEdit(false);
                        mCurrentTextView = textView;
                        mCurrentTextView.setInEdit(true);

                    }

                    @Override
                    public void onTop(CustomTextView textView) {
                        // Moves the view to the end of mStickers. With [A, B, C], onTop(A) removes
                        // index 0 to give [B, C] and then appends A, giving [B, C, A]. A view that
                        // is already last leaves the list unchanged.
                        int position = mStickers.indexOf(textView);
                        if (position != mStickers.size() - 1) {
                            mStickers.add(mStickers.remove(position));
                        }
                        
                    }
                });
        }
    }

    /**
     * The text view currently in edit state, or null before the first text is added.
     */
    private CustomTextView mCurrentTextView;

    /**
     * Turns the previous current text view off, if there is one, then turns textView on and stores
     * it. Sticker views are not touched here.
     */
    private void setCurrentEditForText(CustomTextView textView) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentTextView = textView;
        mCurrentTextView.setInEdit(true);
    }

    /**
     * Container that sticker and text views are added to. Create_save_image draws it into the
     * saved image.
     */
    private FrameLayout main_frm;

    /**
     * bindMiddle sets up the image area and bindBottom sets up the tool panels and lists. Both
     * must finish before any listener wired in onCreate can fire.
     */
    private void bindView() {
        bindMiddle();
        bindBottom();
    }


    /**
     * The sticker currently in edit state, or null until the first sticker is added.
     */
    private StickerView mCurrentView;

    /**
     * Items are kept in the order they were added, and onTop moves one to the end.
     */
    private ArrayList<View> mStickers = new ArrayList<>();

    /**
     * Back arrow. Its click goes to onBackPressed.
     */
    ImageView backButton;
    /**
     * frameOption1 to frameOption20 match view ids o1 to o20 and frame drawables o1 to o20.
     */
    ImageView frameOption1;
    ImageView frameOption2;
    ImageView frameOption3;
    ImageView frameOption4;
    ImageView frameOption5;
    ImageView frameOption6;
    ImageView frameOption7;
    ImageView frameOption8;
    ImageView frameOption9;
    ImageView frameOption10;
    ImageView frameOption11;
    ImageView frameOption12;
    ImageView frameOption13;
    ImageView frameOption14;
    ImageView frameOption15;
    ImageView frameOption16;
    ImageView frameOption17;
    ImageView frameOption18;
    ImageView frameOption19;
    ImageView frameOption20;


    private void bindMiddle() {
        main_frm = findViewById(R.id.main_frm);
        iv_frame = findViewById(R.id.iv_frame);
        iv_img = findViewById(R.id.iv_img);

        // MainActivity.editBitmap is read once here, so it must hold the picture before this
        // screen is created. Later changes to that field are not shown.
        iv_img.setImageBitmap(MainActivity.editBitmap);

        // Touching the frame overlay clears the edit borders on the current sticker and text view.
        // Returning false leaves the event unconsumed, so it is passed on for other handling.
        iv_frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                touchHandler.removeBorder();

                return false;
            }
        });
    }

    /**
     * Bar that a tool panel hides when it opens and that the gallery tab shows again.
     */
    RelativeLayout footer;

    /**
     * Wires the brightness slider first, then finds the panels, then fills the sticker and effect
     * strips. hlv_sticker and hlv_effect must be found before setSticker and setEffectList set
     * adapters on them.
     */
    private void bindBottom() {
        seek_bright = findViewById(R.id.seek_bright);
        seek_bright_change();

        ll_bottom = findViewById(R.id.ll_bottom);

        ll_brightness = findViewById(R.id.ll_brightness);

        ll_sticker = findViewById(R.id.ll_sticker);

        footer = findViewById(R.id.footer);

        hlv_sticker = findViewById(R.id.hlv_sticker);
        setSticker();

        ll_effect = findViewById(R.id.ll_effect);

        hlv_effect = findViewById(R.id.hlv_effect);
        setEffectList();

    }

    /**
     * Fills stickerList, shows it through StickerAdapter, and on each tap creates a new
     * StickerView for the tapped resource. Tapping the same sticker twice therefore adds two
     * independent views.
     */
    private void setSticker() {
        setArraylistForSticker();
        stickerAdapter = new StickerAdapter(ImageEditingActivity.this, stickerList);
        hlv_sticker.setAdapter(stickerAdapter);
        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final StickerView stickerView = new StickerView(ImageEditingActivity.this);
                // The adapter was built from this same list, so the click position and the
                // resource agree.
                stickerId = stickerList.get(i);
                stickerView.setImageResource(stickerId);

                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing the sticker from both mStickers and main_frm keeps the two in
                        // step.
                        mStickers.remove(stickerView);
                        main_frm.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Clears both current items' borders, then makes the tapped sticker
                        // current. mCurrentView is non-null here because adding this sticker
                        // already ran setCurrentEdit.
                        touchHandler.removeBorder();
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Same reordering as for text views: the sticker moves to the end of
                        // mStickers unless it is already last. With [S1, T1, S2], onTop(S1) gives
                        // [T1, S2, S1].
                        int position = mStickers.indexOf(stickerView);
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        mStickers.add(mStickers.remove(position));

                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                // The sticker is added with full-size params centred in main_frm. As the newest
                // child it draws above the earlier ones.
                main_frm.addView(stickerView, params);
                // Recorded in mStickers in the same order it joins main_frm.
                mStickers.add(stickerView);
                // The new sticker becomes current and the previous sticker leaves edit state. The
                // current text view, if there is one, is not changed.
                setCurrentEdit(stickerView);

                // The bottom panel closes right after the sticker is placed, so picking another
                // sticker needs the tab again.
                ll_bottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends the 51 sticker resources in display order. stickerList is not cleared first, so this
     * relies on running once, from setSticker during onCreate.
     */
    private void setArraylistForSticker() {

        stickerList.add(R.mipmap.imgemoji1);
        stickerList.add(R.mipmap.imgemoji2);
        stickerList.add(R.mipmap.imgemoji3);
        stickerList.add(R.mipmap.imgemoji4);
        stickerList.add(R.mipmap.imgemoji5);
        stickerList.add(R.mipmap.imgemoji6);
        stickerList.add(R.mipmap.imgemoji7);
        stickerList.add(R.mipmap.imgemoji8);
        stickerList.add(R.mipmap.imgemoji9);
        stickerList.add(R.mipmap.imgemoji10);
        stickerList.add(R.mipmap.imgemoji11);
        stickerList.add(R.mipmap.imgemoji12);
        stickerList.add(R.mipmap.imgemoji13);
        stickerList.add(R.mipmap.imgemoji14);
        stickerList.add(R.mipmap.imgemoji15);
        stickerList.add(R.mipmap.imgemoji16);
        stickerList.add(R.mipmap.imgemoji17);
        stickerList.add(R.mipmap.imgemoji18);
        stickerList.add(R.mipmap.imgemoji19);
        stickerList.add(R.mipmap.imgemoji20);
        stickerList.add(R.mipmap.imgemoji21);
        stickerList.add(R.mipmap.imgemoji22);
        stickerList.add(R.mipmap.imgemoji23);
        stickerList.add(R.mipmap.imgemoji24);
        stickerList.add(R.mipmap.imgemoji25);
        stickerList.add(R.mipmap.imgemoji26);
        stickerList.add(R.mipmap.imgemoji27);
        stickerList.add(R.mipmap.imgemoji28);
        stickerList.add(R.mipmap.imgemoji29);
        stickerList.add(R.mipmap.imgemoji30);
        stickerList.add(R.mipmap.imgemoji31);
        stickerList.add(R.mipmap.imgemoji32);
        stickerList.add(R.mipmap.imgemoji33);
        stickerList.add(R.mipmap.imgemoji34);
        stickerList.add(R.mipmap.imgemoji35);
        stickerList.add(R.mipmap.imgemoji36);
        stickerList.add(R.mipmap.imgemoji37);
        stickerList.add(R.mipmap.imgemoji38);
        stickerList.add(R.mipmap.imgemoji39);
        stickerList.add(R.mipmap.imgemoji40);
        stickerList.add(R.mipmap.imgemoji41);
        stickerList.add(R.mipmap.imgemoji42);
        stickerList.add(R.mipmap.imgemoji43);
        stickerList.add(R.mipmap.imgemoji44);
        stickerList.add(R.mipmap.imgemoji45);
        stickerList.add(R.mipmap.imgemoji46);
        stickerList.add(R.mipmap.imgemoji47);
        stickerList.add(R.mipmap.imgemoji48);
        stickerList.add(R.mipmap.imgemoji49);
        stickerList.add(R.mipmap.imgemoji50);
        stickerList.add(R.mipmap.imgemoji51);
    }

    /**
     * Works like setCurrentEditForText, but for stickers: the old current sticker is turned off
     * before the new one is stored and turned on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    private void setEffectList() {
        // Nineteen identical placeholder icons, so the list offers positions 0 to 18. Position is
        // the only thing that tells the effects apart.
        for (int i = 0; i < 19; i++) {
            effectList.add(R.mipmap.ic_launcher);
        }
        // The adapter gets this same list, so its positions 0 to 18 line up with the branches
        // below.
        effectAdapter = new EffectAdapter(ImageEditingActivity.this, effectList);
        hlv_effect.setAdapter(effectAdapter);
        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped position to the adapter, then calls notifyDataSetChanged so
                // the list is redrawn with that selection.
                effectAdapter.selectedPosition(i);
                effectAdapter.notifyDataSetChanged();

                // Position 0 calls applyEffectNone. Positions 3, 8, 11 and 13 call applyEffect22,
                // applyEffect21, applyEffect20 and applyEffect19, and every other position from 1
                // to 18 calls the method with its own number. Changing an effect means editing
                // both the position and the method it names. A position beyond 18 matches no
                // branch and does nothing.
                if (i == 0) {
                    Effects.applyEffectNone(iv_img);
                } else if (i == 1) {
                    Effects.applyEffect1(iv_img);
                } else if (i == 2) {
                    Effects.applyEffect2(iv_img);
                } else if (i == 3) {
                    Effects.applyEffect22(iv_img);
                } else if (i == 4) {
                    Effects.applyEffect4(iv_img);
                } else if (i == 5) {
                    Effects.applyEffect5(iv_img);
                } else if (i == 6) {
                    Effects.applyEffect6(iv_img);
                } else if (i == 7) {
                    Effects.applyEffect7(iv_img);
                } else if (i == 8) {
                    Effects.applyEffect21(iv_img);
                } else if (i == 9) {
                    Effects.applyEffect9(iv_img);
                } else if (i == 10) {
                    Effects.applyEffect10(iv_img);
                } else if (i == 11) {
                    Effects.applyEffect20(iv_img);
                } else if (i == 12) {
                    Effects.applyEffect12(iv_img);
                } else if (i == 13) {
                    Effects.applyEffect19(iv_img);
                } else if (i == 14) {
                    Effects.applyEffect14(iv_img);
                } else if (i == 15) {
                    Effects.applyEffect15(iv_img);
                } else if (i == 16) {
                    Effects.applyEffect16(iv_img);
                } else if (i == 17) {
                    Effects.applyEffect17(iv_img);
                } else if (i == 18) {
                    Effects.applyEffect18(iv_img);
                }
            }
        });
    }

    /**
     * Each progress change rebuilds the offsets from scratch, so the result depends only on the
     * slider's latest position, not on earlier moves.
     */
    private void seek_bright_change() {
        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The +50 shifts the slider range before the -255 in setBrightness. With
                // progress 100 the matrix offset is 100 + 50 - 255 = -105.
                setBrightness(iv_img, i + 50);
            }

            // Starting or stopping a drag needs no action.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Brightness shift applied through mainMatrix. The offset written to red,
     * green and blue is brightness - 255, and each channel result is clamped to 0..255. From the
     * brightness slider, brightness is progress + 50. Progress 0 gives 50, an offset of -205,
     * which is nearly black. Progress 205 gives 255, an offset of 0, which leaves the image
     * unchanged. Progress 255, if the slider reaches it, gives 305, an offset of +50.
     */
    private void setBrightness(ImageView imageView, int brightness) {
        mainMatrix[4] = mainMatrix[9] = mainMatrix[14] = brightness - 255;// change brightness
        // The filter goes on iv_img only, so the frame overlay, stickers and text keep their
        // colours. Only the three offsets are written, so the rest of mainMatrix stays the
        // identity it was declared with.
        iv_img.setColorFilter(new ColorMatrixColorFilter(mainMatrix));

    }


    /**
     * Each tool case tints its own tab colorAccent and the other four white with MULTIPLY. It also
     * calls touchHandler.removeBorder, so no sticker or text view stays in edit state while
     * another tool is in use.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Brings the footer back and hides the three tool panels. ll_bottom keeps whatever
            // visibility it already has.
            case R.id.iv_gallery: {
                touchHandler.removeBorder();
                footer.setVisibility(View.VISIBLE);
                ll_effect.setVisibility(ViewGroup.GONE);
                ll_brightness.setVisibility(ViewGroup.GONE);
                ll_sticker.setVisibility(ViewGroup.GONE);
                effectTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                textTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                galleryTab.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            }
            break;
            // The text tool hides the bottom panel and footer, then opens AddTextActivity. The new
            // text view is added in onActivityResult under REQUEST_CODE_ADD_TEXT.
            case R.id.iv_text:
                galleryTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                effectTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                textTab.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                touchHandler.removeBorder();
                ll_bottom.setVisibility(ViewGroup.GONE);
                footer.setVisibility(ViewGroup.GONE);
                Intent i = new Intent(this, AddTextActivity.class);
                // The new text view is added only on RESULT_OK. On cancel nothing is added, and
                // the bottom panel and footer stay hidden.
                startActivityForResult(i, REQUEST_CODE_ADD_TEXT);
                break;

            // Sticker tab: hides the footer, slides the bottom panel in and shows the sticker
            // strip.
            case R.id.iv_sticker:
                galleryTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                effectTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                textTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerTab.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                touchHandler.removeBorder();
                footer.setVisibility(View.GONE);
                openAnimation();
                // Must come after openAnimation, which hides all panels. In the reverse order the
                // sticker panel would stay hidden.
                ll_sticker.setVisibility(ViewGroup.VISIBLE);
                break;
            // Effect tab: the same steps as the sticker tab, but it shows the effect strip.
            case R.id.iv_effect:
                galleryTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                textTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                effectTab.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                touchHandler.removeBorder();
                footer.setVisibility(View.GONE);
                openAnimation();
                // Must come after openAnimation for the same reason: that method hides the effect
                // panel.
                ll_effect.setVisibility(ViewGroup.VISIBLE);
                break;

            // Brightness tab. Here openAnimation runs before the footer is hidden. Those two steps
            // touch different views, so their order does not matter, unlike the panel visibility
            // that follows.
            case R.id.iv_brightness:
                galleryTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                effectTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                textTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerTab.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessTab.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                touchHandler.removeBorder();
                openAnimation();
                footer.setVisibility(View.GONE);
                // Must come after openAnimation, which hides the brightness panel.
                ll_brightness.setVisibility(ViewGroup.VISIBLE);
                break;

            case R.id.iv_save:
                // Clearing edit state first means no sticker or text view is in edit state when
                // main_frm is drawn. The panels are hidden before the snapshot as well.
                touchHandler.removeBorder();
                // clearAnimation stops any slide still running on ll_bottom, so the GONE
                // visibility takes effect at once.
                ll_bottom.clearAnimation();
                ll_bottom.setVisibility(ViewGroup.GONE);
                ll_sticker.setVisibility(ViewGroup.GONE);
                ll_brightness.setVisibility(ViewGroup.GONE);
                ll_effect.setVisibility(ViewGroup.GONE);

                Create_save_image();
                break;
        }
    }

    /**
     * Shows ll_bottom with all three panels hidden and starts the bottom_to_top slide on it. Each
     * caller then makes exactly one panel visible, matching the tab that was tapped.
     */
    private void openAnimation() {
        ll_bottom.setVisibility(ViewGroup.VISIBLE);
        ll_brightness.setVisibility(ViewGroup.GONE);
        ll_effect.setVisibility(ViewGroup.GONE);
        ll_sticker.setVisibility(ViewGroup.GONE);
        // Loaded again on each call. startAnimation replaces any slide still running on ll_bottom.
        anim_bottom_top = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_to_top);

        ll_bottom.startAnimation(anim_bottom_top);
    }

    /**
     * The order is fixed. Snapshot first, then write the file, then open the share screen with
     * REQ_SHARE (or, when the file could not be written, show a toast instead), then try the
     * interstitial. finalBitmap is assigned before ShareActivity starts.
     */
    private void Create_save_image() {
        // The snapshot shows main_frm as drawn now, after the save case in onClick has hidden the
        // panels and cleared edit state.
        finalBitmap = getMainFrameBitmap(main_frm);
        // On success the share screen opens with REQ_SHARE. Its RESULT_OK later finishes this
        // screen in onActivityResult.
        if (saveImage(finalBitmap)) {
            startActivityForResult(new Intent(this, ShareActivity.class), REQ_SHARE);
        } else {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
        // Tried whether or not the save succeeded. If no ad has loaded, nothing appears.
        showAdmobInterstitial();
    }

    /**
     * Renders the container at its current laid-out size into an ARGB_8888 bitmap, which uses four
     * bytes per pixel. A 1080 by 1080 container gives 1080 × 1080 × 4 = 4,665,600 bytes. Before
     * layout the width and height are zero, and Bitmap.createBitmap throws
     * IllegalArgumentException for a zero size.
     */
    private Bitmap getMainFrameBitmap(FrameLayout frameLayout) {
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(),
                frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mainFrameCanvas = new Canvas(bitmap);
        // draw renders main_frm and its children, including the sticker and text views added to
        // it, in their drawing order.
        frameLayout.draw(mainFrameCanvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG under a folder named Utils.APP_NAME at the root of external
     * storage, then asks the media scanner to index it. urlForShareImage and isAlreadySave are set
     * before the write, so both hold their new values even when the write throws.
     *
     * @return false when the file could not be written
     */
    private boolean saveImage(Bitmap finalBitmap) {
        isAlreadySave = true;
        Log.v("TAG", "saveImageInCache is called");
        // Root of shared external storage. The app folder sits directly under it.
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path.getAbsolutePath() + "/" + Utils.APP_NAME);
        // The result of mkdirs is not checked. If the folder cannot be created, the
        // FileOutputStream below throws and the catch block reports the failure.
        file.mkdirs();
        // The file name is the current local time to the second followed by .jpg. Two saves within
        // the same second get the same name, and FileOutputStream then replaces the earlier file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        String fileName = simpleDateFormat.format(new Date()) + ".jpg";
        file = new File(file, fileName);
        String fileUri = "file://" + path.getAbsolutePath()
                + "/" + Utils.APP_NAME
                + "/" + fileName;
        urlForShareImage = path.getAbsolutePath() + "/" + Utils.APP_NAME + "/" + fileName;
        Log.d("cache uri=", fileUri);
        try {
            // Opening the stream creates the file, or truncates an existing one. It throws when
            // the folder is missing or cannot be written.
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Quality 100 is the top of compress's 0 to 100 scale. JPEG stores no alpha
                // channel, so any transparency in the snapshot is not kept.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // flush pushes any buffered bytes out before the stream is closed.
                outputStream.flush();
            } finally {
                // close runs even when compress or flush throws, and that exception still reaches
                // the outer catch.
                outputStream.close();
            }

            // Asks the media scanner to index the new file so gallery apps can list it. This is
            // reached only after the stream has been closed.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

        } catch (Exception e) {
            // Every failure in writing or scanning is printed, and Create_save_image then opens
            // no share screen.
            e.printStackTrace();
            return false;
        }
        // Reached only when the write and the scan broadcast both finished without an exception.
        return true;
    }

}
