/*
 * Backs a grid with one cell per MaterialBean in dangeview, each cell labelled with its zero-based
 * index. The cell at index flag gets the highlighted backgrounds and every other cell gets the
 * plain ones. Text beans show their value; image beans show their own edited image, or the photo
 * matched to their ordinal among non-edited image cells. For that photo, a bitmap in map overrides
 * the path in list. The refresh methods replace some or all of the held references and call
 * notifyDataSetChanged, so getView re-reads them on the next draw.
 */
package com.draromex.photobank.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draromex.photobank.R;
import com.draromex.photobank.bean.VideoSucaiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of material slots. Text items (type 1) show their value. Image items (type 2) show either
 * their own edited image or the photo for their place among the non-edited image cells, from list
 * or map.
 */
public class GridAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Keys are decimal photo ordinals, the same indexes used into list; a bitmap stored here
     * replaces list's entry for that ordinal.
     */
    Map<String, Bitmap> map = new HashMap<>();
    public ArrayList<VideoSucaiBean.MaterialBean> dangeview = new ArrayList<>();
    /**
     * Starts at 0, so the first cell is highlighted until chuancan sets another index.
     */
    int flag = 0;    //判断点击的
    /**
     * Photo sources for non-edited image cells, indexed by the cell's ordinal among such cells
     * rather than by grid position.
     */
    List<String> list = new ArrayList<>();

    public GridAdapter(Context mContext, List<String> list, ArrayList<VideoSucaiBean.MaterialBean> dangeview, Map<String, Bitmap> map) {
        this.mContext = mContext;
        this.list = list;
        this.dangeview = dangeview;
        this.map = map;
    }

    @Override
    public int getCount() {
        // The cell count follows dangeview, not list; image cells whose ordinal runs past list's
        // length fall back to the default image.
        return dangeview.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its holder in its tag, so the four findViewById lookups
        // run only once per inflated view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.gradtext = convertView.findViewById(R.id.gradtext);
            holder.gradimage = convertView.findViewById(R.id.gridimage);
            holder.dqbjre = convertView.findViewById(R.id.dqbjre);
            holder.wenzi = convertView.findViewById(R.id.textsucai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set both backgrounds and the label, because a recycled view may still
        // carry the other state. The else-if condition is always true when reached.
        if (position == flag) {
            holder.dqbjre.setBackgroundResource(R.drawable.dqbj);
            holder.gradtext.setBackgroundResource(R.drawable.textdji);
            holder.gradtext.setText(String.valueOf(position));
        } else if (position != flag) {
            holder.dqbjre.setBackgroundResource(R.drawable.xutubj);
            holder.gradtext.setBackgroundResource(R.drawable.textyj);
            holder.gradtext.setText(String.valueOf(position));
        }
        // The type 1 and type 2 checks are independent. For any other type neither block runs, and
        // a recycled view keeps the visibility and content it last showed.
        if (dangeview.get(position).getType() == 1) {
            holder.gradimage.setVisibility(View.GONE);
            holder.wenzi.setVisibility(View.VISIBLE);
            holder.wenzi.setText(dangeview.get(position).getVal());
        }
        if (dangeview.get(position).getType() == 2) {
            holder.gradimage.setVisibility(View.VISIBLE);
            holder.wenzi.setVisibility(View.GONE);
            // For an edited image, isBitmap 1 loads the in-memory caibitmap; otherwise val is
            // handed to Glide as the image source.
            if (dangeview.get(position).getIs_edit() == 1) {
                if (dangeview.get(position).getIsBitmap() == 1) {
                    Glide.with(mContext).load(dangeview.get(position).getCaibitmap()).into(holder.gradimage);
                } else {
                    Glide.with(mContext).load(dangeview.get(position).getVal()).into(holder.gradimage);
                }
            } else {
                // photocount is the number of non-edited image cells before this one, so each
                // cell shows its own photo whatever order getView runs in.
                int photocount = 0;
                // Example with beans [2 edited, 1, 2 unedited, 2 unedited] at position 3: index 0
                // is edited and index 1 is text, so only index 2 counts. That gives photocount 1,
                // and the cell shows map "1" or list.get(1). The scan costs O(position) on every
                // call.
                for (int i = 0; i < position; i++) {
                    if (dangeview.get(i).getType() == 2 && dangeview.get(i).getIs_edit() != 1) {
                        photocount++;
                    }
                }
                // A bitmap in map under photocount as a decimal string ("0", "1", ...) takes
                // precedence over the list entry at that index. From list.size() on, the default
                // image is shown.
                if (photocount < list.size()) {
                    //放不放
                    if (map.containsKey(String.valueOf(photocount))) {
                        //放
                        Glide.with(mContext).load(map.get(String.valueOf(photocount))).into(holder.gradimage);
                    } else {
                        //不放
                        Glide.with(mContext).load(list.get(photocount)).into(holder.gradimage);
                    }
                } else {
                    // Reached once the unedited image cells outnumber list's entries, for example
                    // the third such cell when list holds two paths.
                    Glide.with(mContext).load(R.mipmap.mrtu).into(holder.gradimage);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the cell's views in the row tag: the index label, text value, image and background
     * container.
     */
    public class ViewHolder {
        TextView gradtext, wenzi;
        ImageView gradimage;
        RelativeLayout dqbjre;
    }

    /**
     * Keeps dangeview and flag; only the photo sources change, so the cell layout and highlight
     * stay as they are.
     */
    public void refreshData(List<String> list, Map<String, Bitmap> map) {
        this.list = list;
        this.map = map;
        notifyDataSetChanged();
    }

    /**
     * Replaces the beans and both photo sources but leaves flag. If the new list is shorter than
     * flag, no cell is highlighted.
     */
    public void refreshAlldata(ArrayList<VideoSucaiBean.MaterialBean> dangeview, List<String> list, Map<String, Bitmap> map) {
        this.dangeview = dangeview;
        this.list = list;
        this.map = map;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight and replaces all data in a single notifyDataSetChanged, so the grid
     * redraws once.
     */
    public void chuancan(int flag, ArrayList<VideoSucaiBean.MaterialBean> dangeview, List<String> list, Map<String, Bitmap> map) {
        this.flag = flag;
        this.dangeview = dangeview;
        this.list = list;
        this.map = map;
        notifyDataSetChanged();
    }

}
