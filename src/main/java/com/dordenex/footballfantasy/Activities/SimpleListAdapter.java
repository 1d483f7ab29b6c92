/*
 * Shows any list of Nameable items in a ListView, one simple_list_item row per item with its title
 * and, when there is one, its subtitle. Rows are reused through a SimpleListVH holder stored as
 * the view's tag. The list is held by reference, so changes to it show on the next redraw.
 */
package com.dordenex.footballfantasy.Activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordenex.footballfantasy.R;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter {
    List<? extends Nameable> items;
    /**
     * When false, subtitles are hidden on every row.
     */
    public boolean isSecondParamVisible = true;

    public SimpleListAdapter(List<? extends Nameable> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so click callbacks give the same index into items either way.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleListVH holder;
        // A new row is inflated against the parent without attaching it, and gets its holder once;
        // recycled rows reuse the stored holder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_list_item,
                    viewGroup, false);
            holder = new SimpleListVH(view);
            view.setTag(holder);
        } else {
            holder = (SimpleListVH) view.getTag();
        }
        holder.name.setText(items.get(i).getTitle());
        // The subtitle is shown only when it is non-empty and the flag is true; otherwise it is
        // set to GONE, which also clears a subtitle left on a recycled row.
        if (!items.get(i).getSubtitle().isEmpty() && isSecondParamVisible) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(items.get(i).getSubtitle());
        } else holder.subTitle.setVisibility(View.GONE);

        return view;
    }
}
