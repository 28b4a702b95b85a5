/*
 * Builds a full-screen dialog instead of a content view, where the user types text and picks a
 * font from asset files, a color from a generated HSV palette and an alignment. On done, the text
 * is copied into a TextView in the dialog and captured through its drawing cache into a fresh
 * ImageView. That view is drawn into a new bitmap by loadBitmapFromView, trimmed by cropToContent
 * and left in the static textBitmap, and the activity finishes with RESULT_OK. Back inside the
 * dialog cancels it and finishes without calling setResult.
 */
package brasalia.multiplephotoblender.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.adapter.CardFontStyleAdapter;

public class AddTextActivity extends Activity {

    /**
     * textBitmap keeps the last cropped render and may be null; drawingBitmap and drawingCanvas
     * keep the uncropped render and are replaced on every loadBitmapFromView call.
     */
    public static Bitmap drawingBitmap, textBitmap;
    public static Canvas drawingCanvas;
    ImageView colorButton;
    ImageView doneButton;
    ImageView fontStyleButton;

    ImageView keyboardButton;
    InputMethodManager inputMethodManager;
    GridView colorGrid;
    GridView fontGrid;
    private Dialog dialog;
    private EditText edittext;
    private LinearLayout lycolorlist, lyfontlist;
    private Typeface typeface;
    /**
     * Used for the final text even when no color is tapped, so the default result is white text.
     */
    private int mPickedColor = Color.WHITE;
    /**
     * A tapped font grid position indexes this same array, which is also handed to the font
     * adapter, so both must stay in one order; names must match asset files exactly, including the
     * upper-case extensions.
     */
    String[] fontFiles = new String[]{"Arabella.ttf", "font2.ttf",
            "font3.ttf", "font4.TTF", "font5.ttf",
            "font6.TTF", "font9.ttf", "font11.ttf",
            "font12.ttf", "barbatrick.ttf", "font16.TTF",
            "font17.ttf", "Big Lou.ttf"};
    private ImageView iv_gravity;
    /**
     * Per the gravity handler, 0 means center, 1 right and 2 left; starting at 0 makes the first
     * tap switch to right alignment.
     */
    private int gravityMode = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // No setContentView is called; the dialog built here is the whole UI.
        setupDialog();
    }

    protected void setupDialog() {

        dialog = new Dialog(AddTextActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open at once so typing can start without tapping the field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final TextView previewText = new TextView(AddTextActivity.this);
        edittext = dialog.findViewById(R.id.edittext);
        edittext.requestFocus();
        lyfontlist = dialog.findViewById(R.id.lyfontlist);
        // Both panels start hidden; the keyboard, font and color buttons each leave at most one of
        // them visible.
        lyfontlist.setVisibility(View.GONE);
        fontGrid = dialog.findViewById(R.id.gvfontlist);
        CardFontStyleAdapter cardFontStyleAdapter = new CardFontStyleAdapter(AddTextActivity.this, fontFiles);
        fontGrid.setAdapter(cardFontStyleAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new Typeface is loaded from assets on every tap; a name without a matching
                // asset makes createFromAsset fail.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                edittext.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }
        });
        lycolorlist = dialog.findViewById(R.id.lycolorlist);
        lycolorlist.setVisibility(View.GONE);
        colorGrid = dialog.findViewById(R.id.gvcolorlist);
        // Raw list of autoboxed Integer colors, read both for cell backgrounds and for the picked
        // color.
        final ArrayList list = HSVColors();
        ArrayAdapter adapter = new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1, list) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // simple_list_item_1 inflates a TextView, so the cast holds; the text is blanked
                // so each cell shows only its background color.
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setBackgroundColor((Integer) list.get(position));
                v.setText("");
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
                // columnWidth is in raw pixels, not dp, so cells are 80x80 pixels on every screen
                // density.
                params.width = columnWidth;
                params.height = columnWidth;
                v.setLayoutParams(params);
                v.requestLayout();
                return v;
            }
        };
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition returns the Integer stored in the list, unboxed here to an
                // ARGB int.
                mPickedColor = (int) parent.getItemAtPosition(position);
                edittext.setTextColor(mPickedColor);
                previewText.setTextColor(mPickedColor);
            }
        });
        keyboardButton = dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the keyboard hides both pickers, so only one input aid is on screen.
                inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
                lyfontlist.setVisibility(View.GONE);
                lycolorlist.setVisibility(View.GONE);
            }
        });

        fontStyleButton = dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lyfontlist.setVisibility(View.VISIBLE);
                lycolorlist.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        colorButton = dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                lycolorlist.setVisibility(View.VISIBLE);
                lyfontlist.setVisibility(View.GONE);
            }
        });
        iv_gravity = dialog.findViewById(R.id.iv_gravity);
        iv_gravity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cycles center -> right -> left -> center
                if (gravityMode == 0) {
                    gravityMode = 1;
                    iv_gravity.setImageDrawable(getResources().getDrawable(R.mipmap.ic_alignright));
                    edittext.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityMode == 1) {
                    iv_gravity.setImageDrawable(getResources().getDrawable(R.mipmap.ic_alignleft));
                    edittext.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityMode = 2;
                } else if (gravityMode == 2) {
                    gravityMode = 0;
                    iv_gravity.setImageDrawable(getResources().getDrawable(R.mipmap.ic_aligncenter));
                    edittext.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                }
            }
        });

        doneButton = dialog.findViewById(R.id.iv_done);
        final TextView enteredTextView = dialog.findViewById(R.id.txtEnteredText);
        // The cache must be enabled before buildDrawingCache in the done handler, or
        // getDrawingCache would have nothing to return.
        enteredTextView.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String enteredText = edittext.getText().toString();
                // Empty or blank text keeps the dialog open and shows a toast instead of returning.
                if (!enteredText.trim().isEmpty()) {
                    enteredTextView.setText(enteredText);
                    // typeface stays null until a font is picked.
                    enteredTextView.setTypeface(typeface);
                    enteredTextView.setTextColor(mPickedColor);
                    // Copies the alignment chosen with the gravity button, since only edittext
                    // tracks it.
                    enteredTextView.setGravity(edittext.getGravity());
                    // The new ImageView is never attached, so its measured height is 0 and
                    // loadBitmapFromView takes its measure-and-layout path.
                    ImageView iv = new ImageView(AddTextActivity.this);
                    enteredTextView.buildDrawingCache();
                    iv.setImageBitmap(enteredTextView.getDrawingCache());
                    textBitmap = loadBitmapFromView(iv);
                    // textBitmap is null when the rendered text has no visible pixels.
                    textBitmap = cropToContent(textBitmap);
                    // Disabled only after the cached bitmap has been drawn into textBitmap.
                    enteredTextView.setDrawingCacheEnabled(false);
                    inputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                    // Set before finish so the result is delivered; a blank entry such as "   "
                    // never reaches here.
                    setResult(RESULT_OK);
                    dialog.dismiss();
                    finish();
                } else {
                    Toast.makeText(AddTextActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                // Only a completed, uncanceled back key-up is consumed; other keys return false
                // and pass on to normal handling.
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dialog.cancel();
                    finish();
                    handled = true;
                }
                return handled;
            }
        });
        dialog.show();

        // Size is applied after show so the dialog window fills the screen in both dimensions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Static so the adapter's getView can read it.
     */
    private static int columnWidth = 80;

    /**
     * Rows come in order: pure hues every 20 degrees from 0 to 360, then tints at saturation 0.25,
     * 0.5 and 0.75, then shades at value 0.5 and 0.75, then grays rising from black in steps of
     * 0.1.
     */
    public static ArrayList HSVColors() {
        ArrayList result = new ArrayList();
        for (int i = 0; i <= 360; i += 20) {
            result.add(HSVColor(i, 1, 1));
        }
        for (int i = 0; i <= 360; i += 20) {
            result.add(HSVColor(i, 0.25f, 1));
            result.add(HSVColor(i, 0.5f, 1));
            result.add(HSVColor(i, 0.75f, 1));
        }
        for (int i = 0; i <= 360; i += 20) {
            result.add(HSVColor(i, 1, 0.5f));
            result.add(HSVColor(i, 1, 0.75f));
        }
        for (float i = 0; i <= 1f; i += 0.1f) {
            result.add(HSVColor(0, 0, i));
        }
        return result;
    }

    public static int HSVColor(float h, float s, float v) {
        // Alpha 255 makes every palette color opaque; h is in degrees, s and v are fractions.
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Picks between two paths by measured height: a view with height 0 is measured, laid out at
     * the origin and drawn; a measured view is drawn at its current size and bounds.
     */
    public static Bitmap loadBitmapFromView(View v) {

        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A view that measures to zero width or height makes createBitmap throw
            // IllegalArgumentException.
            drawingBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawingBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(drawingCanvas);
            return drawingBitmap;
        } else {
            drawingBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawingBitmap);
            // Lays the view out again at its own current bounds before drawing it.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(drawingCanvas);
            return drawingBitmap;
        }

    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all are transparent
    Bitmap cropToContent(Bitmap bmp) {

        // min starts at the size and max at -1, so with no visible pixel max stays below min and
        // the check below returns null.
        int minX = bmp.getWidth();
        int minY = bmp.getHeight();
        int maxX = -1;
        int maxY = -1;
        int i, j;
        // Reads every pixel with getPixel, so cost grows with width times height.
        for (j = 0; j < bmp.getHeight(); j++) {
            for (i = 0; i < bmp.getWidth(); i++) {
                int pixel = bmp.getPixel(i, j);
                // Shift binds tighter than the mask, so this is (pixel >> 24) & 0xff; the mask
                // removes the sign extension from the arithmetic shift.
                int alpha = pixel >> 24 & 0xff;
                if (alpha > 0) {
                    if (i < minX) minX = i;
                    if (i > maxX) maxX = i;
                    if (j < minY) minY = j;
                    if (j > maxY) maxY = j;
                }
            }
        }
        // Worked case: a 4x3 bitmap with opaque pixels only at (1,1) and (2,2) gives minX 1, maxX
        // 2, minY 1, maxY 2, so the crop is 2x2 starting at (1,1).
        if (maxX < minX || maxY < minY) return null;
        return Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    @Override
    public void onBackPressed() {

        // Reached only when the activity itself gets the back key; while the dialog is showing,
        // its key listener handles back.
        super.onBackPressed();
        finish();
    }
}
