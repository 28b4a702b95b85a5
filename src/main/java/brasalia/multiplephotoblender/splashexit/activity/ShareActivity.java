/*
 * Shows the editor's result from the static ImageEditingActivity.finalBitmap and shares the file
 * at ImageEditingActivity.urlForShareImage. Both must be set before this activity starts. Done
 * sets RESULT_OK, which the editor reads as the signal to close. shareImage is also used by
 * MycreationtoShareActivity.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.activity.ImageEditingActivity;

/**
 * Shows the picture the editor just saved and shares its file. Done returns RESULT_OK, which
 * closes the editor.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_final)).setImageBitmap(ImageEditingActivity.finalBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareActivity.this, ImageEditingActivity.urlForShareImage);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back instead of Done leaves the result as RESULT_CANCELED, so the editor stays
                // open.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Sends the picture at path with ACTION_SEND through the chooser.
     */
    static void shareImage(AppCompatActivity activity, String path) {
        // Builds a file Uri from the path and lets the chooser list every app that accepts an
        // image. The file itself is not read or checked here.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "Share Image using"));
    }
}
