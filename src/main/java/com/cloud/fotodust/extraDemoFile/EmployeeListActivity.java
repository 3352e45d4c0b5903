/*
 * Lists employees in a vertical RecyclerView. onCreate sets up the list first and then starts a
 * GetDataStorge task with this activity. The public setEnployeeData wraps the given list in a new
 * EmployeeAdapter on each call and attaches it.
 */
package com.cloud.fotodust.extraDemoFile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.adapter.EmployeeAdapter;
import com.cloud.fotodust.bean.Employee;
import com.cloud.fotodust.extraDemoFile.azureStorage.getStorageData.GetDataStorge;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListActivity extends AppCompatActivity {

    private List<Employee> employeeList = new ArrayList<>();
    private RecyclerView rv_employee_list;
    private EmployeeAdapter employeeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        init();
        getList();
    }

    /**
     * Started after init so rv_employee_list exists by the time setEnployeeData attaches an
     * adapter.
     */
    private void getList() {
        new GetDataStorge(this).execute();
    }

    public void init() {
        rv_employee_list = findViewById(R.id.rv_employee_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EmployeeListActivity.this);
        rv_employee_list.setLayoutManager(mLayoutManager);

        rv_employee_list.setItemAnimator(new DefaultItemAnimator());
    }

    public void setEnployeeData(List<Employee> employeeList1) {

        // Each call replaces the adapter, so the view shows only the latest list passed in.
        employeeAdapter = new EmployeeAdapter(this, employeeList1);
        rv_employee_list.setAdapter(employeeAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
