/*
 * The home screen with two buttons, each starting another activity while this one stays in the
 * back stack.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.activity.MainActivity;

/**
 * The editor's home: Start opens the editing start, My Creation the saved pictures.
 */
public class SecondActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begins a new edit, which opens the gallery picker at once.
                startActivity(new Intent(SecondActivity.this, MainActivity.class));
            }
        });
        findViewById(R.id.btn_mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of saved pictures.
                startActivity(new Intent(SecondActivity.this, MyCreationActivity.class));
            }
        });
    }
}
