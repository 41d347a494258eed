/*
 * Shows a RecyclerView strip of pdcount numbered tabs with no per-item data; each label comes from
 * its position alone. The tab at flag uses one rounded coloured drawable and every other tab uses
 * a second one. Clicking a tab reports its position through the Pianduan callback and then moves
 * flag there, rebinding all tabs. refrush changes the tab count.
 */
package com.draromex.photobank.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draromex.photobank.R;
import com.draromex.photobank.huidiao.Pianduan;

/**
 * 片段适配器
 */
public class PianduanAdapter extends RecyclerView.Adapter<PianduanAdapter.ViewHolder> {
    Context mContext;
    int pdcount;
    Pianduan pianduan;
    /**
     * Corner radius passed to GradientDrawable.setCornerRadius, which takes pixels, so tabs get
     * 8px corners whatever the screen density.
     */
    int yuanjiao = 8;
    /**
     * Each drawable is created once in the constructor, and the same instance is set as the
     * background of every tab in that state.
     */
    GradientDrawable dianji, nodianji;
    int flag = 0;
    /**
     * A value of 2 labels tabs 片段N; any other value labels them 第N页.
     */
    int isqj;

    public PianduanAdapter(Context mContext, int pdcount, Pianduan pianduan, int isqj) {
        this.pdcount = pdcount;
        this.mContext = mContext;
        this.pianduan = pianduan;
        this.isqj = isqj;
        dianji = new GradientDrawable();
        dianji.setCornerRadius(yuanjiao);
        dianji.setColor(this.mContext.getResources().getColor(R.color.pddj));
        nodianji = new GradientDrawable();
        nodianji.setCornerRadius(yuanjiao);
        nodianji.setColor(this.mContext.getResources().getColor(R.color.pdnodj));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pianduan_item, parent, false);

        return new PianduanAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (isqj == 2) {
            // Labels are one-based: position 0 shows 片段1, or 第1页 in the other mode.
            holder.pdtext.setText("片段" + String.valueOf(position + 1));
        } else {
            holder.pdtext.setText("第" + String.valueOf(position + 1) + "页");
        }

        // Both branches set a background, because a recycled holder may still carry the
        // highlighted one.
        if (position == flag) {
            //当前点击项
            holder.pdbjl.setBackground(dianji);
        } else {
            holder.pdbjl.setBackground(nodianji);
        }
        // The listener is reassigned on every bind, so the captured position always matches the
        // current binding. The callback fires before setFlag, so the receiver sees the click while
        // the old tab is still highlighted.
        holder.pdview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调函数
                pianduan.pdhuidiao(position);
                setFlag(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is independent of any list; only refrush changes it.
        return pdcount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView pdtext;
        LinearLayout pdbjl;
        View pdview;

        public ViewHolder(View itemView) {
            super(itemView);
            pdview = itemView;
            pdbjl = itemView.findViewById(R.id.bjpdl);
            pdtext = itemView.findViewById(R.id.pianduantext);

        }
    }

    /**
     * Public, so callers can move the highlight without a click and without firing the Pianduan
     * callback. The full rebind clears the old highlight.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }

    /**
     * 刷新片段数量
     *
     * @param pdcount 片段数量
     */
    public void refrush(int pdcount) {
        // flag is not adjusted here. If the new count is at or below flag, no tab is highlighted
        // until setFlag is called.
        this.pdcount = pdcount;
        notifyDataSetChanged();
    }
}
