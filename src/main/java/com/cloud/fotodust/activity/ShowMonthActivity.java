/*
 * Shows the photos of one month, chosen by the year and month extras, in a two-column staggered
 * grid. The grid is built from the local upload table, grows when the user pulls at the bottom,
 * and narrows by the search text. A long press or the menu icon starts selection mode. That mode
 * refills the grid with this month's rows of status "2", asks the server for its image ids, and
 * lets up to 20 items be deleted, shared or put into albums. Deletion sends server-known ids to
 * the delete API first, then removes blobs from the Azure storage container and their rows in a
 * background task that reloads. monthViewModelArrayList backs the adapter, while menuFlag,
 * syncDataFound, onActivity and isMonthAvailable decide what back press, resume and activity
 * results do.
 */
package com.cloud.fotodust.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.createAlbum.ShowCreateAlbumList;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.homescreen.ShowMonthAdapter;
import com.cloud.fotodust.api.DeleteImagesAPI;
import com.cloud.fotodust.api.GetImagesAPI;
import com.cloud.fotodust.api.GetImagesIdAPI;
import com.cloud.fotodust.backend.ResponseListener;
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
import com.esafirm.imagepicker.features.ImagePicker;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMonthActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShowMonthActivity";
    private Activity activity = ShowMonthActivity.this;
    private ImageView app_icon, menu_icon, img_bottom_cancel, img_delete, img_album;
    private ImageView img_camera, img_download, img_share;
    private RecyclerView rv_month_view;
    private ConstraintLayout cons_serach, cons_album;
    private TextView txt_search, txt_more_count;
    private ShowMonthAdapter showMonthAdapter;
    private String year = "", month = "", startDate = "", endDate = "";
    private SwipyRefreshLayout swipeToRefresh;
    /**
     * Static, so it is shared by every instance of this activity and outlives it. It is true while
     * selection mode is on: the search watcher then filters the adapter instead of reloading,
     * bottom paging is ignored, and the menu icon's next tap leaves selection.
     */
    public static boolean menuFlag = false;
    private Typeface typeface_bold, typeface_regular;
    /**
     * Only countImage changes this; countAllImage counts into a local variable of the same name.
     */
    private int count = 0;
    /**
     * The image_id of the item last toggled by a single click. countAllImage unselects that item
     * when the selection passes 20.
     */
    private int imagid = 0;
    private TextView txt_no_sync;
    private View more_item, view;
    /**
     * Backing list of the grid adapter. Loads clear it and refill it in place, so an existing
     * adapter only needs notifyDataSetChanged. The TAG_GET_IMAGES response is the one place that
     * swaps in a new list object.
     */
    private ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
    /**
     * Rows behind the current grid, set by getMonthFromDatabase and trimmed by removeFileNotExist.
     * deleteItem reuses it to gather rows of server-known images, and its size there decides
     * whether the server delete call is made.
     */
    private List<UploadImage> uploadImageList = new ArrayList<>();
    /**
     * Rows matched for each selected item in deleteItem, by name and path or by blob URL when the
     * file is gone. It is emptied when the deletion task finishes.
     */
    private List<UploadImage> uploadImageArrayList;
    private UploadImageDao uploadImageDao;
    /**
     * Whole search result for the month, which pageFrom hands out 20 rows at a time.
     */
    private List<UploadImage> getAllList = new ArrayList<>();
    /**
     * Rows matched by display name for the selected items. This is the list the deletion task
     * removes from storage and from the database, and that task clears it on its background
     * thread.
     */
    private List<UploadImage> selectList = new ArrayList<>();
    /**
     * When true, leaving selection or ending with nothing selected reloads the month from the
     * database; when false, those paths only clear the item flags. onCreate sets it, and so does
     * each TAG_GET_IMAGES outcome that falls back to the database.
     */
    private boolean syncDataFound = false;
    /**
     * Marks the first onResume after onCreate, which must not reload because onCreate has just
     * loaded.
     */
    private boolean firstVisit = false;
    /**
     * Set true by every getMonthFromDatabase call and false just before the image viewer opens.
     * onActivityResult runs before onResume, so after the viewer returns 2002 the result handler
     * reloads once. The following onResume then sees true and does not reload again.
     */
    private boolean onActivity = false;
    /**
     * Set when selection mode begins. While it is set, back press leaves selection and reloads
     * instead of closing the screen.
     */
    private boolean isMonthAvailable = false;
    /**
     * Image ids returned by the id request made when selection begins. deleteItem sends to the
     * server delete call only the selected ids found here.
     */
    private ArrayList<Integer> imageIdList = new ArrayList<>();
    /**
     * Number of distinct rows loaded so far, used as the offset for the next bottom-pull page. It
     * is reset to 0 whenever loading starts over.
     */
    private int lastSize = 0;
    /**
     * Collects rows across pages keyed by upload_id, so a later page merges with earlier ones
     * without duplicates. It is replaced by an empty map whenever loading starts over.
     */
    private HashMap<Integer, UploadImage> uploadImageHashMap = new HashMap<>();
    /**
     * Rows rebuilt from uploadImageHashMap on each load; uploadImageList is pointed at it before
     * sorting.
     */
    private ArrayList<UploadImage> arrayList = new ArrayList<>();

    /**
     * The steps run in this order: views first, then the year and month extras, which
     * getMonthFromDatabase parses to build its date range, then listeners, then the first load
     * from offset 0. firstVisit keeps the onResume that follows from loading again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_month);
        firstVisit = true;
        init();
        getBundle();
        setListner();
        // Set before the first load so that every later reset path reloads from the database
        // rather than only clearing flags.
        syncDataFound = true;
        getMonthFromDatabase(0, false);
    }

    /**
     * Back works in two steps. In selection mode it clears the search, resets paging state and
     * reloads the month from the database; otherwise it returns result code 1002 to the caller and
     * closes with the exit animation.
     */
    @Override
    public void onBackPressed() {
        Utils.visibleInvisibleView(view, View.GONE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.enableDisableView(more_item, false);
        menuFlag = false;
        if (isMonthAvailable) {
            isMonthAvailable = false;
            // menuFlag is already false here, so if this changes the text, the search watcher also
            // reloads before the explicit reload below.
            txt_search.setText("");
            txt_no_sync.setVisibility(View.GONE);
            rv_month_view.setVisibility(View.VISIBLE);
            txt_search.setText("");
            lastSize = 0;
            getAllList.clear();
            uploadImageHashMap = new HashMap<>();
            getMonthFromDatabase(0, false);
        } else {
            setResult(1002);
            finish();
            AnimUtils.activityexitAnim(activity);
        }
    }

    /**
     * removeFileNotExist runs on every resume, so rows with no blob URL whose local file has
     * vanished leave the grid and the database. The first resume only clears item flags, since
     * onCreate has just loaded. Later resumes hide the bottom bar and then either reload or just
     * clear the flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        removeFileNotExist();
        if (firstVisit) {
            firstVisit = false;
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                monthViewModelArrayList.get(i).isSelected = false;
                monthViewModelArrayList.get(i).isEnabled = false;
            }
        } else {
            Utils.visibleInvisibleView(more_item, View.GONE);
            Utils.visibleInvisibleView(view, View.GONE);
            menuFlag = false;
            if (syncDataFound) {
                // onActivity is true when a load has already run since the viewer was opened, for
                // example from onActivityResult, so the reload is skipped here.
                if (!onActivity) {
                    txt_search.setText("");
                    txt_no_sync.setVisibility(View.GONE);
                    rv_month_view.setVisibility(View.VISIBLE);
                    txt_search.setText("");
                    lastSize = 0;
                    getAllList.clear();
                    uploadImageHashMap = new HashMap<>();
                    getMonthFromDatabase(0, false);
                }
            } else {
                for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                    monthViewModelArrayList.get(i).isSelected = false;
                    monthViewModelArrayList.get(i).isEnabled = false;
                }
                if (showMonthAdapter != null) {
                    showMonthAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Leaves any selection when the screen comes back into view. The search is cleared before
     * menuFlag is reset, so if the text changes the watcher acts on the old menuFlag: it filters
     * the adapter if selection was on and reloads otherwise.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        txt_search.setText("");
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.visibleInvisibleView(view, View.GONE);
        menuFlag = false;
        for (int i = 0; i < monthViewModelArrayList.size(); i++) {
            monthViewModelArrayList.get(i).isSelected = false;
            monthViewModelArrayList.get(i).isEnabled = false;
        }
        if (showMonthAdapter != null) {
            showMonthAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The menu icon toggles selection mode. Leaving it clears every item's flags and hides
            // the bottom bar and the counter.
            case R.id.menu_icon:
                if (menuFlag) {
                    for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                        monthViewModelArrayList.get(i).isEnabled = false;
                        monthViewModelArrayList.get(i).isSelected = false;
                    }
                    if (showMonthAdapter != null) {
                        showMonthAdapter.notifyDataSetChanged();
                    }
                    Utils.visibleInvisibleView(this.view, View.GONE);
                    Utils.visibleInvisibleView(more_item, View.GONE);
                    Utils.enableDisableView(more_item, false);
                    txt_more_count.setVisibility(View.INVISIBLE);
                    txt_more_count.setText("");
                    menuFlag = false;
                } else {
                    // The search is cleared while menuFlag is still false, so a text change here
                    // reloads through the watcher before the list is replaced below.
                    // getSyncImagesAPI only starts an asynchronous request for imageIdList.
                    // getSyncMonthFromDatabase runs at once and refills the list with this month's
                    // rows of status "2", which the size check below sees.
                    txt_search.setText("");
                    txt_more_count.setTypeface(typeface_regular);
                    txt_more_count.setText(getString(R.string.select_photo));
                    isMonthAvailable = true;
                    getSyncImagesAPI();
                    getSyncMonthFromDatabase();
                    // With matching rows, selection starts with nothing selected: items are
                    // enabled and the bar is shown with its actions disabled. Without them the
                    // grid gives way to the no-sync message and menuFlag stays false, while
                    // isMonthAvailable stays set so back press reloads.
                    if (monthViewModelArrayList.size() > 0) {
                        new DialogToast(activity, getString(R.string.sync_photo_video));
                        Utils.visibleInvisibleView(more_item, View.VISIBLE);
                        Utils.visibleInvisibleView(this.view, View.VISIBLE);
                        Utils.enableDisableView(more_item, false);
                        menuFlag = true;
                        txt_no_sync.setVisibility(View.GONE);
                        rv_month_view.setVisibility(View.VISIBLE);
                        for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                            monthViewModelArrayList.get(i).isEnabled = true;
                        }
                        if (showMonthAdapter != null) {
                            showMonthAdapter.notifyDataSetChanged();
                        }
                    }else{
                        rv_month_view.setVisibility(View.GONE);
                        txt_no_sync.setVisibility(View.VISIBLE);
                        txt_no_sync.setText(R.string.no_sync1);
                    }
                }
                break;

            case R.id.app_icon:
                // Hides the bottom bar and then behaves exactly like back press.
                Utils.visibleInvisibleView(more_item, View.GONE);
                Utils.visibleInvisibleView(this.view, View.GONE);
                menuFlag = false;
                onBackPressed();
                break;

            case R.id.img_bottom_cancel:
                // Cancel hides the keyboard and leaves selection. The search is cleared while
                // menuFlag may still be true, so a text change there only filters; with
                // syncDataFound the month is then reloaded from offset 0.
                Utils.hideSoftKeyboard(this.view, activity);
                txt_search.setText("");
                Utils.visibleInvisibleView(more_item, View.GONE);
                Utils.visibleInvisibleView(this.view, View.GONE);
                menuFlag = false;
                if (syncDataFound) {
                    lastSize = 0;
                    getAllList.clear();
                    uploadImageHashMap = new HashMap<>();
                    getMonthFromDatabase(0, false);
                } else {
                    for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                        monthViewModelArrayList.get(i).isSelected = false;
                        monthViewModelArrayList.get(i).isEnabled = false;
                    }
                    if (showMonthAdapter != null) {
                        showMonthAdapter.notifyDataSetChanged();
                    }
                    countAllImage();
                }
                break;

            case R.id.img_delete:
                // Asks for confirmation; which == 0 starts the deletion.
                Utils.alertDialog(activity, getResources().getString(R.string.home), new Click() {
                    @Override
                    public void onClick(int which, Object data, String action) {
                        if (which == 0) {
                            deleteItem();
                        }
                    }
                });
                break;

            case R.id.img_share:
                // A snapshot of the selected items, captured by the dialog callback below; this
                // local shadows the arrayList field.
                ArrayList<MonthViewModel> arrayList = new ArrayList<>();
                arrayList.clear();
                for (MonthViewModel mvm : monthViewModelArrayList) {
                    if (mvm.isSelected) {
                        arrayList.add(mvm);
                    }
                }
                Utils.setShareDialog(activity, getResources().getString(R.string.share), getResources().getString(R.string.first_message), getResources().getString(R.string.second_message), new Click() {
                    @Override
                    public void onClick(int which, Object data, String action) {
                        // which 0 opens group sharing with the selection, 1 shares through the
                        // system chooser, and -1 only refreshes the grid.
                        if (which == 0) {
                            final Intent intent = new Intent(activity, ShowShareGroupList.class);
                            intent.putExtra("SHARE", true);
                            intent.putExtra("month_image", arrayList);
                            intent.putExtra("from_show_month", true);
                            activity.startActivity(intent);
                            AnimUtils.activityenterAnim(activity);
                        } else if (which == -1) {
                            showMonthAdapter.notifyDataSetChanged();
                        } else if (which == 1) {
                            shareData(arrayList);
                        }
                    }
                });
                break;

            case R.id.img_camera:
                // Starts the image picker library in camera-only mode; init hides this button.
                ImagePicker.cameraOnly().start(activity);
                break;

            case R.id.img_album:
                // The selection is gathered when the dialog answers, not when it opens. which 0
                // adds it to an existing album and 1 creates a new album, which needs at least one
                // item. Both use request code 501, which onActivityResult passes to super; -1 only
                // refreshes the grid.
                Utils.singleSelectionDialog(activity, new Click() {
                    @Override
                    public void onClick(int which, Object data, String action) {
                        ArrayList<MonthViewModel> list = new ArrayList<>();
                        for (MonthViewModel mvm : monthViewModelArrayList) {
                            if (mvm.isSelected) {
                                list.add(mvm);
                            }
                        }
                        if (which == 0) {
                            Intent intent = new Intent(activity, ShowCreateAlbumList.class);
                            intent.putExtra("month_image", list);
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);
                        } else if (which == 1) {
                            if (list.size() > 0) {
                                Intent intent = new Intent(activity, CreateAlbumActivity.class);
                                intent.putExtra("month_image", list);
                                intent.putExtra("new_album", "1");
                                startActivityForResult(intent, 501);
                                AnimUtils.activityenterAnim(activity);
                            } else {
                                new DialogToast(activity, "Select atleast one image");
                            }
                        } else if (which == -1) {
                            showMonthAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Starts blob and row deletion in the background. It then drops the selected items from the
     * in-memory list and leaves selection mode; the reload from the database follows once the
     * deletion finishes.
     */
    private void deleteBlob() {
        txt_more_count.setText("");
        txt_search.setText("");
        // The task starts now and runs alongside the rest of this method. It reloads the month
        // from its onPostExecute, after the rows are gone.
        DeleteMonthSyncImage deleteMonthSyncImage = new DeleteMonthSyncImage(activity, selectList);
        deleteMonthSyncImage.execute();
        // Collects the image_id of each selected item.
        JSONArray jsonArray = new JSONArray();
        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
            for (int j = 0; j < monthViewModelArrayList.size(); j++) {
                if (monthViewModelArrayList.get(j).isSelected) {
                    jsonArray.put(monthViewModelArrayList.get(j).image_id);
                }
            }
            // Each id is searched for again after every removal, because removing an item shifts
            // the later indices. Example: ids [5, 7, 9] with 7 and 9 selected; 7 is found at index
            // 1 and removed, leaving [5, 9], then 9 is found at index 1 and removed, leaving [5].
            for (int k = 0; k < jsonArray.length(); k++) {
                int ss = 0;
                for (int y = 0; y < monthViewModelArrayList.size(); y++) {
                    try {
                        if (jsonArray.getInt(k) == monthViewModelArrayList.get(y).image_id) {
                            ss = y;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (monthViewModelArrayList.get(ss).isSelected)
                    monthViewModelArrayList.remove(ss);
            }
            // The remaining items lose their flags, since selection mode ends here.
            for (int s = 0; s < monthViewModelArrayList.size(); s++) {
                monthViewModelArrayList.get(s).isSelected = false;
                monthViewModelArrayList.get(s).isEnabled = false;
            }
            if (showMonthAdapter != null) {
                showMonthAdapter.notifyDataSetChanged();
            }
        }
        if (showMonthAdapter != null) {
            showMonthAdapter.notifyDataSetChanged();
        }
        Utils.visibleInvisibleView(view, View.GONE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.enableDisableView(more_item, false);
        txt_more_count.setVisibility(View.GONE);
        txt_more_count.setText("");
        menuFlag = false;
        // Dropping the adapter makes the next setData build a new one. lastSize and the map are
        // reset so the reload from the task starts at offset 0.
        showMonthAdapter = null;
        lastSize = 0;
        uploadImageHashMap = new HashMap<>();
    }

    /**
     * Request 2001 is the image viewer opened from single_image_click. Result 2002 clears the
     * search and paging state either way, and reloads unless a load has already run since the
     * viewer opened. Other results, including the album screens' 501, go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 2001 && resultCode == 2002) {
            txt_search.setText("");
            lastSize = 0;
            getAllList.clear();
            uploadImageHashMap = new HashMap<>();
            if (!onActivity) {
                getMonthFromDatabase(0, false);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the views and shows the search bar in place of the album bar, hiding the camera and
     * download buttons. It also sets a two-column vertical staggered grid, gets the upload DAO,
     * and wires the search watcher and the bottom pull.
     */
    private void init() {
        typeface_bold = ResourcesCompat.getFont(activity, R.font.roboto_bold);
        typeface_regular = ResourcesCompat.getFont(activity, R.font.roboto_regular);
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        app_icon = (ImageView) findViewById(R.id.app_icon);
        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.VISIBLE);
        txt_search = (TextView) findViewById(R.id.txt_search);
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_theme_icon));
        txt_search.setHint(R.string.search_gallary);
        more_item = findViewById(R.id.more_item);
        txt_more_count = (TextView) findViewById(R.id.txt_more_count);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_bottom_cancel = (ImageView) findViewById(R.id.img_bottom_cancel);
        img_album = (ImageView) findViewById(R.id.img_album);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_download = (ImageView) findViewById(R.id.img_download);
        view = findViewById(R.id.view);
        img_camera.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);
        img_album.setVisibility(View.VISIBLE);
        rv_month_view = (RecyclerView) findViewById(R.id.rv_month_view);
        rv_month_view.setNestedScrollingEnabled(false);
        txt_no_sync = (TextView) findViewById(R.id.txt_no_sync);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_month_view.setLayoutManager(staggeredGridLayoutManager);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In selection mode the text filters the adapter's current items. Outside it the
                // adapter is dropped and the month reloads from offset 0, with the text as the
                // database query.
                if (menuFlag) {
                    showMonthAdapter.getFilter().filter(s.toString());
                    if (showMonthAdapter != null) {
                        // Filter.filter works asynchronously, so the empty check waits 300 ms for
                        // results. It then shows the month_search message, or hides the message
                        // when the box is empty.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (showMonthAdapter.getItemCount() == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_no_sync.setVisibility(View.VISIBLE);
                                            if (txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                                                txt_no_sync.setVisibility(View.GONE);
                                            } else {
                                                txt_no_sync.setText(R.string.month_search);
                                            }
                                        }
                                    });
                                } else {
                                    txt_no_sync.setVisibility(View.GONE);
                                }
                            }
                        }, 300);
                    }
                } else {
                    // A null adapter makes setData build a new one for the reloaded list.
                    showMonthAdapter = null;
                    getMonthFromDatabase(0, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull at the bottom loads more. The next page starts at lastSize, and
                // paging=true keeps the rows already merged; the pull is ignored in selection
                // mode. Loading is synchronous, so the spinner is stopped right away.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (!menuFlag) {
                        getMonthFromDatabase(lastSize, true);
                    }
                    swipeToRefresh.setRefreshing(false);
                }
            }
        });
    }

    private void getBundle() {
        // Reads the year and month strings from the launching intent; a missing key leaves that
        // field empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("year")) {
                year = bundle.getString("year");
            }

            if (bundle.containsKey("month")) {
                month = bundle.getString("month");
            }
        }
    }

    private void setListner() {
        // Registers this activity as the click listener for the seven buttons handled in onClick;
        // img_download is not among them.
        menu_icon.setOnClickListener(this);
        app_icon.setOnClickListener(this);
        img_bottom_cancel.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_album.setOnClickListener(this);
    }

    /******************************************* GET IMAGES API ************************************************/

    private void getImagesAPI() {
        // Needs a connection, otherwise it only shows a toast. It sends the user id from
        // preferences, the year and the month's id from Utils.getMonthId as JSON encrypted under
        // the key "data". The reply reaches responseListener as TAG_GET_IMAGES with the progress
        // dialog still showing.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject object = new JSONObject();
            JSONObject encrypt = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("year", year);
                object.put("month", Utils.getMonthId(month));
                encrypt.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetImagesAPI(activity, encrypt, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /******************************************* DELETE ITEM API ************************************************/

    private void deleteItem() {
        // Gathers three row sets for each selected item. Rows with its display name go to
        // selectList, which the deletion task deletes. Rows by name and path, or by blob URL when
        // the file is gone, go to uploadImageArrayList. When its id is in imageIdList, the id goes
        // into the server request and its blob rows into uploadImageList.
        uploadImageList.clear();
        selectList.clear();
        JSONArray jsonArray = new JSONArray();
        uploadImageArrayList = new ArrayList<>();
        ArrayList<UploadImage> uploadImages = new ArrayList<>();
        for (MonthViewModel mvm : monthViewModelArrayList) {
            if (mvm.isSelected) {
                List<UploadImage> list1 = uploadImageDao.getImageByName(mvm.display_name);
                List<UploadImage> list;
                File file = new File(mvm.image_url);
                if (file.exists()) {
                    list = uploadImageDao.getImageByName(mvm.display_name, mvm.image_url);
                } else {
                    list = uploadImageDao.getListFromBlobURL(mvm.image_url, mvm.display_name);
                }
                uploadImageArrayList.addAll(list);
                selectList.addAll(list1);
                // imageIdList is filled by the reply to the id request sent when selection began.
                // If that reply has not arrived, no ids match and deletion goes straight to
                // deleteBlob.
                for (int i = 0; i < imageIdList.size(); i++) {
                    if (mvm.image_id == imageIdList.get(i)) {
                        jsonArray.put(mvm.image_id);
                        List<UploadImage> uploadImages1 = uploadImageDao.getListFromBlobURL(mvm.blob_url);
                        uploadImageList.addAll(uploadImages1);
                    }
                }
            }
        }
        // The static list held by HomeScreenActivity is emptied before either deletion path runs,
        // whatever its outcome.
        HomeScreenActivity.monthViewModelArrayList.clear();
        // Server-known images go through deleteImagesAPI first and reach deleteBlob only from its
        // success response. Otherwise deletion goes straight to deleteBlob.
        if (uploadImageList.size() > 0) {
            deleteImagesAPI(jsonArray);
        } else {
            deleteBlob();
        }
    }

    /**
     * Recounts the selection and updates the bottom bar. When more than 20 items are selected,
     * the one last tapped (imagid) is unselected again, with a toast.
     */
    private void countAllImage() {
        int count = 0;
        for (int pos = 0; pos < monthViewModelArrayList.size(); pos++) {
            if (monthViewModelArrayList.get(pos).isSelected) {
                count += 1;
            }
        }
        // Example: 21 items are selected, including the one with imagid 42. That item is
        // unselected and count drops to 20.
        if (count > 20) {
            for (int pos = 0; pos < monthViewModelArrayList.size(); pos++) {
                if (monthViewModelArrayList.get(pos).isSelected && monthViewModelArrayList.get(pos).image_id == imagid) {
                    monthViewModelArrayList.get(pos).isSelected = false;
                    count -= 1;
                }
            }
            new DialogToast(activity, "You can only select with up to 20 images").show();
        }
        if (showMonthAdapter != null) {
            showMonthAdapter.notifyDataSetChanged();
        }
        // Nothing is selected, so the bar is hidden and selection ends, reloading the month from
        // offset 0 when syncDataFound is set.
        if (count == 0) {
            Utils.visibleInvisibleView(view, View.GONE);
            Utils.visibleInvisibleView(more_item, View.GONE);
            Utils.enableDisableView(more_item, false);
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setText(getString(R.string.select_photo));
            txt_more_count.setTypeface(typeface_regular);
            if (syncDataFound) {
                lastSize = 0;
                getAllList.clear();
                menuFlag = false;
                uploadImageHashMap = new HashMap<>();
                getMonthFromDatabase(0, false);
            } else {
                for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                    monthViewModelArrayList.get(i).isSelected = false;
                    monthViewModelArrayList.get(i).isEnabled = false;
                }
                if (showMonthAdapter != null) {
                    showMonthAdapter.notifyDataSetChanged();
                }
                menuFlag = false;
                if (menuFlag) {
                    new DialogToast(activity, getString(R.string.sync_photo_video));
                }
                countAllImage();
            }
        } else {
            // Some items are selected, so the count shows in bold and the bar's actions are
            // enabled.
            Utils.visibleInvisibleView(view, View.GONE);
            Utils.enableDisableView(more_item, true);
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setTypeface(typeface_bold);
            txt_more_count.setText(String.valueOf(count));
        }
    }

    private void countImage(MonthViewModel mvm) {
        // Keeps a running total in the count field, adding one when mvm is selected and
        // subtracting one otherwise, then refreshes the grid.
        if (count == 0)
            count = 0;
        if (mvm.isSelected) {
            count += 1;
            if (showMonthAdapter != null) {
                showMonthAdapter.notifyDataSetChanged();
            }
        } else {
            count -= 1;
            mvm.isSelected = false;
            if (showMonthAdapter != null) {
                showMonthAdapter.notifyDataSetChanged();
            }
        }

    }


    private void deleteImagesAPI(JSONArray selectImage) {
        // Posts the user id and the JSON array of image ids, encrypted under "data". The
        // TAG_DELETE_IMAGES reply runs deleteBlob only on success, so when offline or on failure
        // nothing is deleted and the selection stays.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject object = new JSONObject();
            JSONObject encrypt = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("images", selectImage);
                encrypt.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteImagesAPI(activity, encrypt, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Handles the replies to all three requests by tag. The progress dialog is hidden first for
     * every reply.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String TAG, int status, Object data) {
            Utils.hideProgress();
            if (TAG.equals("TAG_GET_IMAGES")) {
                // On success the server's list replaces the backing list and gets a new adapter.
                // An empty or failed result falls back to the local database with syncDataFound
                // set.
                if (status == Config.API_SUCCESS) {
                    Log.e(ShowMonthActivity.TAG, data.toString());
                    monthViewModelArrayList.clear();
                    monthViewModelArrayList = (ArrayList<MonthViewModel>) data;
                    if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                        showMonthAdapter = new ShowMonthAdapter(activity, monthViewModelArrayList, click);
                        rv_month_view.setAdapter(showMonthAdapter);
                    } else {
                        syncDataFound = true;
                        syncDataFound = true;
                        getMonthFromDatabase(0, false);
                    }
                } else {
                    syncDataFound = true;
                    new DialogToast(activity, data).show();
                    monthViewModelArrayList.clear();
                    getMonthFromDatabase(0, false);
                }
            } else if (TAG.equals("TAG_DELETE_IMAGES")) {
                // Only success continues to deleteBlob; a failure shows the server's message.
                if (status == Config.API_SUCCESS) {
                    deleteBlob();
                } else {
                    new DialogToast(activity, data).show();
                }
            } else if (TAG.equals("TAG_GET_IMAGE_ID")) {
                Utils.hideProgress();
                // Replaces imageIdList with the server's ids, which deleteItem later matches
                // against the selection.
                if (status == Config.API_SUCCESS) {
                    Utils.setLog(ShowMonthActivity.TAG, data.toString());
                    imageIdList.clear();
                    imageIdList = (ArrayList<Integer>) data;
                } else {
                    Utils.hideProgress();
                }
            }
        }
    };

    /**
     * Deletes the given rows in the background. Each row's blob, named by its album_name, is
     * deleted from the user's container when it exists, and the row is then deleted from the
     * database.
     */
    public class DeleteMonthSyncImage extends AsyncTask<String, Void, Void> {

        private Context context;
        private CloudBlobClient blobClient = null;
        private String containerName = "";
        /**
         * Holds the reference passed in, which is the activity's selectList, and shadows the
         * activity's uploadImageList field.
         */
        private List<UploadImage> uploadImageList = new ArrayList<>();
        private UploadImageDao uploadImageDao;
        private static final String TAG = "DeleteSyncImage";
        /**
         * Set by a storage, key or URI exception, which ends the loop early; onPostExecute then
         * shows a toast.
         */
        private boolean deleteFailed = false;

        public DeleteMonthSyncImage(Context context, List<UploadImage> uploadImageList) {
            this.context = context;
            this.uploadImageList = uploadImageList;
            containerName = Pref.getValue(context, "CONTAINER_NAME", "");
            uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Void doInBackground(String... strings) {
            try {
                // When no container name is stored, a default is built from a fixed prefix and the
                // user id and then saved.
                if (containerName.equals("")) {
                    containerName = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                    Pref.setValue(context, "CONTAINER_NAME", containerName);
                }
                final String storageConnectionString = Config.storageConnectionString;
                // The account comes from the connection string in Config. createIfNotExists makes
                // the container on the service if it is absent, before any blob is looked up.
                CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
                blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer container = blobClient.getContainerReference(containerName);
                Pref.setValue(context, "CONTAINER_NAME", containerName);
                container.createIfNotExists();
                if (uploadImageList != null && uploadImageList.size() > 0) {
                    for (int i = 0; i < uploadImageList.size(); i++) {
                        // exists() and delete() each make a round trip to the service. The row is
                        // deleted after the blob, so a blob delete that throws leaves its row and
                        // all later rows in place.
                        CloudBlockBlob blob1 = container.getBlockBlobReference(uploadImageList.get(i).album_name);
                        if (blob1.exists()) {
                            blob1.delete();
                            Utils.setLog(TAG, "DELETE BLOB" + uploadImageDao.deleteData(uploadImageList.get(i).upload_id));
                        } else {
                            Utils.setLog(TAG, "DELETE BLOB" + uploadImageDao.deleteData(uploadImageList.get(i).upload_id));
                        }
                    }
                }
                // Reached only when no exception occurred; it clears selectList from this
                // background thread.
                selectList.clear();
            } catch (URISyntaxException | InvalidKeyException e) {
                e.printStackTrace();
                Utils.setLog(TAG, e.toString());
                deleteFailed = true;
            } catch (StorageException e) {
                Utils.setLog(TAG, e.toString());
                e.printStackTrace();
                deleteFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            uploadImageArrayList.clear();
            if (deleteFailed) {
                new DialogToast(activity, "Unable to delete all selected images").show();
            }
            getMonthFromDatabase(0, false);
        }
    }

    /**
     * Receives adapter events: data is the tapped MonthViewModel and action names the gesture.
     */
    private Click click = (which, data, action) -> {
        MonthViewModel modelClass = (MonthViewModel) data;
        switch (action) {

            case "long_click":
                // A long press starts selection mode and fires the id request. With syncDataFound
                // it replaces the list with this month's rows of status "2". If the pressed item
                // is among them it is toggled and counted; otherwise selection starts empty with a
                // prompt. With no matching rows, countAllImage finds nothing selected, ends
                // selection and reloads the month.
                isMonthAvailable = true;
                getSyncImagesAPI();
                Utils.visibleInvisibleView(view, View.GONE);
                Utils.visibleInvisibleView(more_item, View.VISIBLE);
                Utils.enableDisableView(more_item, true);
                if (syncDataFound) {
                    getSyncMonthFromDatabase();
                    boolean mvmFound = false;
                    if (monthViewModelArrayList.size() > 0) {
                        txt_no_sync.setVisibility(View.GONE);
                        rv_month_view.setVisibility(View.VISIBLE);
                        for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                            // Matching is by image_id, so items that share an id toggle together.
                            if (monthViewModelArrayList.get(i).image_id == modelClass.image_id) {
                                monthViewModelArrayList.get(i).isSelected = !monthViewModelArrayList.get(i).isSelected;
                                mvmFound = true;
                            }
                            monthViewModelArrayList.get(i).isEnabled = true;
                        }
                        if (mvmFound) {
                            menuFlag = true;
                            if (showMonthAdapter != null) {
                                showMonthAdapter.notifyDataSetChanged();
                            }
                            countAllImage();
                        } else {
                            Utils.visibleInvisibleView(more_item, View.VISIBLE);
                            Utils.visibleInvisibleView(view, View.VISIBLE);
                            Utils.enableDisableView(more_item, false);
                            txt_more_count.setVisibility(View.VISIBLE);
                            new DialogToast(activity, getString(R.string.sync_photo_video));
                            txt_more_count.setText(getString(R.string.select_photo));
                            txt_more_count.setTypeface(typeface_regular);
                            menuFlag = true;
                            txt_no_sync.setVisibility(View.GONE);
                            rv_month_view.setVisibility(View.VISIBLE);
                            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                                monthViewModelArrayList.get(i).isEnabled = true;
                            }
                            if (showMonthAdapter != null) {
                                showMonthAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        txt_no_sync.setVisibility(View.VISIBLE);
                        rv_month_view.setVisibility(View.GONE);
                        countAllImage();
                    }
                } else {
                    for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                        if (monthViewModelArrayList.get(i).image_id == modelClass.image_id) {
                            monthViewModelArrayList.get(i).isSelected = !monthViewModelArrayList.get(i).isSelected;
                        }
                        monthViewModelArrayList.get(i).isEnabled = true;
                    }
                    menuFlag = true;
                    if (showMonthAdapter != null) {
                        showMonthAdapter.notifyDataSetChanged();
                    }
                    countAllImage();
                }
                break;

            case "single_click":
                // A tap in selection mode toggles the item with that image_id and records it in
                // imagid. countAllImage then knows which item to drop if the limit of 20 is
                // passed.
                for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                    if (monthViewModelArrayList.get(i).image_id == modelClass.image_id) {
                        if (monthViewModelArrayList.get(i).isSelected) {
                            monthViewModelArrayList.get(i).isSelected = false;
                        } else {
                            monthViewModelArrayList.get(i).isSelected = true;
                        }
                        imagid = modelClass.image_id;
                    }
                }
                if (showMonthAdapter != null) {
                    showMonthAdapter.notifyDataSetChanged();
                }
                countAllImage();
                break;

            case "single_image_click":
                // onActivity is cleared so the return from the viewer can reload. The viewer gets
                // the month's time range, the search text, the year, the month and the current
                // list as a Serializable extra, and replies to request 2001.
                onActivity = false;
                Intent intent = new Intent(activity, ViewImageActivity.class);
                intent.putExtra("from", "Month");
                intent.putExtra("upload_id", modelClass.upload_id);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("searchText", txt_search.getText().toString());
                intent.putExtra("monthViewModelArrayList", monthViewModelArrayList);
                intent.putExtra("month", month);
                intent.putExtra("year", year);
                startActivityForResult(intent, 2001);
                AnimUtils.activityenterAnim(activity);
                break;
        }
    };


    private void getMonthFromDatabase(int lastSize1, boolean paging) {
        // Loads the month from the database and rebuilds the grid. lastSize1 is the offset and
        // paging says whether already merged rows are kept; with paging false, state restarts at
        // 0. The grid shows every row merged so far, not just the new page, because the view-model
        // list is cleared and rebuilt from the whole map each time.
        onActivity = true;
        monthViewModelArrayList.clear();
        uploadImageList.clear();
        getAllList.clear();
        if (!paging) {
            lastSize = 0;
            uploadImageHashMap = new HashMap<>();
        }
        Calendar cal = Calendar.getInstance();
        // year must be a parseable integer. The range runs from day 1 at 00:00:00.000 to the last
        // day at 23:59:59.999, in local time.
        cal.set(Integer.parseInt(year), Utils.getMonth(month), 1);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 0);
        startDate = String.valueOf(cal.getTimeInMillis());
        // Adding days - 1 moves from day 1 to the last day: in a 30-day month, day 1 plus 29 is
        // day 30.
        cal.add(Calendar.DATE, days - 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        endDate = String.valueOf(cal.getTimeInMillis());
        // With search text, the whole filtered month comes back and is paged in memory by pageFrom.
        // Without it, the DAO gets the current offset lastSize1 directly.
        if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
            getAllList = uploadImageDao.getDataFromPaging(startDate, endDate, txt_search.getText().toString().trim(), "0");
        } else {
            uploadImageList = uploadImageDao.getDataFromDateWise(startDate, endDate, lastSize1, "0");
        }
        // Search path. With fewer than 20 hits all of them are used; otherwise the next 20 come
        // from pageFrom unless lastSize already equals the hit count. Example with 45 hits:
        // successive loads give rows 0–19, 20–39, then 40–44, with lastSize 20, 40 and 45.
        if (getAllList.size() != 0) {
            if (getAllList.size() < 20) {
                uploadImageList = getAllList;
            } else {
                if (lastSize != getAllList.size()) {
                    uploadImageList = pageFrom(lastSize);
                }
            }
            // The sum is only tested for zero. lastSize is then set to the map's size, which is
            // the count of distinct rows.
            lastSize = lastSize + uploadImageList.size();
            if (lastSize != 0) {
                for (UploadImage uploadImages : uploadImageList) {
                    if (!uploadImageHashMap.containsKey(uploadImages.upload_id)) {
                        uploadImageHashMap.put(uploadImages.upload_id, uploadImages);
                    }
                }
                // HashMap iteration order is arbitrary, which is why the merged rows are sorted
                // afterwards.
                arrayList = new ArrayList<>();
                if (uploadImageHashMap.entrySet().size() > 0) {
                    for (Map.Entry<Integer, UploadImage> contactEntry : uploadImageHashMap.entrySet()) {
                        arrayList.add(contactEntry.getValue());
                    }
                }
                lastSize = arrayList.size();
                uploadImageList = arrayList;
                // The comparator swaps its arguments to give newest first. Timestamps 100 and 200
                // compare as compare(200, 100), which is positive, so the 200 row comes first;
                // timeStamp must parse as a long.
                Collections.sort(uploadImageList, (uploadImage2, uploadImage1) -> {
                    long timestr1 = Long.parseLong(uploadImage1.timeStamp);
                    long timestr2 = Long.parseLong(uploadImage2.timeStamp);
                    return Long.compare(timestr1, timestr2);
                });
                setData(uploadImageList);
            }
        } else {
            // Plain path: the rows came from the DAO at offset lastSize1 and are merged and sorted
            // the same way.
            lastSize = lastSize + uploadImageList.size();
            if (lastSize != 0) {
                for (UploadImage uploadImages : uploadImageList) {
                    if (!uploadImageHashMap.containsKey(uploadImages.upload_id)) {
                        uploadImageHashMap.put(uploadImages.upload_id, uploadImages);
                    }
                }
                arrayList = new ArrayList<>();
                if (uploadImageHashMap.entrySet().size() > 0) {
                    for (Map.Entry<Integer, UploadImage> contactEntry : uploadImageHashMap.entrySet()) {
                        arrayList.add(contactEntry.getValue());
                    }
                }
                lastSize = arrayList.size();
                uploadImageList = arrayList;
                Collections.sort(uploadImageList, (uploadImage2, uploadImage1) -> {
                    long timestr1 = Long.parseLong(uploadImage1.timeStamp);
                    long timestr2 = Long.parseLong(uploadImage2.timeStamp);
                    return Long.compare(timestr1, timestr2);
                });
                setData(uploadImageList);
            } else {
                // Nothing was loaded, so the grid gives way to a message chosen first by search
                // text and then by selection mode.
                rv_month_view.setVisibility(View.GONE);
                txt_no_sync.setVisibility(View.VISIBLE);
                if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_no_sync.setText(R.string.month_search);
                } else {
                    if (menuFlag) {
                        txt_no_sync.setText(R.string.no_sync1);
                    } else {
                        txt_no_sync.setText(R.string.no_data);
                    }
                }
            }
        }
    }


    private void setData(List<UploadImage> uploadImageList) {
        // Converts rows to view models and appends them to the backing list, which the caller has
        // already cleared. image_url prefers the local file when it still exists, else the blob
        // URL. The first call after the adapter is dropped builds a layout manager and adapter;
        // later calls only notify. removeFileNotExist then drops rows with no blob URL whose file
        // is missing.
        if (uploadImageList != null && uploadImageList.size() > 0) {
            for (UploadImage uploadImage : uploadImageList) {
                MonthViewModel month = new MonthViewModel();
                month.image_id = (int) uploadImage.imageId;
                if (!uploadImage.local_url.equals("")) {
                    File file = new File(uploadImage.local_url);
                    if (file.exists()) {
                        month.image_url = uploadImage.local_url;
                    } else {
                        month.image_url = uploadImage.blob_url;
                    }
                } else {
                    month.image_url = uploadImage.blob_url;
                }
                month.mimeType = uploadImage.mimeType;
                month.date = uploadImage.timeStamp;
                month.size = uploadImage.size;
                month.width = uploadImage.width;
                month.height = uploadImage.height;
                month.lattitude = uploadImage.lattitude;
                month.longitude = uploadImage.longitude;
                month.display_name = uploadImage.file_name;
                month.description = uploadImage.description;
                month.added_date = uploadImage.creation_time;
                month.blob_url = uploadImage.blob_url;
                month.upload_id = uploadImage.upload_id;
                month.city = uploadImage.city;
                month.state = uploadImage.state;
                month.country = uploadImage.country;
                month.locality = uploadImage.locality;
                month.searchTimeStamp = Utils.convertForamte(uploadImage.timeStamp);
                monthViewModelArrayList.add(month);
            }
            if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                if (showMonthAdapter == null) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    rv_month_view.setLayoutManager(staggeredGridLayoutManager);
                    showMonthAdapter = new ShowMonthAdapter(activity, monthViewModelArrayList, click);
                    rv_month_view.setAdapter(showMonthAdapter);
                    removeFileNotExist();
                    txt_no_sync.setVisibility(View.GONE);
                    rv_month_view.setVisibility(View.VISIBLE);
                } else {
                    showMonthAdapter.notifyDataSetChanged();
                    removeFileNotExist();
                }
            }
        }
    }

    public List<UploadImage> pageFrom(int lastSize1) {
        // Returns a view of getAllList, not a copy, holding up to 20 rows from lastSize1. With 45
        // rows, from 20 it gives rows 20–39, and from 40 the remaining rows 40–44, since the end
        // bound reduces to getAllList.size().
        if (getAllList.size() - lastSize1 < 20) {
            return getAllList.subList(lastSize1, ((getAllList.size() + lastSize1) - lastSize1));
        }
        return getAllList.subList((lastSize1), (lastSize1) + 20);
    }

    private void getSyncMonthFromDatabase() {
        // Rebuilds the backing list from rows of status "2" of every month, sorted newest first.
        // It keeps those whose timestamp has this year and a month number that Utils.getMonthName
        // maps to month. Any match gets a new adapter. If rows exist but none match, the list
        // stays empty and the message is left alone; with no rows at all the message is shown.
        monthViewModelArrayList.clear();
        List<UploadImage> uploadImageList = uploadImageDao.getStatusList("2");
        Collections.sort(uploadImageList, (uploadImage2, uploadImage1) -> {
            long timestr1 = Long.parseLong(uploadImage1.timeStamp);
            long timestr2 = Long.parseLong(uploadImage2.timeStamp);
            return Long.compare(timestr1, timestr2);
        });
        if (uploadImageList != null && uploadImageList.size() > 0) {
            for (UploadImage uploadImage : uploadImageList) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(uploadImage.timeStamp));
                // Formatting in local time as dd-MM-yyyy and splitting on '-' gives day, month
                // number and four-digit year at indexes 0, 1 and 2.
                String[] dateTime = DateFormat.format("dd-MM-yyyy", calendar).toString().split("-");
                if (dateTime[2].equals(year)) {
                    if (Utils.getMonthName(dateTime[1]).equals(month)) {
                        MonthViewModel month = new MonthViewModel();
                        month.image_id = (int) uploadImage.imageId;
                        if (!uploadImage.local_url.equals("")) {
                            File file = new File(uploadImage.local_url);
                            if (file.exists()) {
                                month.image_url = uploadImage.local_url;
                            } else {
                                month.image_url = uploadImage.blob_url;
                            }
                        } else {
                            month.image_url = uploadImage.blob_url;
                        }
                        month.mimeType = uploadImage.mimeType;
                        month.date = uploadImage.timeStamp;
                        month.size = uploadImage.size;
                        month.width = uploadImage.width;
                        month.height = uploadImage.height;
                        month.lattitude = uploadImage.lattitude;
                        month.longitude = uploadImage.longitude;
                        month.display_name = uploadImage.file_name;
                        month.description = uploadImage.description;
                        month.added_date = uploadImage.creation_time;
                        month.blob_url = uploadImage.blob_url;
                        month.upload_id = uploadImage.upload_id;
                        month.city = uploadImage.city;
                        month.state = uploadImage.state;
                        month.country = uploadImage.country;
                        month.locality = uploadImage.locality;
                        month.searchTimeStamp = Utils.convertForamte(uploadImage.timeStamp);
                        monthViewModelArrayList.add(month);
                    }
                }
            }
            if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                txt_no_sync.setVisibility(View.GONE);
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rv_month_view.setLayoutManager(staggeredGridLayoutManager);
                showMonthAdapter = new ShowMonthAdapter(activity, monthViewModelArrayList, click);
                rv_month_view.setAdapter(showMonthAdapter);
            }
        } else {
            txt_no_sync.setVisibility(View.VISIBLE);
            if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                txt_no_sync.setText(R.string.month_search);
            } else {
                if (menuFlag) {
                    txt_no_sync.setText(R.string.no_sync1);
                } else {
                    txt_no_sync.setText(R.string.no_data);
                }
            }
            rv_month_view.setVisibility(View.GONE);
        }
    }

    private void getSyncImagesAPI() {
        // Sends only the user id, encrypted under "data", without a progress dialog. The
        // TAG_GET_IMAGE_ID reply replaces imageIdList, so the list is current only once that reply
        // arrives.
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject encrypt = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                encrypt.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetImagesIdAPI(activity, encrypt, responseListener).execute();
        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

    private void removeFileNotExist() {
        // Looks only at rows with no blob URL whose local file is gone. Walking backwards keeps
        // indices valid while removing. Such a row is deleted from the database in every case, but
        // removed from the lists and the grid only when an adapter exists.
        if (uploadImageList != null && uploadImageList.size() > 0) {
            for (int a = uploadImageList.size() - 1; a >= 0; a--) {
                UploadImage uploadImages = uploadImageList.get(a);
                if (uploadImages.blob_url.equalsIgnoreCase("")) {
                    File file = new File(uploadImages.local_url);
                    if (!file.exists()) {
                        if (showMonthAdapter != null) {
                            uploadImageList.remove(a);
                            for (int m = monthViewModelArrayList.size() - 1; m >= 0; m--) {
                                if (monthViewModelArrayList.get(m).upload_id == uploadImages.upload_id) {
                                    monthViewModelArrayList.remove(m);
                                }
                            }
                            showMonthAdapter.notifyDataSetChanged();
                        }
                        uploadImageDao.deleteData(uploadImages.upload_id);
                    }
                }
            }
        }
    }

    private void shareData(ArrayList<MonthViewModel> arrayList) {
        ShareData shareData = new ShareData(arrayList);
        shareData.execute();
    }

    /**
     * Prepares shareable URIs for the selected items in the background, then opens the system
     * chooser.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareData extends AsyncTask<Void, Void, Void> {
        private ArrayList<Uri> files = new ArrayList<>();
        private ArrayList<String> stringArrayList = new ArrayList<>();
        private ArrayList<MonthViewModel> monthViewModelsList;
        /**
         * Set when any step throws, which stops preparation. The chooser still opens with the URIs
         * gathered so far.
         */
        private boolean shareFailed = false;

        public ShareData(ArrayList<MonthViewModel> arrayList) {
            stringArrayList.clear();
            files.clear();
            monthViewModelsList = arrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each item's rows are looked up by blob URL. An existing local file becomes a URI
                // directly. A missing file, an empty path or no row at all queues the item's
                // image_url for download.
                for (int s = 0; s < monthViewModelsList.size(); s++) {
                    List<UploadImage> uploadImageList = uploadImageDao.getList(monthViewModelsList.get(s).blob_url);
                    if (uploadImageList != null && uploadImageList.size() > 0) {
                        for (UploadImage uploadImages : uploadImageList) {
                            if (!uploadImages.local_url.equals("")) {
                                File file = new File(uploadImages.local_url);
                                if (file.exists()) {
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        uri = FileProvider.getUriForFile(
                                                activity, getApplicationContext().getPackageName() + ".provider", file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    files.add(uri);
                                } else {
                                    stringArrayList.add(monthViewModelsList.get(s).image_url);
                                }
                            } else {
                                stringArrayList.add(monthViewModelsList.get(s).image_url);
                            }
                        }
                    } else {
                        stringArrayList.add(monthViewModelsList.get(s).image_url);
                    }
                }
                // Queued URLs are fetched as bitmaps and saved locally through Utils, one at a
                // time on this background thread.
                if (stringArrayList != null && stringArrayList.size() > 0) {
                    for (int n = 0; n < stringArrayList.size(); n++) {
                        Bitmap image = Utils.getBitmapFromURL(stringArrayList.get(n));
                        Uri uri = Utils.getLocalBitmapUri(activity, image);
                        files.add(uri);
                    }
                }
            } catch (Exception e) {
                Utils.setLog(TAG, e.toString());
                shareFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utils.hideProgress();
            if (shareFailed) {
                new DialogToast(activity, "Unable to prepare all selected items").show();
            }
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
        }
    }
}
