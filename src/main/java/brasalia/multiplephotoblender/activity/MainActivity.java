/*
 * Sends the user to a gallery picker, decodes the picked image into the static editBitmap and
 * starts ImageEditingActivity for a result. Both steps come back through onActivityResult, and the
 * request code tells them apart. RESULT_OK from the editor ends this activity too. A cancelled
 * pick, a cancelled edit or an image that cannot be decoded leaves the user here, where the pick
 * button tries again.
 */
package brasalia.multiplephotoblender.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;

import brasalia.multiplephotoblender.R;

/**
 * The editing start: picks a photo from the gallery, decodes it into editBitmap and opens
 * ImageEditingActivity. It finishes once the editor reports RESULT_OK (the picture was saved and
 * the share screen closed); otherwise its button picks another photo.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The picture ImageEditingActivity edits.
     */
    public static Bitmap editBitmap;
    /**
     * The request codes that onActivityResult uses to tell the gallery reply from the editor
     * reply.
     */
    private static final int REQ_PICK = 1;
    private static final int REQ_EDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        // The picker opens by itself only on the first creation. After a recreation, such as a
        // rotation, the picker is not launched a second time.
        if (savedInstanceState == null) {
            pickPhoto();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQ_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No gallery found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or leaving the editor without RESULT_OK, lands here and leaves the
        // activity open on its pick button.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The editor returns RESULT_OK only once its share screen has closed with Done, so the
        // flow is over and this screen goes too.
        if (requestCode == REQ_EDIT) {
            finish();
        } else if (requestCode == REQ_PICK && data != null && data.getData() != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null when the data is not a decodable image, and the null
                // check below handles that case the same way as a thrown exception.
                editBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                editBitmap = null;
            }
            if (editBitmap == null) {
                Toast.makeText(this, "Could not open this photo.", Toast.LENGTH_SHORT).show();
            } else {
                // The bitmap is handed over through the static field, not through the intent, so
                // the editor must be started only after it is set.
                startActivityForResult(new Intent(this, ImageEditingActivity.class), REQ_EDIT);
            }
        }
    }
}
