/*
 * Binds a list of Employee objects to rows that show the first name, the last name and an image
 * that Glide loads from the employee's image path. The adapter has no click handling.
 */
package com.cloud.fotodust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.Employee;

import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder> {

    private Context context;
    private List<Employee> employeeList;

    /**
     * The list is kept by reference, so after the caller changes it the adapter must be notified
     * for the rows to match.
     */
    public EmployeeAdapter(Context context, List<Employee> employeeList) {
        this.context = context;
        this.employeeList = employeeList;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_get_emplyee, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {

        Employee employee = employeeList.get(position);

        holder.txt_first_name.setText(employee.getFirstName());
        holder.txt_last_name.setText(employee.getLastname());
        // Glide is tied to the context given to the constructor. Loading into img_storage replaces
        // any earlier request still running for a rebound row.
        Glide.with(context).load(employee.getmImagePath()).into(holder.img_storage);
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_last_name, txt_first_name;
        private ImageView img_storage;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_last_name = itemView.findViewById(R.id.txt_last_name);
            txt_first_name = itemView.findViewById(R.id.txt_first_name);
            img_storage = itemView.findViewById(R.id.img_storage);
        }
    }

}
