/*
 * Shows the signed-in user's albums in a two-column grid that a search box can filter, plus a
 * bottom action bar for deleting and sharing selected albums. onCreate starts the load:
 * getAlbumList_API sends an encrypted request, the list API answers through responseListener, and
 * setAlbumAdapter sorts and binds the result. Selection lives in each AlbumList's selected and
 * enable flags, which the adapter, the counters and the delete and share actions all read, while
 * menuFlag tracks whether the bar is open. A delete or an onRestart reloads the list through the
 * same listener, and ShareData builds a text link for the selected album.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.adapter.homescreen.AlbumAdapter;
import com.cloud.fotodust.api.DeleteAlbumAPI;
import com.cloud.fotodust.api.GetAlbumLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class SeeAlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SeeAlbumActivity";
    /**
     * Static flag set by onRestart so the next reload skips the progress dialog; getAlbumList_API
     * clears it whenever it runs while online.
     */
    public static boolean onRestart = false;
    private Click click;
    private Activity activity = SeeAlbumActivity.this;
    /**
     * Static flag that is true while the bottom selection bar is open; the menu icon branches on
     * it, and cleanMoreTab and updateAdapter reset it.
     */
    public static boolean menuFlag = false;
    private ConstraintLayout cons_serach;
    private ConstraintLayout cons_album;
    private EditText txt_search;
    private ImageView search_back_icon;
    private ImageView menu_icon;
    private ImageView app_icon;
    private RecyclerView rev_photo_album;
    private TextView txt_more_count;
    /**
     * Replaced by the response list on each successful load; the adapter built in setAlbumAdapter
     * gets this same list object, so flag changes made here appear in the grid after
     * notifyDataSetChanged.
     */
    private ArrayList<AlbumList> albumListArrayList = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    private TextView txt_no_data;
    /**
     * Holds the result of the most recent getAlbumSelectedCount call; countAllImage and the share
     * branch read it without recounting.
     */
    private int albumCount = 0;
    private View view, more_item;
    private ImageView img_bottom_cancel, img_album, img_share, img_camera, img_download;
    private ImageView img_no_album;
    private ImageView img_delete;
    private GridLayoutManager gridLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_album);
        // init must run before setListner, because the listeners attach to views that init looks
        // up; the click callback must also exist before a list response creates the adapter.
        init();
        setListner();
        getAlbumList_API();
    }

    private void setListner() {
        search_back_icon.setOnClickListener(this);
        menu_icon.setOnClickListener(this);
        img_bottom_cancel.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_album.setOnClickListener(this);
        // Each edit is passed to the adapter's filter; before the first load the adapter is null,
        // so typing has no effect.
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (albumAdapter != null) {
                    albumAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Callback handed to every AlbumAdapter; the first switch maps the tag to an action index,
        // with equals confirming the exact tag, and any other tag leaves action at -1 so nothing
        // happens.
        click = (code, data, tag) -> {
            int action = -1;
            switch (tag.hashCode()) {
                case -846216499:
                    if (tag.equals("album_show")) {
                        action = 0;
                    }
                    break;
            }
            switch (action) {
                case 0:
                    // Open the album for editing
                    AlbumList albumList = (AlbumList) data;
                    // Opens CreateAlbumActivity in update mode with the tapped album, using
                    // request code 501; on return, onActivityResult clears the search and
                    // onRestart reloads the list.
                    Intent i = new Intent(activity, CreateAlbumActivity.class);
                    i.putExtra("Update", "update");
                    i.putExtra("groupDetails", albumList);
                    startActivityForResult(i, 501);
                    AnimUtils.activityenterAnim(activity);
                    break;
            }
        };
    }


    /**
     * Switches the shared header into search mode: the album title block is hidden, the search
     * block and back icon are shown, and the app and menu icons are made invisible; camera and
     * download are removed from the bottom bar.
     */
    public void init() {
        cons_serach = findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        menu_icon = findViewById(R.id.menu_icon);
        app_icon = findViewById(R.id.app_icon);
        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.VISIBLE);
        txt_search = findViewById(R.id.txt_search);
        search_back_icon = findViewById(R.id.search_back_icon);
        app_icon.setVisibility(View.INVISIBLE);
        search_back_icon.setVisibility(View.VISIBLE);
        txt_search.setHint(R.string.album_name);
        menu_icon.setVisibility(View.INVISIBLE);
        more_item = findViewById(R.id.more_item);
        txt_more_count = findViewById(R.id.txt_more_count);
        img_delete = findViewById(R.id.img_delete);
        img_bottom_cancel = findViewById(R.id.img_bottom_cancel);
        img_album = findViewById(R.id.img_album);
        img_share = findViewById(R.id.img_share);
        img_camera = findViewById(R.id.img_camera);
        img_download = findViewById(R.id.img_download);
        view = findViewById(R.id.view);
        img_camera.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);

        rev_photo_album = findViewById(R.id.rev_photo_album);
        txt_no_data = findViewById(R.id.txt_no_data);
        // Two columns, vertical scrolling, not reversed.
        gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        rev_photo_album.setLayoutManager(gridLayoutManager);
    }

    private void getAlbumList_API() {
        if (Utils.isOnline(activity)) {
            // A reload triggered by onRestart runs without the progress dialog, so returning to
            // the screen does not flash a spinner.
            if (!onRestart) {
                Utils.showProgress(activity);
            }
            onRestart = false;
            JSONObject response = new JSONObject();
            JSONObject request = new JSONObject();

            try {
                // The payload is {"user_id": "<id>"}, with the id read from preferences (default
                // 0) and sent as a string; it is encrypted as bytes and wrapped under the "data"
                // key.
                response.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                request.put("data", EncryptDecrypt.encrypt(response.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetAlbumLstAPI(activity, request, responseListener).execute();
        } else {
            // Offline, no request is sent and the current list stays on screen.
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Serves both the list and the delete calls, dispatching on the type string that each API
     * passes back.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String type, int statusCode, Object response) {
            switch (type) {
                case "TAG_GET_ALBUM_LIST": {
                    if (statusCode == Config.API_SUCCESS) {
                        // On success the response object is the album list itself; this unchecked
                        // cast replaces the field.
                        albumListArrayList = (ArrayList<AlbumList>) response;
                        if (albumListArrayList != null && albumListArrayList.size() > 0) {
                            setAlbumAdapter();
                        } else {
                            // A null or empty list shows the no-data text in place of the grid.
                            txt_no_data.setVisibility(View.VISIBLE);
                            rev_photo_album.setVisibility(View.GONE);
                            Utils.hideProgress();
                        }
                    } else {
                        Utils.hideProgress();
                        // On failure the response object is passed to DialogToast as the message.
                        new DialogToast(activity, response).show();
                    }
                }
                break;
                case "TAG_DELETE_ALBUMS": {
                    if (statusCode == Config.API_SUCCESS) {
                        Utils.hideProgress();
                        // After a successful delete the list is fetched again so the grid matches
                        // the server.
                        getAlbumList_API();
                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, response).show();
                    }
                }
                break;

            }

        }
    };

    private void setAlbumAdapter() {
        if (albumListArrayList != null && albumListArrayList.size() > 0) {
            // Newest albums (by id, descending) first
            Collections.sort(albumListArrayList, (s1, s2) ->
                    Integer.compare(Integer.parseInt(s2.album_id), Integer.parseInt(s1.album_id)));
            txt_no_data.setVisibility(View.GONE);
            rev_photo_album.setVisibility(View.VISIBLE);
            // A new adapter is built on every load, bound to the freshly sorted list and the
            // shared click callback.
            albumAdapter = new AlbumAdapter(activity, albumListArrayList, click);
            rev_photo_album.setAdapter(albumAdapter);
            albumAdapter.notifyDataSetChanged();
            Utils.hideProgress();
        } else {
            Utils.hideProgress();
            txt_no_data.setVisibility(View.VISIBLE);
            rev_photo_album.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Behaves like the system back: hides the keyboard, clears any selection, returns
            // result 99 to the caller and finishes with the exit animation.
            case R.id.search_back_icon:
                Utils.hideKeyboard(activity);
                deleteAllData();
                setResult(99);
                finish();
                AnimUtils.activityexitAnim(activity);
                break;
            case R.id.img_bottom_cancel:
                deleteAllData();
                break;
            case R.id.img_delete:
                // Code 0 from the confirmation dialog is the confirm path; any other code leaves
                // the list untouched.
                Utils.alertDialog(activity, getResources().getString(R.string.home_screen_delete_item), new Click() {
                    @Override
                    public void onClick(int code, Object data, String type) {
                        if (code == 0) {
                            int album_id = 0;
                            int albumSelectedCount = getAlbumSelectedCount();
                            if (albumSelectedCount > 0) {
                                // Keeps the id of the last selected entry in list order; the
                                // toggle helpers deselect all other albums, so normally one entry
                                // matches.
                                for (int i = 0; i < albumListArrayList.size(); i++) {
                                    if (albumListArrayList.get(i).selected)
                                        album_id = Integer.valueOf(albumListArrayList.get(i).album_id);
                                }
                                deleteAlbumAPI(album_id);
                            }
                            // The reload is requested right after the delete call and the bar is
                            // closed; a successful delete response then triggers a second reload
                            // through the listener.
                            getAlbumList_API();
                            Utils.visibleInvisibleView(view, View.GONE);
                            Utils.enableDisableView(more_item, false);
                            Utils.visibleInvisibleView(more_item, View.GONE);
                            txt_more_count.setVisibility(View.GONE);
                            menuFlag = false;
                        }
                    }
                });
                break;
            case R.id.img_share:
                // Dialog codes: 0 opens ShowShareGroupList with the SHARE and share_sync flags,
                // attaching the whole list only when the last count was positive; -1 refreshes the
                // grid; 1 runs ShareData to share a link.
                Utils.setShareDialog(activity, getResources().getString(R.string.share), getResources().getString(R.string.first_message), getResources().getString(R.string.second_message), (code, data, type) -> {
                    if (code == 0) {
                        Intent iIntent = new Intent(activity, ShowShareGroupList.class);
                        iIntent.putExtra("SHARE", true);
                        iIntent.putExtra("share_sync", true);
                        if (albumCount > 0) {
                            iIntent.putExtra("share_image", albumListArrayList);
                        }
                        activity.startActivity(iIntent);
                        AnimUtils.activityenterAnim(activity);
                    } else if (code == -1) {
                        albumAdapter.notifyDataSetChanged();
                    } else if (code == 1) {
                        shareData(albumListArrayList);
                    }
                });
                break;
            // Toggles selection mode: if the bar is open it is cleared; otherwise the search is
            // emptied, which through the watcher resets the filter, and the bar is opened.
            case R.id.menu_icon:
                if (menuFlag) {
                    deleteAllData();
                } else {
                    txt_search.setText("");
                    callBottomTab();
                }
                break;
        }
    }


    /**
     * super is not called; the activity finishes itself with result 99 and the exit animation,
     * after clearing the selection.
     */
    @Override
    public void onBackPressed() {
        deleteAllData();
        setResult(99);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    /**
     * Matches albums by id string, flips the matching album's selected flag and clears every other
     * one, so at most one album stays selected: with A selected, tapping A leaves none selected
     * and tapping B leaves only B. It marks every album enabled and sets menuFlag even when the
     * list is empty.
     */
    private void setAlbumEnable(AlbumList groupDetails) {
        if (albumListArrayList != null && albumListArrayList.size() > 0) {
            for (int i = 0; i < albumListArrayList.size(); i++) {
                if (albumListArrayList.get(i).album_id.equals(groupDetails.album_id)) {
                    albumListArrayList.get(i).selected = !albumListArrayList.get(i).selected;
                } else {
                    albumListArrayList.get(i).selected = false;
                }
                albumListArrayList.get(i).enable = true;
            }
        }

        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
        menuFlag = true;
    }

    /**
     * With nothing selected, every flag is reset, the grid is refreshed and the bar is closed;
     * otherwise the bar is shown and enabled, the count text shows the number selected, and
     * img_album stays hidden.
     */
    private void updateAdapter() {
        int albumSelectedCount = getAlbumSelectedCount();
        if (albumSelectedCount == 0) {
            if (albumListArrayList != null && albumListArrayList.size() > 0) {
                for (int i = 0; i < albumListArrayList.size(); i++) {
                    albumListArrayList.get(i).selected = false;
                    albumListArrayList.get(i).enable = false;
                }
            }
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }

            Utils.visibleInvisibleView(view, View.GONE);
            Utils.enableDisableView(more_item, false);
            Utils.visibleInvisibleView(more_item, View.GONE);
            txt_more_count.setVisibility(View.GONE);
            menuFlag = false;
        } else {

            Utils.visibleInvisibleView(view, View.GONE);
            Utils.enableDisableView(more_item, true);
            Utils.visibleInvisibleView(more_item, View.VISIBLE);
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setText(String.valueOf(albumSelectedCount));
            if (albumSelectedCount == 0) {

                img_album.setVisibility(View.GONE);
            } else {

                img_album.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recounts the selected flags and stores the total in albumCount as a side effect; a null or
     * empty list gives 0.
     */
    private int getAlbumSelectedCount() {
        albumCount = 0;
        if (albumListArrayList != null && albumListArrayList.size() > 0) {
            for (int i = 0; i < albumListArrayList.size(); i++) {
                if (albumListArrayList.get(i).selected) {
                    albumCount++;
                }
            }
        }
        return albumCount;
    }


    /**
     * Same single-selection toggle as setAlbumEnable, but it leaves the enable flags and menuFlag
     * alone and refreshes the adapter only when the list is non-empty.
     */
    private void setAlbumSelected(AlbumList groupDetails) {
        if (albumListArrayList != null && albumListArrayList.size() > 0) {
            for (int i = 0; i < albumListArrayList.size(); i++) {
                if (albumListArrayList.get(i).album_id.equals(groupDetails.album_id)) {
                    albumListArrayList.get(i).selected = !albumListArrayList.get(i).selected;
                } else {
                    albumListArrayList.get(i).selected = false;
                }
            }
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Clears only the local selection state (nothing is sent to the server): every selected and
     * enable flag is reset, then the counter and the bar are updated.
     */
    public void deleteAllData() {
        for (int i = 0; i < albumListArrayList.size(); i++) {
            albumListArrayList.get(i).selected = false;
            albumListArrayList.get(i).enable = false;
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
        // countAllImage reads the stored albumCount, which is not recounted here, so it reflects
        // the last getAlbumSelectedCount call.
        countAllImage();
        cleanMoreTab();
    }

    private void countAllImage() {
        // A zero count closes the bar and blanks the text; any other value is shown in the count
        // badge.
        if (albumCount == 0) {
            cleanMoreTab();
            txt_more_count.setText("");
        } else {
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setText(String.valueOf(albumCount));
        }
    }

    /**
     * Hides the bar and its divider, disables its buttons and marks selection mode closed.
     */
    private void cleanMoreTab() {
        Utils.visibleInvisibleView(view, View.GONE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.enableDisableView(more_item, false);
        menuFlag = false;
    }

    /**
     * Shows the bar and divider with its buttons disabled, then enables every album so it can be
     * selected.
     */
    private void callBottomTab() {
        Utils.visibleInvisibleView(more_item, View.VISIBLE);
        Utils.visibleInvisibleView(view, View.VISIBLE);
        Utils.enableDisableView(more_item, false);
        for (int i = 0; i < albumListArrayList.size(); i++) {
            albumListArrayList.get(i).enable = true;
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
        menuFlag = true;
    }

    /********************************************************************************
     * Method Name :- deleteAlbumAPI
     * <p>
     * Description :- To call delete albums api.
     * </p>
     *******************************************************************************
     */
    private void deleteAlbumAPI(int album_id) {
        // The payload adds album_id as a number next to the user id string, and is encrypted the
        // same way as the list request; the reply arrives in the delete branch of
        // responseListener, which hides the progress dialog.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject response = new JSONObject();
            JSONObject request = new JSONObject();

            try {
                response.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                response.put("album_id", album_id);
                request.put("data", EncryptDecrypt.encrypt(response.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteAlbumAPI(activity, request, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Clearing the search before super runs the watcher with an empty string, so the full list
        // shows again after returning from the edit screen.
        txt_search.setText("");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The selection is cleared and the flag set before reloading, so the refreshed grid starts
        // unselected and without a progress dialog.
        deleteAllData();
        onRestart = true;
        getAlbumList_API();
    }

    private void shareData(ArrayList<AlbumList> albumListArrayList) {
        new ShareData(albumListArrayList).execute();
    }

    /**
     * Shares a deep link to the selected album as plain text.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareData extends AsyncTask<Void, Void, Void> {
        /**
         * The list passed in; album_id and name are filled in the background step and read in
         * onPostExecute on the main thread.
         */
        private ArrayList<AlbumList> albumListArrayList;
        private ArrayList<Uri> files = new ArrayList<>();
        private ArrayList<String> stringArrayList = new ArrayList<>();
        private int album_id = 0;
        private String name;

        public ShareData(ArrayList<AlbumList> albumListArrayList) {
            this.albumListArrayList = albumListArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Finds the last selected album in list order; with none selected, album_id stays
                // 0 and name stays null. The count call also updates albumCount.
                int albumSelectedCount = getAlbumSelectedCount();
                if (albumSelectedCount > 0) {
                    for (int i = 0; i < albumListArrayList.size(); i++) {
                        if (albumListArrayList.get(i).selected) {
                            album_id = Integer.valueOf(albumListArrayList.get(i).album_id);
                            name = albumListArrayList.get(i).name;
                        }
                    }
                }
            } catch (Exception e) {
                // A failed integer parse of an album id is caught here, leaving whatever values
                // were set before it.
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String album_id_Str = String.valueOf(album_id);
            // Builds the deep link from the album id and the URL-encoded name, so a name like "My
            // Trip" becomes "My%20Trip" in the query.
            String link_add = "https://albums.example/webadmin/deeplink.php?album_id=" + album_id_Str + "&album_name=" + Uri.encode(name);
            Utils.hideProgress();
            // A plain-text ACTION_SEND with a subject and the link as body, wrapped in a chooser;
            // FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own document task.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Fotodust album");
            emailIntent.putExtra(Intent.EXTRA_TEXT, link_add);
            startActivity(Intent.createChooser(emailIntent, "Share"));
            // The finished link is written to the log at error level under this activity's tag.
            Log.e(TAG, link_add);
        }
    }
}
