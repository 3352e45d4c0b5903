/*
 * Declares the queries on the recently_view table that Room implements as RecentlyDao_Impl:
 * insert, read recent or selected rows, look up or delete by image path, set flags and clear the
 * table.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cloud.fotodust.roomDatabase.entity.RecentlyView;

import java.util.List;

@Dao
public interface RecentlyDao {
    @Insert
    public long addRecentlyView(RecentlyView recentlyView);

    /**
     * Returns at most ten rows, those with the largest ids, largest first; fewer when the table
     * holds less.
     */
    @Query("select * from recently_view order by id DESC limit 10")
    public List<RecentlyView> getRecentlyViewData();

    @Query("delete from recently_view WHERE recently_view.id = :id")
    int deleteLocalRecentlyId(int id);

    @Query("update recently_view set selected = :selected where recently_view.id = :id")
    int updateSelectedData(int id, boolean selected);

    @Query("select * from recently_view where recently_view.selected = :selected")
    List<RecentlyView> getSelected(boolean selected);

    @Query("update recently_view set enable = :enable, selected = :selected")
    int enableData(boolean enable, boolean selected);

    @Query("DELETE FROM recently_view")
    void deleteTable();

    /**
     * In SQL, comparing with NULL never matches, so a null path returns an empty list.
     */
    @Query("select * from recently_view WHERE recently_view.recently_image_path = :image_path")
    List<RecentlyView> getDataByPath(String image_path);

    @Query("DELETE FROM recently_view WHERE recently_image_path=:imagePath")
    void deleteSpecificImage(String imagePath);
}
