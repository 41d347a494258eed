/*
 * Supplies ViewPager pages, one per material bean, each an inflated image page that Glide fills
 * with the bean's snapshot. A bundled placeholder image is used instead when the snapshot is the
 * empty string. refreshData swaps in a new list, and because getItemPosition answers
 * POSITION_NONE, every existing page is then destroyed and rebuilt from that list.
 */
package com.draromex.photobank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.draromex.photobank.R;
import com.draromex.photobank.bean.VideoSucaiBean;

import java.util.ArrayList;

/**
 * 根据选择样式点击切换效果
 */
public class ChangepagerAdapter extends PagerAdapter {
    private Context mContext;

    /**
     * Holds the caller's list by reference, so getCount and instantiateItem always read whatever
     * list was passed last.
     */
    private ArrayList<VideoSucaiBean.MaterialBean> dangeview = new ArrayList<>();

    public ChangepagerAdapter(Context mContext, ArrayList<VideoSucaiBean.MaterialBean> dangeview) {
        this.mContext = mContext;
        this.dangeview = dangeview;
    }

    @Override
    public int getCount() {
        return dangeview.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page is keyed by its own root view, because instantiateItem returns that view as
        // the page object.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.viewpager_item, null);
        ImageView imageView = view.findViewById(R.id.pagerimage);
        container.addView(view);
        // Only an exact empty string selects the placeholder. A null snapshot fails this equals
        // check and goes to the else branch unchanged.
        if ("".equals(dangeview.get(position).getSnapshot())) {
            Glide.with(mContext).load(R.mipmap.img_17).into(imageView);
        } else {
            Glide.with(mContext).load(dangeview.get(position).getSnapshot()).into(imageView);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because the page object is the view that instantiateItem added.
        container.removeView((View) object);
    }

    public void refreshData(ArrayList<VideoSucaiBean.MaterialBean> dangeview) {
        this.dangeview = dangeview;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // refreshData shows the new list's snapshots.
        return POSITION_NONE;
    }
}
