/*
 * Lists the detail entries of one topic, showing each entry's name as capitalized plain text in a
 * row_topics_detail row. A tap on the row, its ConstraintLayout or the title sends the same
 * "single_click" action, with the bind-time position and the TopicDetailBean, to the Click given
 * at construction. Nothing happens when that Click is null. TopicAdapter creates one of these for
 * each bound topic row to fill that row's nested list.
 */
package com.cloud.fotodust.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.TopicDetailBean;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.EmployeeViewHolder> {

    private Context context;
    /**
     * The list is held by reference; binding reads from it by position and getItemCount reads its
     * size.
     */
    private ArrayList<TopicDetailBean> topicDetailBeanArrayList;
    private Click click;

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_faq;
        private ImageView img_array;
        private ConstraintLayout cons_topic_detail;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.txt_faq = (TextView) itemView.findViewById(R.id.txt_faq);
            this.img_array = (ImageView) itemView.findViewById(R.id.img_array);
            this.cons_topic_detail = (ConstraintLayout) itemView.findViewById(R.id.cons_topic_detail);

        }
    }

    public TopicDetailAdapter(Context context, ArrayList<TopicDetailBean> topicDetailBeanArrayList, Click click) {
        this.context = context;
        this.topicDetailBeanArrayList = topicDetailBeanArrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topics_detail, parent, false);
        return new EmployeeViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        final TopicDetailBean topicDetailBean = topicDetailBeanArrayList.get(position);
        // The styled result of Html.fromHtml is turned into a String, which keeps only its
        // characters, and then the first character is upper-cased, so "<i>refunds</i>" becomes
        // "Refunds". Unlike the topic title, the name is not trimmed first.
        holder.txt_faq.setText(StringUtils.capitalize(String.valueOf(Html.fromHtml(topicDetailBean.topic_detail_name))));

        // Three listeners make the same call. A child view with its own click listener takes the
        // tap itself, so taps on the title or the inner layout still reach the callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onClick(position, topicDetailBean, "single_click");
                }
            }
        });

        holder.cons_topic_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onClick(position, topicDetailBean, "single_click");
                }
            }
        });

        holder.txt_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onClick(position, topicDetailBean, "single_click");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of this topic's detail list.
        return topicDetailBeanArrayList.size();
    }

}
