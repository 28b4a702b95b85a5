/*
 * Gallery of images saved by the app. onCreate scans the folder named by Global.Edit_Folder_name
 * under the external storage root and keeps files larger than 1024 bytes whose paths contain .jpg,
 * .png or .jpeg. It sorts them and shows them in a two-column grid through MycreationAdapter. The
 * adapter reports taps back by position into the static imagePaths list. A tap stores the path in
 * Global.url and opens MycreationtoShareActivity, share sends the file through a chooser, and
 * delete asks for confirmation before removing both the file and its entry.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.adapter.MycreationAdapter;
import brasalia.multiplephotoblender.splashexit.global.Global;

public class MyCreationActivity extends AppCompatActivity implements MycreationAdapter.OnGalleryItemClick {
    private LinearLayout adView;
    ImageView backButton;
    private LinearLayout nativeAdContainer;
    RecyclerView creationRecyclerView;
    public static Uri pos;
    MycreationAdapter adapter;
    /**
     * Static, and cleared on every onCreate, so opening another instance resets the list an
     * earlier one is showing.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_creation);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without this clear, a second visit would append every path again.
        imagePaths.clear();
        File sdDir = Environment.getExternalStorageDirectory();
        final String folderPath = sdDir.getAbsolutePath() + "/" + Global.Edit_Folder_name;
        File myFile = new File(folderPath);
        listAllImages(myFile);

        creationRecyclerView = findViewById(R.id.rv_mycreation);
        creationRecyclerView.setHasFixedSize(true);
        creationRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // listAllImages returns descending order, and this sort puts the paths back in ascending
        // order. For example, [b.jpg, a.jpg, c.png] becomes [c, b, a] there and [a, b, c] here.
        Collections.sort(imagePaths);
        adapter = new MycreationAdapter(this, this, imagePaths);
        creationRecyclerView.setAdapter(adapter);

    }

    private void listAllImages(File myFile) {
        File[] listFile = myFile.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, which leaves
        // the grid empty.
        if (listFile != null) {
            // The loop direction does not matter, because the list is sorted afterwards.
            for (int i = listFile.length - 1; i >= 0; i--) {
                final String s = listFile[i].toString();
                File file = new File(s);
                Log.d("" + file.length(), "" + file.length());
                // Files of 1024 bytes or less are skipped and stay on disk.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // Matches the extension anywhere in the path and is case-sensitive.
                    // "x.jpg.txt" is kept, but "x.JPG" is not.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        imagePaths.add(s);
                    }
                }
                System.out.println(s);
            }
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void OnGalleryImageItemClick(int position) {
        // Parsing a plain path gives a Uri whose string form is that same path, so Global.url
        // receives the file path.
        Uri uri = Uri.parse(imagePaths.get(position));
        Global.url = String.valueOf(uri);
        startActivity(new Intent(MyCreationActivity.this, MycreationtoShareActivity.class));
    }

    @Override
    public void OnGalleryShareItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, Global.Edit_Folder_name + " Create By :" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(imagePaths.get(position))));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    @Override
    public void OnGalleryDeleteItemClick(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The position was captured when the dialog was built. The deletion is confirmed
                // inside the click listener.
                File file = new File(imagePaths.get(position));
                if (file.exists()) {
                    // A file that cannot be removed stays in the grid.
                    if (!file.delete()) {
                        Toast.makeText(MyCreationActivity.this, "Image not deleted", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Also reached when the file no longer exists, so stale entries are dropped from
                // the list too.
                imagePaths.remove(position);
                adapter.notifyDataSetChanged();

                // The grid is already empty at this point; the toast only tells the user why.
                if (imagePaths.size() == 0) {
                    Toast.makeText(MyCreationActivity.this, "No Image Found..",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }
}
