/*
 * Lets the user pick a gallery image, shows it with Glide and at once starts an AddImageStorge
 * task for the resolved file path, keeping the file's name. The Save button hides the keyboard and
 * starts a GetImageStorge task with that kept name. The public addDataStorage starts an
 * AddDataStorge task with the two name fields and an image URL passed in. The View button opens
 * EmployeeListActivity. The path helpers turn a result Intent into a file path, falling back to a
 * fixed profile.png in the app's external files folder when the Intent carries no URI.
 */
package com.cloud.fotodust.extraDemoFile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.extraDemoFile.azureStorage.addStorageData.AddDataStorge;
import com.cloud.fotodust.extraDemoFile.azureStorage.addStorageData.AddImageStorge;
import com.cloud.fotodust.extraDemoFile.azureStorage.getStorageData.GetImageStorge;
import com.cloud.fotodust.ui.ImageFilePath;
import com.cloud.fotodust.ui.Utility;

import java.io.File;

public class AddDataActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "AddDataActivity";

    /**
     * Request code for the gallery chooser; onActivityResult handles only this code, and a cancel
     * with it keeps the screen open instead of going back.
     */
    private static final int REQUEST_CODE_PICK_GALLERY = 1;

    private EditText txt_first_name, txt_last_name;
    private Button btnSave, btnview, btnPickImage;
    private ImageView img_album;

    private Uri mImageUri;
    /**
     * Stays null until a pick resolves to a path, so pressing Save before any pick passes null to
     * GetImageStorge.
     */
    private String strFileName;
    /**
     * Overwritten on every successful pick with whatever ImageFilePath.getPath returns, null
     * included.
     */
    private String mImagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_data);
        init();
        // Listeners are set after init because init assigns the buttons; in the other order these
        // calls would hit null fields.
        setListner();
    }


    private void setListner() {
        btnSave.setOnClickListener(this);
        btnview.setOnClickListener(this);
        btnPickImage.setOnClickListener(this);
    }


    private void init() {
        txt_first_name = findViewById(R.id.txt_first_name);
        txt_last_name = findViewById(R.id.txt_last_name);
        btnSave = findViewById(R.id.btnSave);
        btnview = findViewById(R.id.btnview);
        btnPickImage = findViewById(R.id.btnPickImage);

        img_album = findViewById(R.id.img_album);
        hideKeyboardFrom(this, btnSave);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPickImage:

                // The gallery opens only when both storage checks return true; otherwise the tap
                // does nothing here.
                boolean isRead = Utility.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean isWrite = Utility.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isRead && isWrite) {
                    galleryIntent();
                }

                break;
            case R.id.btnSave:
                 // Uses the file name from the last pick, not the text fields; the names are read
                 // only in addDataStorage.
                 getImageStorage(strFileName);
                break;
            case R.id.btnview:
                startActivity(new Intent(this, EmployeeListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the name fields at call time, so it sends whatever text they hold at that moment,
     * together with the given image URL.
     */
    public void addDataStorage(String imageUrl) {
        new AddDataStorge(this, txt_first_name.getText().toString(), txt_last_name.getText().toString(), imageUrl).execute();
    }

    private void addImageStorage() {
        new AddImageStorge(this, mImagePath).execute();
    }

    private void getImageStorage(String imageName) {
        hideKeyboardFrom(this, btnSave);
        new GetImageStorge(this, imageName).execute();
    }


    private void galleryIntent() {
        //Gallery Intent to choose image from mobile gallery
        Intent intentGallery = new Intent();
        intentGallery.setType("image/*");
        intentGallery.setAction(Intent.ACTION_GET_CONTENT);
        intentGallery.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser's result comes back to onActivityResult under request code 1.
        startActivityForResult(Intent.createChooser(intentGallery, "Select File"), REQUEST_CODE_PICK_GALLERY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for any request code other than the gallery pick leaves this screen
        // through onBackPressed.
        if (resultCode == RESULT_CANCELED && requestCode != REQUEST_CODE_PICK_GALLERY) {
            onBackPressed();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_GALLERY:
                    // Turns the content URI into a file path; a null result skips the preview, the
                    // file name and the upload.
                    mImagePath = ImageFilePath.getPath(this, data.getData());

                    if (mImagePath != null) {
                        Log.e("image", mImagePath);
                        mImageUri = data.getData();

                        // Keeps only the last path segment, so /storage/emulated/0/DCIM/a.jpg
                        // gives a.jpg, the name Save later sends.
                        strFileName = new File(mImagePath).getName();

                        Glide.with(this)
                                .load(data.getData())
                                .into(img_album);

                        // Runs last so that mImagePath already holds the path that addImageStorage
                        // uploads.
                        addImageStorage();
                    }
                    break;
            }
        }
    }

    public String getImageFilePath(Intent data) {
        return getImageFromFilePath(data);
    }

    private String getImageFromFilePath(Intent data) {
        // A null Intent or one without a URI is treated as a camera capture, so the path comes
        // from the fixed output file instead of a MediaStore query.
        boolean isCamera = data == null || data.getData() == null;
        if (isCamera)
            return getCaptureImageOutputUri().getPath();
        else
            return getPathFromURI(this, data.getData());
    }

    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        // getExternalFilesDir returns null when shared storage is unavailable, and then this
        // method returns null too.
        File externalFilesDir = getExternalFilesDir("");
        if (externalFilesDir != null) {
            outputFileUri = Uri.fromFile(new File(externalFilesDir.getAbsolutePath(), "profile.png"));
        }
        return outputFileUri;
    }

    private String getPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Only the MediaStore DATA column is requested; a null cursor, a missing column or an
            // empty result all throw and end in the catch below.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            // Any failure shows the exception text as a toast, logs it and returns an empty path;
            // the finally block still closes the cursor.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, "getRealPathFromURI Exception : " + e.toString());
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    // ============================================== KEY BOARD MANAGER ===============================================

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any view in the focused window can be
        // passed; flag 0 puts no condition on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
