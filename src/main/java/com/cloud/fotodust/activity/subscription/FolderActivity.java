/*
 * Lists the folders found in the upload-image database and lets the user mark each one selected or
 * unselected, keeping three stores in step: the Room rows (through updateFolder with "1" or "0"),
 * one preference entry per folder name holding its FolderBean, and a preference list under
 * "folder". onCreate must run init before getFolderList, because the DAO is created there.
 * getFolderList must run before bindData, because bindData reads the list that getFolderList
 * fills. The click callback then edits that same list, which the adapter displays, by adapter
 * position.
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.adapter.FolderAdapter;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FolderActivity.class.getSimpleName();

    private ConstraintLayout cons_album;
    private TextView txt_new_album, txt_save, txt_no_data;
    private ImageView img_cancel;
    private RecyclerView rev_folder;
    /**
     * Filled by getFolderList, filtered and sorted by bindData, and edited by position in the
     * click callback; the adapter receives this same instance.
     */
    private ArrayList<FolderBean> folderBeanArrayList = new ArrayList<>();
    private Activity activity = FolderActivity.this;
    private FolderAdapter folderAdapter;
    private UploadImageDao uploadImageDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        init();
        setListner();
        getFolderList();
        bindData();
    }

    //    initialize xml variable
    private void init() {
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_save = findViewById(R.id.txt_save);
        txt_save.setVisibility(View.INVISIBLE);
        cons_album.setVisibility(View.VISIBLE);
        txt_new_album.setText(getResources().getString(R.string.folders));
        img_cancel = findViewById(R.id.img_cancel);
        rev_folder = findViewById(R.id.rev_folder);
        txt_no_data = findViewById(R.id.txt_no_data);
        rev_folder.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));


        // Must be set before getFolderList runs, since that method and the click callback both
        // write folder flags through this DAO.
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    //    set click listeners
    private void setListner() {
        img_cancel.setOnClickListener(this);

    }

    //    bind data with adapter
    private void bindData() {


        // The full list is saved under "folder" before filtering, still in database order and
        // still holding any "Camera" entry.
        if (folderBeanArrayList != null && folderBeanArrayList.size() > 0) {
            Pref.saveArrayList(activity, folderBeanArrayList, "folder");

            // Walking from the end lets remove shift later elements without skipping any: with
            // [Camera, A, Camera], index 2 and then index 0 are removed, and A survives.
            for (int i = folderBeanArrayList.size() - 1; i >= 0; i--) {
                FolderBean folderBean = folderBeanArrayList.get(i);
                if (folderBean.folder_name != null && folderBean.folder_name.equals("Camera")) {
                    folderBeanArrayList.remove(folderBean);
                }
            }


            // Checked again because removing "Camera" can empty the list, for example when Camera
            // was the only folder.
            if (folderBeanArrayList != null && folderBeanArrayList.size() > 0) {

                // Sorting happens before the adapter is built, so click positions refer to this
                // case-insensitive order, where "apple" comes before "Beach".
                Collections.sort(folderBeanArrayList, new Comparator<FolderBean>() {
                    @Override
                    public int compare(FolderBean o1, FolderBean o2) {
                        return o1.folder_name.compareToIgnoreCase(o2.folder_name); // To compare string values
                    }
                });


                txt_no_data.setVisibility(View.GONE);
                folderAdapter = new FolderAdapter(activity, folderBeanArrayList, click);
                rev_folder.setAdapter(folderAdapter);


                // For each bean already marked selected, the stored "folder" list is reloaded,
                // that bean is removed from it, and the list is saved again. The local list
                // shadows the field, so the displayed list is untouched.
                for (FolderBean folderBean: folderBeanArrayList) {

                    if (folderBean.selected){
                        ArrayList<FolderBean> folderBeanArrayList = Pref.getArrayList(activity,"folder","");
                        folderBeanArrayList.remove(folderBean);
                        Pref.saveArrayList(activity, folderBeanArrayList, "folder");
                    }


                }
            } else {
                txt_no_data.setVisibility(View.VISIBLE);
                txt_no_data.setText("No folders available");

            }
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText("No folders available");

        }
    }

    //    handle folder select / unselect clicks from adapter
    private Click click = new Click() {
        @Override
        public void onClick(int position, Object object, String from) {
            switch (from) {
                case "select":
                    FolderBean folderBean = (FolderBean) object;
                    folderBean.selected = true;
                    folderBeanArrayList.set(position, folderBean);
                    folderAdapter.notifyItemChanged(position, folderBean);
                    folderAdapter.notifyDataSetChanged();
                    Pref.setValue(activity, folderBean.folder_name, folderBean);
                    Pref.saveArrayList(activity, folderBeanArrayList, "folder");
                    uploadImageDao.updateFolder("1", folderBean.folder_name);
                    break;

                case "unselect":
                    FolderBean folderBean1 = (FolderBean) object;
                    folderBean1.selected = false;
                    folderBeanArrayList.set(position, folderBean1);
                    folderAdapter.notifyItemChanged(position, folderBean1);
                    folderAdapter.notifyDataSetChanged();
                    Pref.setValue(activity, folderBean1.folder_name, folderBean1);
                    Pref.saveArrayList(activity, folderBeanArrayList, "folder");
                    uploadImageDao.updateFolder("0", folderBean1.folder_name);
                    break;
            }
        }
    };

    //    build folder list from the database and saved preferences
    private ArrayList<FolderBean> getFolderList() {
        // Each row with a non-empty folder_name appends one bean. The row's flag is first reset to
        // "0", then rewritten from the bean saved under that name, so the database matches the
        // preferences.
        List<UploadImage> uploadImage = uploadImageDao.getFolder();
        if (uploadImage != null && uploadImage.size() > 0) {
            for (UploadImage uploadImage1 : uploadImage) {
                if (uploadImage1.folder_name != null && !uploadImage1.folder_name.equals("")) {
                    uploadImageDao.updateFolder("0", uploadImage1.folder_name);
                    // A saved bean with a matching name keeps its folder_id and selected flag. A
                    // missing or mismatched one is replaced by a new unselected bean that uses the
                    // row's upload_id as its id. Example: a saved (7, "Trips", true) gives bean
                    // (7, "Trips", true) and updateFolder("1", "Trips").
                    FolderBean folderBean = Pref.getObjValue(activity, uploadImage1.folder_name, "");
                    if (folderBean != null) {
                        if (folderBean.folder_name.equals(uploadImage1.folder_name)) {
                            FolderBean folderBean1 = new FolderBean(folderBean.folder_id, uploadImage1.folder_name, folderBean.selected);
                            folderBeanArrayList.add(folderBean1);
                            Pref.setValue(activity, folderBean1.folder_name, folderBean1);
                            if (folderBean.selected) {
                                uploadImageDao.updateFolder("1", uploadImage1.folder_name);
                            } else {
                                uploadImageDao.updateFolder("0", uploadImage1.folder_name);
                            }


                        } else {
                            FolderBean folderBean1 = new FolderBean(uploadImage1.upload_id, uploadImage1.folder_name, false);
                            folderBeanArrayList.add(folderBean1);
                            Pref.setValue(activity, folderBean1.folder_name, folderBean1);
                            uploadImageDao.updateFolder("0", uploadImage1.folder_name);
                        }


                    } else {
                        FolderBean folderBean1 = new FolderBean(uploadImage1.upload_id, uploadImage1.folder_name, false);
                        folderBeanArrayList.add(folderBean1);
                        Pref.setValue(activity, folderBean1.folder_name, folderBean1);
                        uploadImageDao.updateFolder("0", uploadImage1.folder_name);
                    }

                }

            }
        }
        // Returns the field itself; onCreate ignores the value and bindData reads the field
        // directly.
        return folderBeanArrayList;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_cancel:
                back();
                break;


        }
    }

    //    go back to previous activity
    private void back() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
