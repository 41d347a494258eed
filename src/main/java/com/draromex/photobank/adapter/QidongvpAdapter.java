/*
 * Serves a fixed three-page ViewPager, each page an inflated layout showing one bundled image. The
 * page's button is shown only on the last page. Pages are keyed by their root view and removed by
 * that view when destroyed.
 */
package com.draromex.photobank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.draromex.photobank.R;

public class QidongvpAdapter extends PagerAdapter {
    private Context context;

    public QidongvpAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match instantiateItem: positions 0 and 1 get their own images, and every
        // other position gets the third image and the visible button.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Works because instantiateItem returns the inflated view itself as the page key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.qditem, null);
        ImageView photo = view.findViewById(R.id.qdphoto);
        Button qdlj = view.findViewById(R.id.qdlj);
        container.addView(view);

        // Every branch sets the button's visibility explicitly, so only the final page shows it.
        if (position == 0) {
            photo.setImageResource(R.mipmap.newqd1);
            qdlj.setVisibility(View.GONE);
        } else if (position == 1) {
            photo.setImageResource(R.mipmap.newqd2);
            qdlj.setVisibility(View.GONE);
        } else {
            photo.setImageResource(R.mipmap.newqd3);
            qdlj.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
