/*
 * Lists pending group invitations, each naming the inviting admin and the group, with a yes and a
 * no button. Either button removes the row from the shared list, refreshes the whole list, and
 * then reports the bean with "yes" or "no" to the click listener, so the listener already sees the
 * list without that entry.
 */
package com.cloud.fotodust.adapter.homescreen.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;

public class RequestToJoinAdapter extends RecyclerView.Adapter<RequestToJoinAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is used directly and is shrunk in place by the button handlers.
     */
    private ArrayList<GroupListBean> requestToJoinBeanArrayList;
    private Click click;


    public RequestToJoinAdapter(Context context, ArrayList<GroupListBean> requestToJoinBeanArrayList, Click click) {
        this.context = context;
        this.requestToJoinBeanArrayList = requestToJoinBeanArrayList;
        this.click = click;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_group_name;
        private RelativeLayout rl_yes, rl_no;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_group_name = itemView.findViewById(R.id.txt_group_name);
            rl_yes = itemView.findViewById(R.id.rl_yes);
            rl_no = itemView.findViewById(R.id.rl_no);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_request_join, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final GroupListBean requestToJoinBean = requestToJoinBeanArrayList.get(position);

        // For example, admin_name "Admin" and name "Trips" show "Admin has invited you for Trips".
        holder.txt_group_name.setText(requestToJoinBean.admin_name + " has invited you " +
                "for "+ requestToJoinBean.name );

        holder.rl_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind parameter,
                // because earlier removals can leave the bound index out of date.
                final int position = holder.getAdapterPosition();
                requestToJoinBeanArrayList.remove(position);
                notifyDataSetChanged();
                // The index passed is where the bean sat before its removal; the bean itself is
                // the one captured at bind time, not read back from the list.
                click.onClick(position,requestToJoinBean,"yes");
            }
        });

        holder.rl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                requestToJoinBeanArrayList.remove(position);
                notifyDataSetChanged();
                // Same removal and reporting order as the yes button, differing only in the "no"
                // action string.
                click.onClick(position,requestToJoinBean,"no");
            }
        });

    }

    @Override
    public int getItemCount() {
        return requestToJoinBeanArrayList.size();
    }


}
