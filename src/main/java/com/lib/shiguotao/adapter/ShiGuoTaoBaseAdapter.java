/*
 * Gives subclasses count, item and id lookups over the shared list field and leaves getView to
 * them.
 */
package com.lib.shiguotao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T; subclasses fill list, context and inflater.
 */
public abstract class ShiGuoTaoBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this has no null guard, so position must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
