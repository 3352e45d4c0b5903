/*
 * Opens an album from a deep link. The link's URI is split into an album id and a name, the name
 * is shown read-only, and the id is sent with the user id as an encrypted JSON request through
 * AlbumDetailsAPI. The reply arrives in responseListener, which removes duplicate images and hands
 * them to bindImageData for a two-column grid. Tapping an image opens ShowPostImageSliderActivity
 * with the list. Leaving by the cancel icon or by back always goes through backPreseed to
 * HomeScreenActivity.
 */
package com.cloud.fotodust.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.group.ShowPostImageSliderActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.SelectedImageForAlbumAdapter;
import com.cloud.fotodust.api.AlbumDetailsAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class DeeplinkAlbumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_album, img_share, img_camera, menu_icon, img_cancel, img_download, img_delete, img_bottom_cancel;
    private ConstraintLayout cons_serach, cons_album;
    private TextView txt_save, txt_new_album, txt_more_count;
    private EditText edt_album_name;
    private LinearLayout cons_select_photo;
    private RecyclerView rv_image_list;
    private Activity activity = DeeplinkAlbumActivity.this;
    private static final String TAG = DeeplinkAlbumActivity.class.getSimpleName();
    public static boolean menuFlag = false;
    private View more_item;
    private String album_id = "", album_name = "";
    /**
     * Public and static, so it outlives this instance. Each album response reassigns it, and
     * backPreseed clears it.
     */
    public static ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
    /**
     * After bindImageData this is the same list object as monthViewModelArrayList, and it is the
     * list the click handler sends to the slider.
     */
    ArrayList<MonthViewModel> tempArray = new ArrayList<>();
    public static SelectedImageForAlbumAdapter selectedImageForAlbumAdapter;
    int requestCode_status = 110;
    String task_name = "";
    private String blob_url = "";
    private String existing = "0";
    private View view;
    private UploadImageDao uploadImageDao;
    private ArrayList<MonthViewModel> syncArrayList = new ArrayList<>();
    private ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>();
    private boolean onActivity = false;
    private AlbumList albumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_album);
        // init must run before getBundle, because getBundle writes into edt_album_name and starts
        // the request.
        init();
        getBundle();
        setlistner();
    }

    private void init() {
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_new_album.setVisibility(View.INVISIBLE);
        cons_serach = findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        txt_save = findViewById(R.id.txt_save);
        img_cancel = findViewById(R.id.img_cancel);
        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        txt_save.setVisibility(View.GONE);
        edt_album_name = findViewById(R.id.edt_album_name);
        // The album name is display-only here, since it comes from the link.
        edt_album_name.setEnabled(false);
        rv_image_list = findViewById(R.id.rv_image_list);
        rv_image_list.setLayoutManager(new GridLayoutManager(activity, 2));
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();

    }

    private void setlistner() {
        img_cancel.setOnClickListener(this);
    }


    private void getBundle() {
        Intent intent = getIntent();

        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();

            if (action != null)
                Utils.setLog("getDeepLinkAction", action);

            if (data != null) {
                Utils.setLog("getDeepLinkData", data.toString());

                // deep link carries "album id" and "album name" as '&'-separated key=value pairs
                StringTokenizer strTok = new StringTokenizer(data.toString(), "&");
                // For a link ending in ?album_id=42&album_name=My%20Trip, the first token is
                // everything up to the '&' and the second is album_name=My%20Trip. A link with no
                // '&' leaves the name empty.
                String albumId = strTok.nextToken();
                String albumName = strTok.hasMoreTokens() ? strTok.nextToken() : "";

                // Each token is passed to Utils.splitString with '=' to take the value of its
                // key=value pair.
                String album = Utils.splitString(albumId, "=");
                // A name token such as album_name= or one with no '=' gives an empty name without
                // calling splitString.
                String name = albumName.endsWith("=") || !albumName.contains("=") ? "" : Utils.splitString(albumName, "=");
                album_id = album;
                Utils.setLog("album", album + name);
                // Uri.decode turns percent escapes back into characters, so My%20Trip shows as My
                // Trip.
                edt_album_name.setText(Uri.decode(name));
                // album_id keeps this same value for the slider intent.
                getAlbumDetails(album);

            }

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_cancel) {
            backPreseed();
        }

    }

    @Override
    public void onBackPressed() {
        backPreseed();
    }

    /**
     * Clears the shared static list first. FLAG_ACTIVITY_CLEAR_TOP with NEW_TASK then reuses an
     * existing HomeScreenActivity and removes the screens above it before this one finishes.
     */
    private void backPreseed() {
        monthViewModelArrayList.clear();
        Intent intent = new Intent(activity, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String methodName, int api_response_code, Object Response) {
            // Hides the progress indicator on every callback, before the method name is checked.
            Utils.hideProgress();
            if (methodName.equals("TAG_ALBUM_DETAILS")) {
                if (api_response_code == Config.API_SUCCESS) {
                    // The response is cast unchecked, so on success it must be an ArrayList of
                    // MonthViewModel.
                    monthViewModelArrayList = (ArrayList<MonthViewModel>) Response;
                    if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                        tempArray = monthViewModelArrayList;
                        // distinct() keeps the first of any equal items by MonthViewModel.equals,
                        // keeps their order and builds a new list. monthViewModelArrayList
                        // therefore still holds the raw response until bindImageData replaces it.
                        tempArray = (ArrayList<MonthViewModel>) tempArray.stream().distinct().collect(Collectors.toList());
                        bindImageData(tempArray);
                    } else {
                        rv_image_list.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the response object itself is given to DialogToast as the
                    // message.
                    DialogToast dialogToast = new DialogToast(activity, Response);
                    dialogToast.show();
                }
            }
        }
    };

    private void getAlbumDetails(String albumid) {
        // When offline, only a toast is shown and no request is made.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject params = new JSONObject();
            JSONObject encrypt = new JSONObject();
            try {
                // user_id comes from preferences, defaults to 0 when unset, and is sent as a
                // string.
                params.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                params.put("album_id", albumid);
                // The JSON text is encrypted and sent under a single data key. An exception here
                // is only printed, and the request below still runs.
                encrypt.put("data", EncryptDecrypt.encrypt(params.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlbumDetailsAPI albumDetailsAPI = new AlbumDetailsAPI(activity, encrypt, responseListener);
            albumDetailsAPI.execute();
        } else {
            DialogToast dialogToast = new DialogToast(activity, getResources().getString(R.string.internet_connection_problem));
            dialogToast.show();
        }
    }

    private void bindImageData(ArrayList<MonthViewModel> tempArray) {
        monthViewModelArrayList = tempArray;
        // Sorts in place by image_id, ascending. The field, the parameter and the field tempArray
        // are all the same list here, so the adapter and the click handler both see the sorted
        // order.
        Collections.sort(monthViewModelArrayList, (obj1, obj2) -> Long.compare(obj1.image_id, obj2.image_id));
        rv_image_list.setVisibility(View.VISIBLE);
        selectedImageForAlbumAdapter = new SelectedImageForAlbumAdapter(activity, tempArray, click);
        rv_image_list.setAdapter(selectedImageForAlbumAdapter);

    }


    /**
     * Only the show_album tag is handled; any other tag does nothing.
     */
    private Click click = (int position, Object object, String Tag) -> {
        MonthViewModel monthViewModel = (MonthViewModel) object;
        switch (Tag) {
            case "show_album": {
                ArrayList<MonthViewModel> list = tempArray;
                Intent intent = new Intent(activity, ShowPostImageSliderActivity.class);
                intent.putExtra("deeplink", true);
                // The list goes as a Serializable extra, so its items must be serializable. The
                // slider also gets the tapped position, the album id and deeplink true, and it is
                // started for a result with request code 509.
                intent.putExtra("album_list", list);
                intent.putExtra("position_album", position);
                intent.putExtra("album_id", album_id);
                startActivityForResult(intent, 509);
                AnimUtils.activityenterAnim(activity);
            }
            break;
        }
    };
}
