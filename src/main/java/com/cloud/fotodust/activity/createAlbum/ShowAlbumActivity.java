/*
 * Shows an album's images in a two-column staggered grid and runs a multi-select mode over them.
 * onCreate reads the intent extras, fills albumImageList with seven fixed entries, wires the click
 * listeners and then builds the adapter around that list, so init has to run before the listener
 * and adapter setup that use its views. Taps from the adapter either open a single image or update
 * the selection, and a long press toggles one item and enters selection mode. The static menuFlag,
 * the selection count, the overlay view and the more_item action bar form shared state that the
 * cancel, delete, menu and back paths all reset together.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.gallary.ShowImageActivity;
import com.cloud.fotodust.adapter.homescreen.createAlbum.ShowAlbumAdapter;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.homeScreen.AlbumImage;
import com.cloud.fotodust.listner.LongClick;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.esafirm.imagepicker.features.ImagePicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowAlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShowAlbumActivity.class.getSimpleName();

    private View view, more_item;
    private RecyclerView rev_show_album;
    private AlbumList albumList;
    private ConstraintLayout cons_add_album, cons_album, cons_serach;
    private ImageView menu_icon, app_icon,img_gallary;
    private Activity activity = ShowAlbumActivity.this;

    private ShowAlbumAdapter showAlbumAdapter;
    /**
     * Public and static, so one value is shared by every instance of this screen. It is true while
     * selection mode is on, and cancel, delete, a zero count and back all set it to false.
     */
    public static boolean menuFlag = false;
    private List<AlbumImage> albumImageList = new ArrayList<>();
    private TextView txt_create_album, txt_more_count, txt_year;
    private String value;
    private ImageView img_delete, img_cancel, img_download, img_share, img_camera;
    /**
     * Number of currently selected images. It is recounted from scratch after each selection
     * change and displayed by countAllImage.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_album);
        Intent intent = getIntent();
        // The caller is expected to supply this extra, because setAlbumAdapter calls equals on it.
        value = intent.getStringExtra("value");

        if(intent.hasExtra("groupDetails")){
            albumList = (AlbumList) intent.getSerializableExtra("groupDetails");
        }

        // getImageList must fill the list before setAlbumAdapter hands it to the adapter, or the
        // grid starts empty.
        init();
        getImageList();
        setListner();
        setAlbumAdapter();
    }

    private void init() {
        cons_serach = findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        menu_icon = findViewById(R.id.menu_icon);
        app_icon = findViewById(R.id.app_icon);
        // The album header is swapped for the search header, and the app icon becomes a back arrow
        // whose click leaves the screen.
        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.VISIBLE);
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_app));
        more_item = findViewById(R.id.more_item);
        txt_more_count = findViewById(R.id.txt_more_count);
        img_delete = findViewById(R.id.img_delete);
        img_cancel = findViewById(R.id.img_cancel);
        img_gallary = findViewById(R.id.img_album);
        img_share = findViewById(R.id.img_share);
        img_camera = findViewById(R.id.img_camera);
        img_download = findViewById(R.id.img_download);
        view = findViewById(R.id.view);
        // The camera and download buttons start hidden, so the camera listener set later cannot
        // fire until something makes the button visible.
        img_camera.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);

        rev_show_album = findViewById(R.id.rev_show_album);
        cons_add_album = findViewById(R.id.cons_add_album);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rev_show_album.setLayoutManager(mLayoutManager);
    }

    private void setListner() {
        menu_icon.setOnClickListener(this);
        app_icon.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_gallary.setOnClickListener(this);
    }

    private void setAlbumAdapter() {

        // The value "1" shows the add-album panel, and any other value hides it.
        if (value.equals("1")) {
            cons_add_album.setVisibility(View.VISIBLE);
        } else {
            cons_add_album.setVisibility(View.GONE);
        }
        showAlbumAdapter = new ShowAlbumAdapter(activity, albumImageList, new LongClick() {
            @Override
            public void onClick(int postion, Object Data, String action) {
                // The adapter tells actions apart by this string. "Show_Album" opens the viewer
                // for the tapped position, and any other action is a selection tap whose Data is
                // the adapter's whole list.
                if (action.equals("Show_Album")) {
                    String imageurl = albumImageList.get(postion).albumImagePath;
                    Intent intent = new Intent(activity, ShowImageActivity.class);
                    intent.putExtra("IMAGE_PATH", imageurl);
                    // The MIME type is always sent as image/jpeg, whatever the image path ends
                    // with.
                    intent.putExtra("MIME_TYPE", "image/jpeg");
                    startActivity(intent);
                    AnimUtils.activityenterAnim(activity);
                } else {
                    Utils.visibleInvisibleView(view, View.GONE);
                    Utils.enableDisableView(more_item, true);
                    countImage(Data);
                }
            }

            @Override
            public void onLongClick(int position, Object Data, String action) {
                // Items are matched by itemId rather than by position, so every entry that shares
                // the pressed item's id is toggled.
                AlbumImage image = (AlbumImage) Data;
                Utils.visibleInvisibleView(view, View.GONE);
                Utils.visibleInvisibleView(more_item, View.VISIBLE);
                Utils.enableDisableView(more_item, true);
                // Toggle the selection of the long-pressed item
                for (int i = 0; i < albumImageList.size(); i++) {

                    if (albumImageList.get(i).itemId == image.itemId) {
                        albumImageList.get(i).selected = !albumImageList.get(i).selected;
                    }


                }
                // The count is rebuilt from the flags instead of being incremented. For example,
                // with items 1 and 4 selected, a long press on item 2 gives a count of 3, and a
                // second long press on item 2 drops it back to 2.
                count = 0;
                for (AlbumImage rightModel : albumImageList) {
                    if (rightModel.selected) {
                        count++;
                    }
                }
                // When this toggle leaves nothing selected, countAllImage hides the bar and clears
                // the flags, but the next two lines still set the adapter enabled and menuFlag
                // true.
                countAllImage();
                showAlbumAdapter.setEnable(true);
                menuFlag = true;


            }
        });
        rev_show_album.setAdapter(showAlbumAdapter);
    }

    private List<AlbumImage> getImageList() {

        // Builds seven entries, each with its itemId equal to the loop index (0 to 6) and with
        // both flags false. Entries 4 and 6 use the same image path but have different ids.
        for (int i = 0; i <= 6; i++) {

            if (i == 0) {
                AlbumImage image = new AlbumImage("http://i.dailymail.co.uk/i/pix/2015/09/24/17/2CB89DDF00000578-0-image-a-1_1443111464150.jpg", i, false, false);
                albumImageList.add(image);
            } else if (i == 1) {
                AlbumImage image = new AlbumImage("https://s-media-cache-ak0.pinimg.com/originals/f2/b5/f2/f2b5f2aeb31e079f7e48ac0c338a8507.jpg", i, false, false);
                albumImageList.add(image);
            } else if (i == 2) {

                AlbumImage image = new AlbumImage("http://thelegacyproject.co.za/wp-content/uploads/2015/04/Michael_Jordan_Net_Worth.jpg", i, false, false);
                albumImageList.add(image);
            } else if (i == 3) {
                AlbumImage image = new AlbumImage("http://www.guinnessworldrecords.com/Images/Michael-Jordan-main_tcm25-15662.jpg", i, false, false);
                albumImageList.add(image);
            } else if (i == 4) {
                AlbumImage image = new AlbumImage("http://sportsmockery.com/wp-content/uploads/2015/03/michael-jordan-1600x1200.jpg", i, false, false);
                albumImageList.add(image);
            } else if (i == 5) {
                AlbumImage image = new AlbumImage("http://healthyceleb.com/wp-content/uploads/2015/03/Michael-Jordan.jpg", i, false, false);
                albumImageList.add(image);
            } else if (i == 6) {
                AlbumImage image = new AlbumImage("http://sportsmockery.com/wp-content/uploads/2015/03/michael-jordan-1600x1200.jpg", i, false, false);
                albumImageList.add(image);
            }
        }
        return albumImageList;

    }


    @Override
    public void onClick(View view) {
        // Every branch here that leaves selection mode also resets the bar, the overlay and
        // menuFlag together, so the screen and the flag stay in step.
        switch (view.getId()) {
            // Cancel leaves selection mode and then removes the selected items through the
            // adapter.
            case R.id.img_cancel:
                Utils.visibleInvisibleView(more_item, View.GONE);
                Utils.visibleInvisibleView(this.view, View.GONE);
                ShowAlbumActivity.menuFlag = false;
                showAlbumAdapter.setEnable(false);
                deleteSpecificItem();
                break;
            case R.id.menu_icon:
                // The menu icon toggles selection mode. When the mode is on it behaves like
                // cancel. When it is off it shows the bar and overlay with the bar disabled until
                // an item is picked.
                if (menuFlag) {
                    Utils.visibleInvisibleView(more_item, View.GONE);
                    Utils.visibleInvisibleView(this.view, View.GONE);
                    ShowAlbumActivity.menuFlag = false;
                    showAlbumAdapter.setEnable(false);
                    deleteSpecificItem();
                } else {
                    Utils.visibleInvisibleView(more_item, View.VISIBLE);
                    Utils.visibleInvisibleView(this.view, View.VISIBLE);
                    Utils.enableDisableView(more_item, false);
                    showAlbumAdapter.setEnable(true);
                    ShowAlbumActivity.menuFlag = true;
                }
                break;
            case R.id.img_delete:
                // The overlay is shown and the bar disabled during the removal, and deleteItem
                // then hides both.
                Utils.visibleInvisibleView(this.view, View.VISIBLE);
                Utils.enableDisableView(more_item, false);
                deleteItem();
                break;
            case R.id.app_icon:
                // This calls Activity's back handling directly, so the override below does not run
                // here. That is why its reset steps are repeated.
                super.onBackPressed();
                Utils.visibleInvisibleView(more_item, View.GONE);
                Utils.visibleInvisibleView(this.view, View.GONE);
                ShowAlbumActivity.menuFlag = false;
                AnimUtils.activityexitAnim(activity);

                break;
            case R.id.img_share:
                Intent intent = new Intent(activity, ShowShareGroupList.class);
                intent.putExtra("SHARE", true);
                activity.startActivity(intent);
                AnimUtils.activityenterAnim(activity);

                break;
            case R.id.img_camera:
                ImagePicker.cameraOnly().start(activity);
                break;
            default:
        }
    }


    @Override
    public void onBackPressed() {
        // menuFlag is static and outlives this screen, so it is cleared on the way out.
        super.onBackPressed();
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.visibleInvisibleView(view, View.GONE);
        ShowAlbumActivity.menuFlag = false;
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.hideSoftKeyboard(rev_show_album, activity);
    }


    private void countImage(Object Data) {
        // The field is replaced by the list the adapter passes in, so later counts and deletions
        // work on that list.
        albumImageList = (List<AlbumImage>) Data;

        count = 0;
        for (AlbumImage rightModel : albumImageList) {
            if (rightModel.selected) {
                count++;
            }
        }
        countAllImage();
    }

    private void countAllImage() {
        // A count of zero leaves selection mode completely: the bar is hidden and disabled, the
        // count text is cleared, and adapter selection is turned off. Any other count is shown as
        // a number.
        if (count == 0) {
            Utils.visibleInvisibleView(view, View.GONE);
            Utils.visibleInvisibleView(more_item, View.GONE);
            Utils.enableDisableView(more_item, false);
            txt_more_count.setVisibility(View.INVISIBLE);
            txt_more_count.setText("");
            showAlbumAdapter.setEnable(false);
            menuFlag = false;

        } else {
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setText(String.valueOf(count));
        }
    }

    private void deleteItem() {
        for (int i = 0; i < albumImageList.size(); i++) {
            albumImageList.get(i).selected = albumImageList.get(i).selected;

        }

        // Collect the ids of the selected items, then remove each one
        JSONArray deleteArray = new JSONArray();
        for (int i = 0; i < albumImageList.size(); i++) {
            if (albumImageList.get(i).selected) {
                deleteArray.put(albumImageList.get(i).itemId);
            }
        }
        for (int i = 0; i < deleteArray.length(); i++) {
            // posi defaults to 0. The selected check below keeps a non-matching first item from
            // being removed.
            int posi = 0;
            for (int j = 0; j < albumImageList.size(); j++) {

                try {

                    if (deleteArray.getInt(i) == albumImageList.get(j).itemId) {
                        posi = j;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (albumImageList.get(posi).selected)
                albumImageList.remove(posi);
        }

        // Clears the flags of the items that remain, then returns the screen to its non-selection
        // state.
        for (int j = 0; j < albumImageList.size(); j++) {
            albumImageList.get(j).selected = false;

        }
        Utils.visibleInvisibleView(view, View.GONE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.enableDisableView(more_item, false);
        txt_more_count.setVisibility(View.GONE);
        txt_more_count.setText("");
        showAlbumAdapter.setEnable(false);
        ShowAlbumActivity.menuFlag = false;
    }

    /**
     * Removes each selected item through the adapter by its current index, then hides the count
     * text. The bar and flags are reset by the callers.
     */
    private void deleteSpecificItem() {
        for (int i = 0; i < albumImageList.size(); i++) {
            if (albumImageList.get(i).selected) {
                showAlbumAdapter.deleteItem(i);
            }

        }
        Utils.visibleInvisibleView(txt_more_count, View.INVISIBLE);
    }
}
