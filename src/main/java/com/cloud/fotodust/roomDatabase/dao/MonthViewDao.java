/*
 * Room DAO for the month_view table: it inserts rows and reads all of them or only those with a
 * given selected flag. It also updates the selected and enable columns, either for one id or for
 * every row.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cloud.fotodust.roomDatabase.entity.MonthView;

import java.util.List;

@Dao
public interface MonthViewDao {

    @Insert
    long addMonthView(MonthView monthView);

    /**
     * Returns the number of rows removed, or 0 when no row has that id.
     */
    @Query("delete from month_view WHERE month_view.id = :month_id")
    int deleteLocalMonthId(int month_id);

    @Query("update month_view set selected = :selected where month_view.id = :month_id")
    int updateSelectedData(int month_id, boolean selected);

    /**
     * Has no WHERE clause, so it sets both flags on every row at once.
     */
    @Query("update month_view set enable = :enable, selected = :selected")
    int enableData(boolean enable, boolean selected);

    @Query("DELETE FROM month_view")
    void deleteTable();

    @Query("select * from month_view")
    List<MonthView> getMonthData();

    @Query("select * from month_view where month_view.selected = :selected")
    List<MonthView> getSelected(boolean selected);
}
