/*
 * Renders an expandable list of topics, where each row shows a topic title and, when expanded, a
 * nested vertical list of that topic's detail entries. A single selectedPosition shared by all
 * rows records the tapped row. A tap selects that row, or clears the selection if the row was
 * already selected, and then rebinds every row so the others collapse. Each bind builds a fresh
 * TopicDetailAdapter for the row's nested list, and taps on its items open TopicDetailActivity
 * with the detail's name and id. The outer Click listener is told of every select and unselect.
 */
package com.cloud.fotodust.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.subscription.TopicDetailActivity;
import com.cloud.fotodust.bean.TopicBean;
import com.cloud.fotodust.bean.TopicDetailBean;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.EmployeeViewHolder> {

    private Context context;
    private ArrayList<TopicBean> topicBeanArrayList;
    private Click click;
    /**
     * This field is overwritten on every bind, so it only refers to the inner adapter of the most
     * recently bound row. Each nested RecyclerView keeps its own adapter through setAdapter.
     */
    private TopicDetailAdapter topicDetailAdapter;

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_faq;
        private ImageView img_array;
        private ConstraintLayout cons_topic;
        private RecyclerView rev_topic_detail;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.txt_faq = (TextView) itemView.findViewById(R.id.txt_faq);
            this.img_array = (ImageView) itemView.findViewById(R.id.img_array);
            this.cons_topic = (ConstraintLayout) itemView.findViewById(R.id.cons_topic);
            this.rev_topic_detail = (RecyclerView) itemView.findViewById(R.id.rev_topic_detail);
            // The layout manager is set once per holder because holders are reused. It is vertical
            // and not reversed, so detail items stack from the top.
            rev_topic_detail.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        }
    }

    public TopicAdapter(Context context, ArrayList<TopicBean> topicBeanArrayList, Click click) {
        this.context = context;
        this.topicBeanArrayList = topicBeanArrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topics, parent, false);
        return new EmployeeViewHolder(view);
    }

    /**
     * -1 means no row is selected. Otherwise it holds the adapter position of the last tapped row,
     * and only that row may show its nested list.
     */
    private int selectedPosition = -1;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, final int position) {
        final TopicBean topicBean = topicBeanArrayList.get(position);
        // There are three cases: nothing is selected, this row is selected, or another row is
        // selected. In the first and last cases the bean's selected flag is cleared, and the row
        // collapses with the side arrow and its nested list hidden.
        if (selectedPosition == -1) {
            topicBean.selected = false;
            holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_sharp_arraow));
            holder.rev_topic_detail.setVisibility(View.GONE);
        } else if (selectedPosition == holder.getAdapterPosition()) {
            // The adapter never sets selected to true itself. The selected row expands with the
            // down arrow only if the flag is already true on the bean; otherwise it stays
            // collapsed.
            if (topicBean.selected) {
                holder.rev_topic_detail.setVisibility(View.VISIBLE);
                holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_arraow));
            } else {
                holder.rev_topic_detail.setVisibility(View.GONE);
                holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_sharp_arraow));
            }
        } else {
            topicBean.selected = false;
            holder.rev_topic_detail.setVisibility(View.GONE);
            holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_sharp_arraow));
        }
        // Html.fromHtml turns the markup into styled text, String.valueOf keeps only its
        // characters, and capitalize upper-cases the first letter, so " <b>billing</b> " becomes
        // "Billing". topic_name must not be null, since trim is called on it.
        holder.txt_faq.setText(StringUtils.capitalize(String.valueOf(Html.fromHtml(topicBean.topic_name.trim()))));
        // The same toggle is attached to the row, its ConstraintLayout and the title, so a tap on
        // any of them behaves alike. Taps do nothing when no Click was passed to the constructor.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    // When a different row is tapped, the new position is stored and
                    // notifyDataSetChanged rebinds every row, so each row re-runs the branches
                    // above against the new selection. The callback receives the position captured
                    // at bind time, not getAdapterPosition.
                    if (selectedPosition != holder.getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        click.onClick(position, topicBean, "single_click_select");
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                        click.onClick(position, topicBean, "single_click_unselect");
                    }
                }
            }
        });
        holder.cons_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        click.onClick(position, topicBean, "single_click_select");
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                        click.onClick(position, topicBean, "single_click_unselect");
                    }
                }
            }
        });

        holder.txt_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        click.onClick(position, topicBean, "single_click_select");
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                        click.onClick(position, topicBean, "single_click_unselect");
                    }
                }
            }
        });

        // A new inner adapter is built on each bind from this topic's detail list, so a recycled
        // holder always shows the details of the topic it now holds.
        topicDetailAdapter = new TopicDetailAdapter(context, topicBean.topicDetailBeanArrayList, new Click() {
            @Override
            public void onClick(int position, Object object, String action) {
                TopicDetailBean topicDetailBean = (TopicDetailBean) object;
                switch (action) {
                    // Only the "single_click" action is handled; any other action string falls
                    // through and does nothing.
                    case "single_click":
                        // Starts TopicDetailActivity from the adapter's context, passing the
                        // detail's name and id as the TOPIC_NAME and TOPIC_ID extras.
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("TOPIC_NAME", topicDetailBean.topic_detail_name);
                        intent.putExtra("TOPIC_ID", topicDetailBean.topic_detail_id);
                        context.startActivity(intent);
                        break;
                }

            }
        });
        holder.rev_topic_detail.setAdapter(topicDetailAdapter);
    }


    @Override
    public int getItemCount() {
        // One row per topic in the list held by reference; an empty list shows nothing.
        return topicBeanArrayList.size();
    }

}
