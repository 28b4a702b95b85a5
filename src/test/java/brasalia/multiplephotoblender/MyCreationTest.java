/*
 * Tests the gallery of saved creations. setUp writes two real JPEGs, a .jpg holding non-picture
 * bytes and a text file into Global.Edit_Folder_name on external storage. It then opens the
 * gallery through SecondActivity's button and lets the looper settle. The tests check ordering,
 * the two-column layout, thumbnail colour, opening, sharing and deleting with confirmation. Native
 * graphics mode makes compress, decode and draw produce real pixels, which the colour checks need.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import brasalia.multiplephotoblender.splashexit.activity.MyCreationActivity;
import brasalia.multiplephotoblender.splashexit.activity.MycreationtoShareActivity;
import brasalia.multiplephotoblender.splashexit.activity.SecondActivity;
import brasalia.multiplephotoblender.splashexit.global.Global;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    /**
     * The fill colours of the two pictures; the tests compare one channel of each against the
     * decoded pixels.
     */
    static final int OLDER = 0xFFC03020, NEWER = 0xFF20A040;

    File older, newer;
    MyCreationActivity creation;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Globals are reset and Global.url is cleared so a value left by another test cannot
        // satisfy the check in tapOpensPictureAndSharesIt.
        TestSupport.resetGlobals();
        Global.url = null;
        File dir = new File(Environment.getExternalStorageDirectory(), Global.Edit_Folder_name);
        dir.mkdirs();
        // The names sort with the older picture first, which is the order the listing test
        // expects.
        older = picture(new File(dir, "20260101_120000.jpg"), OLDER);
        newer = picture(new File(dir, "20260102_120000.jpg"), NEWER);
        // Only these bytes carry a .jpg name, and the listing expects just two paths, so this file
        // must be left out.
        Files.write(new File(dir, "20260103_120000.jpg").toPath(), new byte[1024]);
        // A non-picture file that must not appear in the list.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[4096]);

        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        home.findViewById(R.id.btn_mycreation).performClick();
        // The gallery is built with the intent SecondActivity started, so it gets whatever that
        // launch carries.
        creation = Robolectric.buildActivity(MyCreationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        grid = creation.findViewById(R.id.rv_mycreation);
        // Listing and thumbnail loading are posted work, so the grid has no children until the
        // looper runs.
        settle();
    }

    static void settle() {
        // Runs everything posted within the next 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static File picture(File file, int colour) throws Exception {
        // The 320 by 240 size is what tapOpensPictureAndSharesIt expects: a width of 320 and a
        // centre pixel at 160, 120.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, so the colour checks allow a difference of 8 per
            // channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The ACTION_SEND that a share started through the chooser. */
    static Intent sent(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A share goes through the chooser, and the ACTION_SEND it wraps is read from
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return send;
    }

    @Test
    public void listsPicturesInAscendingNameOrderInTwoColumnsWithThumbnails() {
        // The zero-filled .jpg and notes.txt are absent, so only decodable pictures are listed.
        assertEquals(Arrays.asList(older.getPath(), newer.getPath()), MyCreationActivity.imagePaths);
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        // An equal top, with the second item starting at or after the first one's right edge,
        // places both in one row of two columns.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        ImageView thumbnail = first.findViewById(R.id.iv_image);
        TestSupport.idleUntil(() -> thumbnail.getDrawable() != null);
        Bitmap drawn = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
        thumbnail.draw(new Canvas(drawn));
        // ">> 16 & 0xff" takes the red channel of an ARGB int, so the centre of the drawn
        // thumbnail must match the older picture's red within 8.
        assertEquals(OLDER >> 16 & 0xff, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) >> 16 & 0xff, 8);
    }

    @Test
    public void tapOpensPictureAndSharesIt() {
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent open = shadowOf(creation).getNextStartedActivity();
        // Tapping the picture stores its path in Global.url, which the share screen then shows.
        assertEquals(older.getPath(), Global.url);
        MycreationtoShareActivity share = Robolectric.buildActivity(MycreationtoShareActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_final)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        int pixel = shown.getPixel(160, 120);
        // The green channel, taken with ">> 8 & 0xff", is compared at the centre of the full-size
        // bitmap.
        assertEquals(OLDER >> 8 & 0xff, pixel >> 8 & 0xff, 8);
        share.findViewById(R.id.btn_share).performClick();
        assertEquals(Uri.fromFile(older), sent(share).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSendsThePictureFile() {
        grid.getChildAt(1).findViewById(R.id.tv_share).performClick();
        assertEquals(Uri.fromFile(newer), sent(creation).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Taps the item's delete and answers the question with the given button. */
    static void delete(View item, int button) {
        item.findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want delete this?", shadowOf(dialog).getMessage().toString());
        // The button's click runs the dialog's listener; settle then lets the deletion and the
        // list refresh finish.
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void deleteYesRemovesFileAndItemAndToastsAfterLast() {
        delete(grid.getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // While a picture remains, nothing is toasted.
        assertNull(ShadowToast.getTextOfLatestToast());
        delete(grid.getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        // The toast appears only once the last picture has been deleted.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteNoKeepsPicture() {
        delete(grid.getChildAt(1), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        // Negative leaves both the file and the adapter's count untouched.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
