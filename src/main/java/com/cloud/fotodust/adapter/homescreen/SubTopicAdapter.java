/*
 * Renders a list of question-and-answer topics as an accordion in which at most one row is
 * expanded. selectedPosition holds the expanded row, or -1 when none is, and onBindViewHolder sets
 * each row's state from it together with the bean's selected flag. Tapping a row, its container or
 * its question text toggles selectedPosition, rebinds all rows and reports the change to the Click
 * listener with a select or unselect action. Question and answer text are parsed as HTML, trimmed
 * and capitalized before display.
 */
package com.cloud.fotodust.adapter.homescreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.SubTopicBean;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SubTopicAdapter extends RecyclerView.Adapter<SubTopicAdapter.EmployeeViewHolder> {
    private Context context;
    private ArrayList<SubTopicBean> subTopicBeanArrayList;
    /**
     * Fonts are loaded once in the constructor rather than on every bind.
     */
    private Typeface typeface_regular, typeface_bold;
    /**
     * When null, taps do nothing at all, including expanding or collapsing rows.
     */
    private Click click;

    public SubTopicAdapter(Context context, ArrayList<SubTopicBean> subTopicBeanList, Click click) {
        this.context = context;
        this.subTopicBeanArrayList = subTopicBeanList;
        this.click = click;
        typeface_bold = ResourcesCompat.getFont(context, R.font.roboto_bold);
        typeface_regular = ResourcesCompat.getFont(context, R.font.roboto_regular);
    }

    /**
     * Adapter position of the expanded row, or -1 when none is; all rows' click handlers share it.
     */
    private int selectedPosition = -1;

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sub_topic, parent, false);
        return new EmployeeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        SubTopicBean subTopicBean = subTopicBeanArrayList.get(position);
        // With nothing expanded, every row is collapsed and its bean's selected flag is cleared.
        if (selectedPosition == -1) {
            subTopicBean.selected = false;
            holder.txt_topic_ans.setVisibility(View.GONE);
            holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_arraow));
            holder.txt_que.setTypeface(typeface_bold);
        } else if (selectedPosition == holder.getAdapterPosition()) {
            // Even the selected row stays collapsed unless its bean's selected flag is true. This
            // adapter only ever assigns false to that flag.
            if (subTopicBean.selected) {
                holder.txt_topic_ans.setVisibility(View.VISIBLE);

                // Html.fromHtml turns markup into styled text, String.valueOf flattens it to plain
                // text, and StringUtils.capitalize upper-cases only the first character. For
                // example, " <b>yes</b> it is" trims to "<b>yes</b> it is" and shows as "Yes it
                // is".
                holder.txt_topic_ans.setText(StringUtils.capitalize(String.valueOf(Html.fromHtml(subTopicBean.topic_ans.trim()))));

                holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_topic_down_arrow));
                holder.txt_que.setTypeface(typeface_bold);

            } else {
                holder.txt_topic_ans.setVisibility(View.GONE);
                holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_arraow));
                holder.txt_que.setTypeface(typeface_bold);
            }
        } else {
            // Every row other than the selected one is collapsed and has its flag cleared, which
            // keeps at most one row open.
            subTopicBean.selected = false;
            holder.img_array.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_arraow));
            holder.txt_topic_ans.setVisibility(View.GONE);
            holder.txt_que.setTypeface(typeface_bold);
        }
        // The question text is set whichever branch ran above.
        holder.txt_que.setText(StringUtils.capitalize(String.valueOf(Html.fromHtml(subTopicBean.topic_que.trim()))));

        // All three listeners share one toggle: tapping a different row expands it, and tapping
        // the open row closes it. For example, with selectedPosition -1, tapping row 2 sets it to
        // 2 and sends faq_single_click_select. Tapping row 2 again sets it back to -1 and sends
        // faq_single_click_unselect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        // notifyItemChanged marks the previously open row. notifyDataSetChanged
                        // then rebinds all rows so each one reapplies the new selectedPosition.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        // The listener receives position as captured at bind time, which can
                        // differ from the current adapter position if rows have moved since.
                        click.onClick(position, subTopicBean, "faq_single_click_select");
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                        click.onClick(position, subTopicBean, "faq_single_click_unselect");
                    }
                }
            }
        });

        // Repeats the item toggle for taps that land on the container view.
        holder.cons_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        click.onClick(position, subTopicBean, "faq_single_click_select");
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                        click.onClick(position, subTopicBean, "faq_single_click_unselect");
                    }
                }
            }
        });

        // Repeats the same toggle for taps that land on the question text.
        holder.txt_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        click.onClick(position, subTopicBean, "faq_single_click_select");
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                        click.onClick(position, subTopicBean, "faq_single_click_unselect");
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return subTopicBeanArrayList.size();
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_topic_ans, txt_que;
        private ImageView img_array;
        private ConstraintLayout cons_faq;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_topic_ans = itemView.findViewById(R.id.txt_topic_ans);
            txt_que = itemView.findViewById(R.id.txt_que);
            img_array = itemView.findViewById(R.id.img_array);
            cons_faq = itemView.findViewById(R.id.cons_faq);
        }
    }
}
