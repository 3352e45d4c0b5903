/*
 * A dialog that shows a three-column grid of years from 1930 through the current year and
 * preselects the year passed in. Taps in the grid only update the held year string. OK hands the
 * list and the chosen year to the Click listener and closes, while Cancel closes without
 * reporting. onCreate builds the year list before the adapter because the adapter and the scroll
 * target need the preselected position.
 */
package com.cloud.fotodust.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.adapter.homescreen.YearPickerAdapter;
import com.cloud.fotodust.bean.homeScreen.Year;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearPickerDialog extends Dialog implements View.OnClickListener {

    private List<Year> yearList = new ArrayList<>();
    private Context context;
    private Button txt_year_cancel, txt_year_ok;
    private RecyclerView rev_year;
    private GridLayoutManager manager;
    /**
     * This is the index of the preselected year in yearList, which equals that year minus 1930. It
     * stays 0 when the given year is not in the list.
     */
    private int yearPosition;
    private YearPickerAdapter yearPickerAdapter;
    /**
     * This starts as the year passed in and changes whenever the adapter reports a pick. OK
     * reports it even if it was never in the list.
     */
    private String year = "";
    private Click click;

    public YearPickerDialog(Context context, String year, Click click) {
        super(context);
        this.context = context;
        this.year = year;
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.year_picker_dialog);
        setCanceledOnTouchOutside(false);
        init();
        setListner();
        // This must run before setAdapter, which reads yearList and yearPosition.
        getYearList();
        setAdapter();
    }

    private void init() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(wlp.width, wlp.height);
        rev_year = findViewById(R.id.rev_year);
        txt_year_cancel = findViewById(R.id.txt_year_cancel);
        txt_year_ok = findViewById(R.id.txt_year_ok);
        // This lays the years out three per row, top to bottom.
        manager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);

    }

    private void setListner() {
        txt_year_cancel.setOnClickListener(this);
        txt_year_ok.setOnClickListener(this);
    }

    private void setAdapter() {
        rev_year.setLayoutManager(manager);
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;  // you can change the behavior by returning -1,0,or 1;
            }
        };

        // The scroll goes to the preselected year's position. When no year matched, it targets the
        // first year, 1930.
        smoothScroller.setTargetPosition(yearPosition);
        manager.startSmoothScroll(smoothScroller);

        // The callback only records the picked year. Nothing reaches the caller until OK is
        // tapped.
        yearPickerAdapter = new YearPickerAdapter(context, yearList, year, yearPosition, false, (position, object, pickedYear) -> {
            year = pickedYear;

        });
        rev_year.setAdapter(yearPickerAdapter);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_year_cancel:
                dismiss();
                break;
            case R.id.txt_year_ok:
                if (click != null) {
                    // The listener gets position 0, the full year list and the chosen year string.
                    // With no listener, OK does nothing and the dialog stays open.
                    click.onClick(0, yearList, year);
                    dismiss();

                }
                break;
        }
    }

    /**
     * Years are added in increasing order, so the index of a year is its offset from 1930. For
     * example, "1932" matches at index 2 and is marked selected.
     */
    private void getYearList() {
        int sizeOfYear = 0;
        int start = 1930;
        int end = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = start; i <= end; i++) {
            boolean select = false;
            // The match is a plain string comparison, so an empty or out-of-range year selects
            // nothing.
            if (year.equals("" + i)) {
                select = true;
                yearPosition = sizeOfYear;
            }
            sizeOfYear++;
            Year yearNumber = new Year("" + i, select);
            yearList.add(yearNumber);
        }
    }

}
