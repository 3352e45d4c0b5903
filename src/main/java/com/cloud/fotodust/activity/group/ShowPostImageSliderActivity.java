/*
 * Full-screen pager that shows either post images or album media passed in the launching Intent,
 * and turns taps from the page adapters into sharing, download, video playback, favourites, album
 * edits and deletion. getBundle picks the mode: a post list installs an ImageSliderAdapter wired
 * to click, and an album list installs an AlbumSliderAdapter wired to albumClick. Both register
 * one page listener that calls displayMetaInfo to update recent-view rows through the Room DAO.
 * Network actions encrypt a JSON payload into a "data" field and hand it to an API task whose
 * result reaches responseListener, which dispatches on the tag. Fields such as postImageBean,
 * monthViewModel, album_select_pos, flag and monthlistFlag carry state from the tap to the later
 * response, so they must be set before each request is sent.
 */
package com.cloud.fotodust.activity.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.LoadVideoActivity;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.createAlbum.ShowCreateAlbumList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.AlbumSliderAdapter;
import com.cloud.fotodust.adapter.GalleryImageSliderAdapter;
import com.cloud.fotodust.adapter.ImageSliderAdapter;
import com.cloud.fotodust.api.AddFavouriteImageAPI;
import com.cloud.fotodust.api.CreateAlbumAPI;
import com.cloud.fotodust.api.DeleteImagesAPI;
import com.cloud.fotodust.api.GetFavouriteLstAPI;
import com.cloud.fotodust.api.user.DeletePostImageAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.DeleteSliderSyncImage;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.FavouriteDao;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.Favourite;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts in one of two modes, decided by which list extra the Intent carries. If both extras are
 * present, the album adapter is installed last and replaces the post adapter.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class
ShowPostImageSliderActivity extends AppCompatActivity {
    /**
     * Kept as a Context reference so that lambdas and inner classes can use the activity without
     * qualifying this.
     */
    Activity activity = this;
    private static final String TAG = "ShowPostImageSliderActivity";
    private WorkManager mWorkManager;
    private OneTimeWorkRequest mRequestOne;

    private ViewPager viewPager;
    private ImageSliderAdapter imageSliderAdapter;
    AlbumSliderAdapter albumSliderAdapter;
    private GalleryImageSliderAdapter galleryImageSliderAdapter;

    private ArrayList<PostImageBean> postImageBeanList;
    private CircleIndicator circleIndicator;

    private UploadImageDao uploadImageDao;

    private FavouriteDao favouriteDao;

    /**
     * Permission strings forwarded unchanged to ImageSliderAdapter. They stay null when the
     * matching extras are absent.
     */
    private String download, share;

    /**
     * The post item most recently tapped. click assigns it before opening any dialog, so the
     * dialog callbacks and the TAG_DELETE_POST_IMAGE response act on that same item.
     */
    PostImageBean postImageBean;
    /**
     * Upload rows loaded in the TAG_DELETE_IMAGES response and indexed by deleteBlobData.
     * displayMetaInfo reads this field only in its last branch, because its album branch declares
     * a local list with the same name.
     */
    private List<UploadImage> uploadImageList;

    /**
     * Starts empty rather than null, so displayMetaInfo's album branch is skipped when no
     * "album_list" extra arrives.
     */
    ArrayList<MonthViewModel> selectArrayList = new ArrayList<>();
    /**
     * The album item most recently tapped. The favourite response flips its favoriteStatus and
     * writes it back into the adapter.
     */
    MonthViewModel monthViewModel;

    /* Create Album */
    private String album_id = "", album_name = "";
    /**
     * Passed to AlbumSliderAdapter when it is built. It is read before setAdapterAlbum runs, so it
     * must be set first.
     */
    boolean deeplink = false;
    /**
     * position_album is the first page shown in album mode and defaults to 0.
     */
    private int position = 0, position_album = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        // init must run before getBundle, because the adapter setup uses viewPager and
        // circleIndicator and displayMetaInfo uses uploadImageDao.
        init();
        getBundle();
    }

    private void init() {
        viewPager = findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.circle);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        favouriteDao = DatabaseClient.getInstance(activity).getAppDataBase().favouriteDao();
        // The field is null on a fresh instance, so the WorkManager is fetched on every onCreate.
        if (mWorkManager == null)
            mWorkManager = WorkManager.getInstance(activity);
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (intent.hasExtra("POST_LIST_DATA")) {
            postImageBeanList = (ArrayList<PostImageBean>) intent.getSerializableExtra("POST_LIST_DATA");
            // A null or empty post list installs no adapter and reads no permissions, so the post
            // mode never starts.
            if (postImageBeanList != null && postImageBeanList.size() > 0) {
                if (intent.hasExtra("DOWNLOAD_PERMISSION"))
                    download = intent.getStringExtra("DOWNLOAD_PERMISSION");
                if (intent.hasExtra("SHARE_PERMISSION"))
                    share = intent.getStringExtra("SHARE_PERMISSION");
                setAdapter();
            }
        }

        // These extras are read before the album list so that setAdapterAlbum already sees
        // deeplink and position_album.
        if (intent.hasExtra("deeplink"))
            deeplink = intent.getBooleanExtra("deeplink", false);

        if (intent.hasExtra("position_album"))
            position_album = intent.getIntExtra("position_album", 0);

        if (intent.hasExtra("album_id")) album_id = intent.getStringExtra("album_id");

        if (intent.hasExtra("album_name")) album_name = intent.getStringExtra("album_name");

        // An "album_list" extra switches to album mode. album_id and album_name read above are
        // used later by updateAlbumApi and the result Intent.
        if (intent.hasExtra("album_list")) {
            selectArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("album_list");
            setAdapterAlbum();
        }
    }

    private void setAdapter() {
        imageSliderAdapter = new ImageSliderAdapter(activity, postImageBeanList, download, share, click);
        viewPager.setAdapter(imageSliderAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Opens on the page stored under PREF_GROUP_POSITION, or page 0 when nothing is stored.
        setCurrentItem(Pref.getValue(activity, "PREF_GROUP_POSITION", 0));
        // Bound after the adapter is set so the indicator can count its pages.
        circleIndicator.setViewPager(viewPager);
    }

    private void setAdapterAlbum() {
        albumSliderAdapter = new AlbumSliderAdapter(activity, selectArrayList, deeplink, albumClick);
        viewPager.setAdapter(albumSliderAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        setCurrentItem(position_album);
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Only onPageSelected does work here. Swiping to a page refreshes the recent-view data for
     * that page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

    };

    /**
     * Handles status strings sent by ImageSliderAdapter. Statuses it does not list are ignored.
     */
    private Click click = (pos, object, status) -> {
        postImageBean = (PostImageBean) object;
        switch (status) {
            case "share_list":
                // Choice 0 opens the in-app group share with the image id. Choice 1 downloads the
                // URL and opens the system share sheet. Choice -1 only redraws the pager.
                Utils.setShareDialog(activity, getResources().getString(R.string.share), getResources().getString(R.string.first_message), getResources().getString(R.string.second_message), (i, o, s) -> {
                    if (i == 0) {
                        Intent intent = new Intent(activity, ShowShareGroupList.class);
                        intent.putExtra("SHARE", true);
                        intent.putExtra("SHARE_IMAGE_URL", postImageBean.image_id);
                        intent.putExtra("group", true);
                        activity.startActivity(intent);
                        AnimUtils.activityenterAnim(activity);
                    } else if (i == -1) {
                        imageSliderAdapter.notifyDataSetChanged();
                    } else if (i == 1) {
                        shareData(postImageBean.image_url);
                    }
                });
                break;
            case "download":
                Utils.downloadFile(postImageBean.image_url, activity);
                break;
            case "back":
                // The result code 1001 is set before finish so that the caller receives it.
                setResult(1001);
                finish();
                AnimUtils.activityexitAnim(activity);
                break;
            case "video_play":
                Intent intent = new Intent(activity, LoadVideoActivity.class);
                intent.putExtra("videoPath", postImageBean.image_url);
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
                break;
            case "delete":
                // The deletion request is sent only when the user confirms with choice 0.
                Utils.alertDialog(activity, getString(R.string.post_image_delete), new Click() {
                    @Override
                    public void onClick(int i, Object o, String s) {
                        if (i == 0) {
                            deletePostImageApi(postImageBean.image_id);
                        }
                    }
                });
                break;
        }
    };

    /**
     * Handles status strings sent by AlbumSliderAdapter. Every action uses monthViewModel, so that
     * field is assigned first.
     */
    private Click albumClick = (pos, object, status) -> {
        monthViewModel = (MonthViewModel) object;
        switch (status) {
            case "share":
                // Items with an empty image_url open no share dialog.
                if (!monthViewModel.image_url.equals("")) {
                    Utils.setShareDialog(activity, getResources().getString(R.string.share), getResources().getString(R.string.first_message), getResources().getString(R.string.second_message), (i, o, s) -> {
                        if (i == 0) {
                            Intent intent = new Intent(activity, ShowShareGroupList.class);
                            intent.putExtra("SHARE", true);
                            // The album variant passes the image id under "album_blob_url_id" and
                            // marks the share as a sync share, unlike the post variant.
                            intent.putExtra("album_blob_url_id", monthViewModel.image_id);
                            intent.putExtra("share_sync", true);
                            activity.startActivity(intent);
                            AnimUtils.activityenterAnim(activity);
                        } else if (i == -1) {
                            albumSliderAdapter.notifyDataSetChanged();
                        } else if (i == 1) {
                            shareOtherData(monthViewModel.image_url);
                        }
                    });
                }
                break;
            case "back":
                finish();
                AnimUtils.activityexitAnim(activity);
                break;
            case "video_play":
                Intent intent = new Intent(activity, LoadVideoActivity.class);
                intent.putExtra("videoPath", monthViewModel.image_url);
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
                break;
            case "favorite":
                // Saved so the favourite response can replace the item at this page.
                album_select_pos = pos;
                // Sends the opposite of the current status. For example, favoriteStatus "1" sends
                // 0, and any other value sends 1.
                if (monthViewModel.favoriteStatus.equals("1"))
                    addFavouriteImage(monthViewModel.image_id, 0);
                else
                    addFavouriteImage(monthViewModel.image_id, 1);
                break;
            case "album":
                // Choice 0 adds the image to an existing album and choice 1 creates a new album.
                // Both pass the full list and the image id, and both use request code 501.
                Utils.singleSelectionDialog(activity, new Click() {
                    @Override
                    public void onClick(int i, Object o, String s) {
                        if (i == 0) {
                            Intent intent = new Intent(activity, ShowCreateAlbumList.class);
                            intent.putExtra("album_create", selectArrayList);
                            intent.putExtra("existing", "1");
                            intent.putExtra("image_id", monthViewModel.image_id);
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);
                        } else if (i == 1) {
                            Intent intent = new Intent(activity, CreateAlbumActivity.class);
                            intent.putExtra("album_create", selectArrayList);
                            intent.putExtra("image_id", monthViewModel.image_id);
                            intent.putExtra("new_album", "1");
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);
                        } else if (i == -1) {
                            albumSliderAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case "download":
                Utils.downloadFile(monthViewModel.image_url, activity);
                break;
            case "delete":
                Utils.alertDialog(activity, getResources().getString(R.string.album_delete), new Click() {
                    @Override
                    public void onClick(int i, Object o, String s) {
                        if (i == 0) { //delete
                            // pos is passed through so that deleteBlobAlbumData removes the entry
                            // at the same index from CreateAlbumActivity's list.
                            deleteBlobAlbumData(monthViewModel, pos);
                        }
                    }
                });
                break;
        }
    };

    /**
     * Receives results for every request made here, keyed by tag. The progress dialog is hidden
     * first for every tag.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String strTag, int status, Object response) {
            Utils.hideProgress();
            if (strTag.equals("TAG_DELETE_IMAGES")) {
                if (status == Config.API_SUCCESS) {
                    // flag is true only after deleteBlobAlbumData has run. The remaining upload
                    // rows for album_image_url_id decide whether a background sync deletion starts
                    // before the activity finishes.
                    if (flag) {
                        uploadImageList = uploadImageDao.getImageIdList(album_image_url_id);
                        if (uploadImageList.size() == 0) {
                            CreateAlbumActivity.selectedImageForAlbumAdapter.notifyDataSetChanged();
                            // Result 509 carrying album_id is returned only when
                            // CreateAlbumActivity's list was left untouched and an album id is
                            // known.
                            if (!monthlistFlag) {
                                if (!album_id.equalsIgnoreCase("")) {
                                    Intent intentData = new Intent();
                                    intentData.putExtra("album_id", album_id);
                                    setResult(509, intentData);
                                }
                            }
                            finish();
                            AnimUtils.activityexitAnim(activity);
                        } else {
                            // The matching local rows are handed to DeleteSliderSyncImage on the
                            // thread-pool executor, so it can run alongside other AsyncTasks.
                            DeleteSliderSyncImage deleteSliderSyncImage = new DeleteSliderSyncImage(activity, uploadImageList);
                            deleteSliderSyncImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            CreateAlbumActivity.selectedImageForAlbumAdapter.notifyDataSetChanged();
                            if (!monthlistFlag) {
                                if (!album_id.equalsIgnoreCase("")) {
                                    Intent intentData = new Intent();
                                    intentData.putExtra("album_id", album_id);
                                    setResult(509, intentData);
                                }
                            }
                            finish();
                            AnimUtils.activityexitAnim(activity);
                        }
                    } else {
                        DeleteSliderSyncImage deleteSliderSyncImage = new DeleteSliderSyncImage(activity, uploadImageList);
                        deleteSliderSyncImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        galleryImageSliderAdapter.notifyDataSetChanged();
                    }
                } else {
                    new DialogToast(activity, response).show();
                }
            } else if (strTag.equals("TAG_CREATE_ALBUMS")) {
                // A successful album update refreshes the album grid and closes the slider,
                // returning 509 under the same conditions as above. On failure, nothing happens
                // beyond hiding the progress dialog.
                if (status == Config.API_SUCCESS) {
                    CreateAlbumActivity.selectedImageForAlbumAdapter.notifyDataSetChanged();
                    if (!monthlistFlag) {
                        if (!album_id.equalsIgnoreCase("")) {
                            Intent intentData = new Intent();
                            intentData.putExtra("album_id", album_id);
                            setResult(509, intentData);
                        }
                    }
                    finish();
                    AnimUtils.activityexitAnim(activity);
                }
            } else if (strTag.equals("TAG_ADD_FAVOURITE")) {
                Utils.hideProgress();
                if (status == Config.API_SUCCESS) {
                    Log.e(strTag, response.toString());
                    // Mirrors the status that albumClick sent. "1" becomes "0" and anything else
                    // becomes "1". The item is then put back at album_select_pos.
                    if (monthViewModel.favoriteStatus.equals("1"))
                        monthViewModel.favoriteStatus = "0";
                    else monthViewModel.favoriteStatus = "1";
                    albumSliderAdapter.addItem(monthViewModel, album_select_pos);
                    albumSliderAdapter.notifyDataSetChanged();
                }
            } else if (strTag.equals("TAG_DELETE_POST_IMAGE")) {
                if (status == Config.API_SUCCESS) {
                    Utils.hideProgress();
                    // The loop breaks right after the removal, because continuing a for-each over
                    // a list it has just changed would throw ConcurrentModificationException.
                    for (PostImageBean imageBean : postImageBeanList) {
                        if (imageBean.image_id == postImageBean.image_id) {
                            postImageBeanList.remove(imageBean);
                            imageSliderAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // When the last image is removed, the screen closes through back() so the exit
                    // animation still plays.
                    if (postImageBeanList.size() == 0) {
                        back();
                    }
                } else {
                    Utils.hideProgress();
                    new DialogToast(activity, response).show();
                }
            }
        }
    };

    /**
     * Sends user_id, image_id and status, encrypted under "data". The result arrives as
     * TAG_ADD_FAVOURITE. When offline, only a toast is shown.
     */
    private void addFavouriteImage(int image_id, int status) {
        if (Utils.isOnline(activity)) {
            JSONObject o = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                o.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                o.put("image_id", image_id);
                o.put("status", status);
                object.put("data", EncryptDecrypt.encrypt(o.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new AddFavouriteImageAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * In post mode this only reads the item. In album mode, every upload row whose URL matches the
     * page is marked as recent. A row with recentStatus "0" gets status "1" plus the current
     * timestamp, a row with "1" gets only a new timestamp, and rows with other values are left as
     * they are.
     */
    private void displayMetaInfo(int position) {
        if (postImageBeanList != null && postImageBeanList.size() > 0) {
            PostImageBean postImageBean = postImageBeanList.get(position);
        } else if (selectArrayList != null && selectArrayList.size() > 0) {
            MonthViewModel monthViewModel = selectArrayList.get(position);
            ArrayList<UploadImage> imageList = new ArrayList<>();
            // This local list shadows the field and holds the rows whose stored URL equals the
            // page's image_url.
            List<UploadImage> uploadImageList = uploadImageDao.getList(monthViewModel.image_url);
            if (uploadImageList != null && uploadImageList.size() > 0) {
                for (UploadImage uploadImage : uploadImageList) {
                    if (uploadImage.recentStatus.equalsIgnoreCase("0")) {
                        int i = uploadImageDao.updateRecent("1", Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                        if (i > 0) {
                            Utils.setLog("Update Recent", String.valueOf(i));
                        }
                    } else if (uploadImage.recentStatus.equalsIgnoreCase("1")) {
                        int i = uploadImageDao.updateRecentTime(Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                        if (i > 0) {
                            Utils.setLog("Update Recent", String.valueOf(i));
                        }
                    }
                }
            }
        } else if (uploadImageList != null && position < uploadImageList.size()) {
            UploadImage uploadImage = uploadImageList.get(position);
        }
    }

    /**
     * displayMetaInfo is also called directly, because ViewPager does not call onPageSelected when
     * the target is already the current page, such as page 0 on first load.
     */
    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, true);
        displayMetaInfo(position);
    }

    /**
     * Inserts one Favourite row for the id and user through the DAO, on the calling thread.
     */
    public void addFavouriteData(String id, String user_id) {
        Favourite favourite = new Favourite(1, id, user_id, false, false);
        favouriteDao.addFavourite(favourite);
    }

    /**
     * Collects the image id of every GallaryFragment entry whose URL equals the row's blob_url, so
     * duplicate entries are all sent. It then clears HomeScreenActivity's list and removes the row
     * by index, which requires position to be less than uploadImageList.size().
     */
    private void deleteBlobData(UploadImage uploadImage, int position) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < GallaryFragment.monthViewModelArrayList.size(); i++) {
            if (GallaryFragment.monthViewModelArrayList.get(i).image_url.equals(uploadImage.blob_url)) {
                array.put(GallaryFragment.monthViewModelArrayList.get(i).image_id);
            }
        }
        HomeScreenActivity.monthViewModelArrayList.clear();
        uploadImageList.remove(position);
        deleteImagesAPI(array);
    }

    /* Create Album Delete */
    private boolean flag = false, monthlistFlag = false;
    /**
     * album_select_pos and album_image_url_id are set during the album flow and read later by the
     * responses.
     */
    private int album_select_pos = 0, album_image_url_id = 0;

    /**
     * The item is removed by object from HomeScreenActivity's list and by index from
     * CreateAlbumActivity's list. Touching the second list sets monthlistFlag, which later
     * suppresses the 509 result. The album is then re-sent without this image.
     */
    final void deleteBlobAlbumData(MonthViewModel monthViewModel, int position) {
        JSONArray array = new JSONArray();
        array.put(monthViewModel.image_id);

        if (HomeScreenActivity.monthViewModelArrayList != null && HomeScreenActivity.monthViewModelArrayList.size() > 0) {
            HomeScreenActivity.monthViewModelArrayList.remove(monthViewModel);
        }

        if (CreateAlbumActivity.monthViewModelArrayList != null && CreateAlbumActivity.monthViewModelArrayList.size() > 0) {
            monthlistFlag = true;
            CreateAlbumActivity.monthViewModelArrayList.remove(position);
        }
        // This notification is sent whether or not the list above was changed.
        CreateAlbumActivity.selectedImageForAlbumAdapter.notifyItemRemoved(position);
        album_image_url_id = monthViewModel.image_id;
        updateAlbumApi(monthViewModel.image_id);
        flag = true;
    }

    /**
     * Sends user_id and the images array, encrypted under "data", with a progress dialog shown.
     * The result arrives as TAG_DELETE_IMAGES.
     */
    private void deleteImagesAPI(JSONArray images) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject o = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                o.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                o.put("images", images);
                object.put("data", EncryptDecrypt.encrypt(o.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteImagesAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /* Delete Post Image */
    final void deletePostImageApi(int images) {
        // The payload holds user_id, the post id stored under PREF_POST_ID, and a one-element
        // images array. The result arrives as TAG_DELETE_POST_IMAGE.
        if (Utils.isOnline(activity)) {
            JSONObject o = new JSONObject();
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(images);
            try {
                o.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                o.put("post_id", String.valueOf(Pref.getValue(activity, "PREF_POST_ID", 0)));
                o.put("images", array);
                object.put("data", EncryptDecrypt.encrypt(o.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeletePostImageAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private void getFavouriteAPI() {
        // Only user_id is sent, encrypted under "data".
        if (Utils.isOnline(activity)) {
            JSONObject o = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                o.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("data", EncryptDecrypt.encrypt(o.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetFavouriteLstAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws whichever adapter exists, so changes made on screens launched from here show up
        // on return.
        if (albumSliderAdapter != null) {
            albumSliderAdapter.notifyDataSetChanged();
        }
        if (imageSliderAdapter != null)
            imageSliderAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads one image URL to a bitmap off the main thread, saves it to a local Uri, then opens
     * a share chooser. The progress dialog opens in onPreExecute and closes in onPostExecute, both
     * on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareData extends AsyncTask<Void, Void, Void> {
        private ArrayList<Uri> files = new ArrayList<>();
        private ArrayList<String> stringArrayList = new ArrayList<>();

        private String uploadImageArrayList;

        public ShareData(String uploadImageArrayList) {
            this.uploadImageArrayList = uploadImageArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The single URL is wrapped in a list so that the multi-file loop and
                // ACTION_SEND_MULTIPLE can be used.
                stringArrayList.add(uploadImageArrayList);
                if (stringArrayList != null && stringArrayList.size() > 0) {
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        Bitmap bitmap = Utils.getBitmapFromURL(stringArrayList.get(i));
                        Uri uri = Utils.getLocalBitmapUri(activity, bitmap);
                        // A failed save yields no Uri and is skipped. If every save fails,
                        // onPostExecute shows a toast and no chooser.
                        if (uri != null)
                            files.add(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utils.hideProgress();
            if (files.isEmpty()) {
                new DialogToast(activity, "Unable to prepare the image for sharing").show();
                return;
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND_MULTIPLE);
            i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            i.setType("*/*");
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(i, activity.getResources().getString(R.string.share)));
        }
    }

    /**
     * Used by the post share dialog. shareOtherData below behaves the same way for album items.
     */
    private void shareData(String uploadImageArrayList) {
        new ShareData(uploadImageArrayList).execute();
    }

    private void shareOtherData(String uploadImageArrayList) {
        new ShareData(uploadImageArrayList).execute();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Calls super.onBackPressed directly so that the exit animation can be applied after the
     * default back handling.
     */
    private void back() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

    /**
     * Re-sends the whole album without the removed image. For example, page ids [5,7,9] with image
     * 7 send [5,9]. album_id is left out when it is empty, and album_name is sent as "name". The
     * result arrives as TAG_CREATE_ALBUMS.
     */
    private void updateAlbumApi(int image) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject o = new JSONObject();
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (MonthViewModel viewModel : selectArrayList) {
                if (viewModel.image_id != image)
                    array.put(viewModel.image_id);
            }
            try {
                if (!album_id.isEmpty()) {
                    o.put("album_id", album_id);
                }
                o.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                o.put("name", album_name);
                o.put("images", array);
                object.put("data", EncryptDecrypt.encrypt(o.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new CreateAlbumAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

}
