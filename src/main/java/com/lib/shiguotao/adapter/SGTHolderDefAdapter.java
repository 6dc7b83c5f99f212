/*
 * List adapter that inflates the subclass layout only when no row can be recycled, and stores the
 * subclass's holder as that row's tag. On every bind it refreshes the holder with the row's item
 * and the extra objects given at construction.
 */
package com.lib.shiguotao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.shiguotao.adapter.holder.BaseViewHolder;

import java.util.List;

public abstract class SGTHolderDefAdapter<T> extends ShiGuoTaoBaseAdapter<T> {
    private Object[] objects = null;
    private int index = -1;


    public SGTHolderDefAdapter(Context context, List<T> list,
                                Object... objects) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> viewHolder = null;
        // A recycled row reuses the holder stored in its tag, so every row this adapter receives
        // back must have been created in this branch.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutRes(), null);
            viewHolder = getHolderView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag();
        }
        // index records the last position bound, and subclasses can read it through getIndex while
        // update runs.
        index = position;
        viewHolder.update(getItem(position), objects);
        return convertView;
    }

    protected int getIndex() {
        return index;
    }

    protected abstract BaseViewHolder<T> getHolderView(View convertView);

    protected abstract int getLayoutRes();


}
