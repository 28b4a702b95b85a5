/*
 * Robolectric end-to-end checks of the photo editor. Each test walks from the home screen through
 * the gallery pick into ImageEditingActivity, drives the editor with clicks and synthetic touches,
 * and checks the resulting views, bitmaps, intents and files. Robolectric only records started
 * activities, so the helpers build each screen from the recorded intent and feed results back with
 * receiveResult. NATIVE graphics mode gives real bitmap and canvas drawing, so pixel checks see
 * actual rendering.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import brasalia.multiplephotoblender.activity.AddTextActivity;
import brasalia.multiplephotoblender.activity.ImageEditingActivity;
import brasalia.multiplephotoblender.activity.MainActivity;
import brasalia.multiplephotoblender.splashexit.activity.SecondActivity;
import brasalia.multiplephotoblender.splashexit.activity.ShareActivity;
import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.sticker_text.CustomTextView;
import brasalia.multiplephotoblender.sticker_text.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * PHOTO fills the picked photo so its pixels can be recognised later. RED is compared with
     * drawn pixels for the delete handle and the red text.
     */
    static final int PHOTO = 0xFF2040A0, RED = 0xFFFF0000;
    /** The side of a sticker placeholder (96 px at the default mdpi). */
    static final int STICKER = 96;

    /**
     * Holds the photo file each test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainActivity main;
    Intent editIntent;
    ImageEditingActivity editor;
    ViewGroup frame;
    AddTextActivity text;
    Intent textIntent;

    @Before
    public void setUp() {
        // Also clears the static bitmaps and share path that the activities pass to one another,
        // so no test starts with values left by another.
        TestSupport.resetGlobals();
        MainActivity.editBitmap = null;
        ImageEditingActivity.finalBitmap = null;
        ImageEditingActivity.urlForShareImage = null;
        AddTextActivity.textBitmap = null;
    }

    /** Home → Start → the gallery answers with a photo the test writes → the editor. */
    void openEditor() throws Exception {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        home.findViewById(R.id.btn_start).performClick();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = folder.newFile("photo.png");
        // A 160 by 120 photo of one colour: later checks compare its width and a pixel against
        // PHOTO.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with a file Uri plays the gallery's reply, after which MainActivity starts the
        // editor.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        editIntent = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(ImageEditingActivity.class, editIntent).setup().get();
        frame = editor.findViewById(R.id.main_frm);
        settle();
    }

    /** Runs the main looper on through layout passes and animations. */
    static void settle() {
        // 500 ms of looper time lets posted layout passes and short animations finish before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // No looper time passes between the touches, so a down-up pair reaches a GestureDetector
        // as a quick tap, not a long press.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatching through a parent lets it route the event to the child under the point, as a
        // real touch would.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The midpoint move splits the drag into two steps, so handlers that work in deltas see
        // more than one.
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /** Taps item i of a horizontal list where it is laid out. */
    static void tapItem(View list, int i) {
        View item = ((ViewGroup) list).getChildAt(i);
        // getLeft and getTop are relative to the list, which is the space the touch coordinates
        // are in.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
        settle();
    }

    /** Sticker tab → the first sticker; returns the view it added. */
    StickerView addSticker() {
        editor.findViewById(R.id.iv_sticker).performClick();
        settle();
        tapItem(editor.findViewById(R.id.hlv_sticker), 0);
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** Text tab → AddTextActivity's dialog. */
    Dialog openText() {
        editor.findViewById(R.id.iv_text).performClick();
        textIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        text = Robolectric.buildActivity(AddTextActivity.class, textIntent).setup().get();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Done in the text dialog, its result back to the editor; returns the view it added. */
    CustomTextView doneText(Dialog dialog) {
        dialog.findViewById(R.id.iv_done).performClick();
        assertTrue(text.isFinishing());
        shadowOf(editor).receiveResult(textIntent, shadowOf(text).getResultCode(), null);
        settle();
        return (CustomTextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    static Bitmap draw(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static List<Float> matrix(ImageView image) {
        // Copies the 4 by 5 colour matrix into a list, so filters compare by value and can be
        // stored in a set. The cast fails if the filter is not a ColorMatrixColorFilter.
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(matrix);
        Float[] values = new Float[20];
        for (int i = 0; i < 20; i++) {
            values[i] = matrix.getArray()[i];
        }
        return Arrays.asList(values);
    }

    static boolean inEdit(StickerView view) throws Exception {
        // Read by reflection because StickerView has no getter for its edit flag.
        java.lang.reflect.Field field = StickerView.class.getDeclaredField("isInEdit");
        field.setAccessible(true);
        return field.getBoolean(view);
    }

    @SuppressWarnings("unchecked")
    List<View> stickers() throws Exception {
        // The editor's private overlay list; the tests read its order to see which overlay was put
        // on top last.
        java.lang.reflect.Field field = ImageEditingActivity.class.getDeclaredField("mStickers");
        field.setAccessible(true);
        return (List<View>) field.get(editor);
    }

    @Test
    public void pickedPhotoShowsInEditor() throws Exception {
        openEditor();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
        // The centre pixel must still hold PHOTO's exact value after the pick and decode.
        assertEquals(PHOTO, shown.getPixel(80, 60));
    }

    @Test
    public void frameOptionShowsItsFrameAccentedWithAlphaSlider() throws Exception {
        openEditor();
        ImageView frameView = editor.findViewById(R.id.iv_frame);
        SeekBar seek = editor.findViewById(R.id.seek);
        assertEquals(View.GONE, seek.getVisibility());
        // Picking o5 and then o3 checks that only the last choice keeps the accent background and
        // sets the frame image.
        editor.findViewById(R.id.o5).performClick();
        editor.findViewById(R.id.o3).performClick();
        Bitmap o3 = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.o3)).getDrawable()).getBitmap();
        assertTrue(o3.sameAs(((BitmapDrawable) frameView.getDrawable()).getBitmap()));
        int accent = editor.getResources().getColor(R.color.colorAccent);
        for (int i = 1; i <= 20; i++) {
            View option = editor.findViewById(editor.getResources().getIdentifier("o" + i, "id", editor.getPackageName()));
            assertEquals("o" + i, i == 3 ? accent : 0xFFFFFFFF, ((ColorDrawable) option.getBackground()).getColor());
        }
        assertEquals(View.VISIBLE, seek.getVisibility());
        // A newly chosen frame must start at alpha 80, and the slider's progress must be applied
        // directly as the alpha.
        assertEquals(80, frameView.getImageAlpha());
        seek.setProgress(200);
        assertEquals(200, frameView.getImageAlpha());
    }

    @Test
    public void effectSetsFilterNoneClearsItAndBrightnessSetsOffset() throws Exception {
        openEditor();
        ImageView image = editor.findViewById(R.id.iv_img);
        editor.findViewById(R.id.iv_effect).performClick();
        settle();
        View effects = editor.findViewById(R.id.hlv_effect);
        tapItem(effects, 1);
        assertNotNull(image.getColorFilter());
        // Item 0 removes the filter entirely rather than setting an identity matrix.
        tapItem(effects, 0);
        assertNull(image.getColorFilter());
        editor.findViewById(R.id.iv_brightness).performClick();
        settle();
        ((SeekBar) editor.findViewById(R.id.seek_bright)).setProgress(100);
        List<Float> m = matrix(image);
        // Indices 4, 9 and 14 are the red, green and blue offsets in ColorMatrix's row-major 4 by
        // 5 array; progress 100 must give -105 on each.
        assertEquals(Arrays.asList(-105f, -105f, -105f), Arrays.asList(m.get(4), m.get(9), m.get(14)));
    }

    @Test
    public void stickerTapAddsEditableStickerThatDragsAndDeletes() throws Exception {
        openEditor();
        StickerView sticker = addSticker();
        // The frame's two existing children plus the new sticker.
        assertEquals(3, frame.getChildCount());
        assertTrue(inEdit(sticker));
        // The sticker is centred at its own size, so its top-left corner sits at half the spare
        // space on each axis.
        float left = (frame.getWidth() - STICKER) / 2f, top = (frame.getHeight() - STICKER) / 2f;
        // Starting at the sticker's centre puts the down on its body, not on a handle, so the
        // gesture is a drag.
        drag(frame, left + STICKER / 2f, top + STICKER / 2f, 30, 20);
        // the delete corner has moved with it
        tap(frame, left + 30, top + 20);
        assertEquals(2, frame.getChildCount());
        // Deletion must also drop the view from the editor's list, not only from the frame.
        assertFalse(stickers().contains(sticker));
    }

    @Test
    public void textTabAddsTypedTextInPickedFontAndColour() throws Exception {
        openEditor();
        Dialog dialog = openText();
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hello");
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        settle();
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        // Position 9 is the font measured below and position 0 is the colour counted as RED.
        fonts.performItemClick(fonts.getChildAt(9), 9, 9);
        dialog.findViewById(R.id.iv_color).performClick();
        settle();
        GridView colours = dialog.findViewById(R.id.gvcolorlist);
        colours.performItemClick(colours.getChildAt(0), 0, 0);
        CustomTextView added = doneText(dialog);

        // out of edit mode, the view draws only the text
        editor.findViewById(R.id.iv_gallery).performClick();
        Bitmap drawn = draw(added);
        // left starts past the last column and right before the first, so the first inked pixel
        // sets both.
        int left = drawn.getWidth(), right = -1, red = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int pixel = drawn.getPixel(x, y);
                if (pixel != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    red += pixel == RED ? 1 : 0;
                }
            }
        }
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(Typeface.createFromAsset(editor.getAssets(), "barbatrick.ttf"));
        // The inked width must match "Hello" measured at size 40 in the chosen font, within 3 px,
        // so a wrong font or size fails.
        assertEquals(paint.measureText("Hello"), right - left + 1, 3);
        // Counting exact RED pixels, not just tinted edges, shows the chosen colour fills the
        // glyphs.
        assertTrue(red > 200);
    }

    @Test
    public void saveWritesJpegSharesItAndDoneClosesEditor() throws Exception {
        openEditor();
        editor.findViewById(R.id.o1).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        // If the folder was never created, listFiles returns null and the next line fails with a
        // NullPointerException rather than an assertion.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Global.Edit_Folder_name).listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), ImageEditingActivity.urlForShareImage);
        // More than 1024 bytes rules out an empty or truncated file.
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 1024);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, which gives the type and size without decoding pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(saved[0])) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // The saved size must equal the frame's size, not the 160 by 120 photo's.
        assertEquals(frame.getWidth(), options.outWidth);
        assertEquals(frame.getHeight(), options.outHeight);
        // Searches every broadcast the application sent; get() fails if no scan request was made.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        Intent shareIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        ImageView shown = share.findViewById(R.id.iv_final);
        // Identity rather than sameAs: the share screen must show the very bitmap stored in
        // finalBitmap.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == ImageEditingActivity.finalBitmap);
        share.findViewById(R.id.btn_share).performClick();
        // The started activity is a chooser that carries the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_done).performClick();
        assertTrue(share.isFinishing());
        // Results are relayed by hand down the chain: Done on the share screen finishes the
        // editor, whose result then finishes MainActivity.
        shadowOf(editor).receiveResult(shareIntent, shadowOf(share).getResultCode(), null);
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(editIntent, shadowOf(editor).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void saveThatCannotWriteTheFileOpensNoShareScreen() throws Exception {
        openEditor();
        File folder = new File(Environment.getExternalStorageDirectory(), Global.Edit_Folder_name);
        // A plain file where the folder should be stops the save from writing its file.
        assertTrue(folder.createNewFile());
        // Clearing earlier started activities makes the null check below concern only the save.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.iv_save).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void effectListOffersEveryEffectEachWithItsOwnFilter() throws Exception {
        openEditor();
        ImageView image = editor.findViewById(R.id.iv_img);
        editor.findViewById(R.id.iv_effect).performClick();
        settle();
        ViewGroup effects = editor.findViewById(R.id.hlv_effect);
        // The count includes None at position 0, so the loop starting at 1 covers every other
        // entry.
        int count = ((android.widget.AdapterView<?>) effects).getAdapter().getCount();
        Set<List<Float>> filters = new HashSet<>();
        // performItemClick with a null view calls the listener by position, reaching entries that
        // are not laid out on screen.
        for (int i = 1; i < count; i++) {
            ((android.widget.AdapterView<?>) effects).performItemClick(null, i, i);
            filters.add(matrix(image));
        }
        // None and the eighteen effects the editor maps positions to
        assertEquals(18, filters.size());

        // the last one is reached by scrolling the row
        tapItem(effects, 0);
        // A 2000 px leftward drag from near the right edge is clamped at the maximum offset, which
        // puts the last item at the row's right edge.
        drag(effects, effects.getWidth() - 10, effects.getHeight() / 2f, -2000, 0);
        View last = effects.getChildAt(count - 1);
        assertTrue(last.getLeft() >= 0 && last.getRight() <= effects.getWidth());
        tapItem(effects, count - 1);
        assertNotNull(image.getColorFilter());
        // The tapped item must take the accent background, as the frame options do.
        assertEquals(editor.getResources().getColor(R.color.colorAccent), ((ColorDrawable) effects.getChildAt(count - 1).getBackground()).getColor());
    }

    @Test
    public void tapMakesStickerOrTextTheOneInEditAndPutsItOnTop() throws Exception {
        openEditor();
        StickerView sticker = addSticker();
        Dialog dialog = openText();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hello");
        CustomTextView textView = doneText(dialog);
        // The list follows adding order, with the text last.
        assertEquals(Arrays.asList(sticker, textView), stickers());

        // below the text, on the sticker
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // The frame offers the tap to its top child first; the text view returns false off its
        // bitmap, so the tap falls through to the sticker.
        tap(frame, x, y + 40);
        assertTrue(inEdit(sticker));
        assertFalse(inEdit(textView));
        // The tapped view must move to the end of the list and be the only one in edit mode.
        assertEquals(Arrays.asList(textView, sticker), stickers());

        tap(frame, x, y);
        assertTrue(inEdit(textView));
        assertFalse(inEdit(sticker));
        assertEquals(Arrays.asList(sticker, textView), stickers());
    }

    @Test
    public void saveLeavesOutTheStickerHandles() throws Exception {
        openEditor();
        addSticker();
        // Two pixels inside the sticker's corner, well within the delete handle's 12 px radius at
        // the default density.
        int left = (frame.getWidth() - STICKER) / 2 + 2, top = (frame.getHeight() - STICKER) / 2 + 2;
        // in edit mode the delete handle covers the sticker's corner
        assertEquals(RED, draw(frame).getPixel(left, top));
        // The emoji's own centre pixel is the value expected at the frame centre, where the
        // unscaled sticker sits.
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.imgemoji1).getPixel(STICKER / 2, STICKER / 2);
        editor.findViewById(R.id.iv_save).performClick();
        // The saved bitmap must not show the handle's RED at that corner, so handles are left out
        // when the frame is captured.
        assertNotEquals(RED, ImageEditingActivity.finalBitmap.getPixel(left, top));
        assertEquals(sticker, ImageEditingActivity.finalBitmap.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }
}
