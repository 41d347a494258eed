/*
 * Lists music entries by name, one row per MusicBean. The row at index changered gets the selected
 * background and every other row gets the plain one. refrush moves the selection and redraws. The
 * list reference is set only in the constructor.
 */
package com.draromex.photobank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draromex.photobank.R;
import com.draromex.photobank.bean.VideoSucaiBean;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {
    Context context;
    /**
     * Index of the selected row. A value outside 0 to size minus 1, such as -1, matches no
     * position, so no row is highlighted.
     */
    int changered;
    /**
     * Held by reference from the constructor; getCount and getView read the caller's list
     * directly.
     */
    List<VideoSucaiBean.MusicBean> musicBeanList = new ArrayList<>();

    public MusicAdapter(Context context, int changered, List<VideoSucaiBean.MusicBean> musicBeanList) {
        this.context = context;
        this.changered = changered;
        this.musicBeanList = musicBeanList;
    }

    @Override
    public int getCount() {
        return musicBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is reached only through musicBeanList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        // A recycled row already carries its Viewholder in its tag, so the lookups run once per
        // inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.music_item, null);
            viewholder = new Viewholder();
            viewholder.musicdjre = convertView.findViewById(R.id.musicdjre);
            viewholder.musicdjtext = convertView.findViewById(R.id.musicdjtext);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // Both branches set the background and the name, because a recycled row may still show the
        // other background.
        if (position == changered) {
            viewholder.musicdjre.setBackgroundResource(R.drawable.musicdj);
            viewholder.musicdjtext.setText(musicBeanList.get(position).getName());
        } else {
            viewholder.musicdjre.setBackgroundResource(R.drawable.musiccontent);
            viewholder.musicdjtext.setText(musicBeanList.get(position).getName());
        }
        return convertView;
    }

    class Viewholder {
        RelativeLayout musicdjre;
        TextView musicdjtext;
    }

    /**
     * Only the index changes, and notifyDataSetChanged redraws every visible row so the old
     * highlight is cleared.
     */
    public void refrush(int changered) {
        this.changered = changered;
        notifyDataSetChanged();
    }
}
