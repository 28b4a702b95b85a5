/*
 * Opens a picture saved earlier, at the file path in Global.url, and offers Share and Done. The
 * same path feeds both the preview and the share, so Global.url must be set before this activity
 * starts. Done simply finishes, returning to the list that opened it.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.global.Global;

/**
 * Shows the saved picture at Global.url and shares it; Done goes back to My Creation.
 */
public class MycreationtoShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        try {
            // When the file cannot be read, the stack trace is printed and the preview stays
            // empty, but the buttons still work.
            InputStream inputStream = new FileInputStream(Global.url);
            ((ImageView) findViewById(R.id.iv_final)).setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the file at Global.url as it is when tapped, through the same helper as
                // ShareActivity.
                ShareActivity.shareImage(MycreationtoShareActivity.this, Global.url);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
