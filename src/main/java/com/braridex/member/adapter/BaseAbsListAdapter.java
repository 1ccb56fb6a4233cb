package com.braridex.member.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over dataList. Subclasses write getView and report taps inside a row through
 * mCallBack.
 */
public abstract class BaseAbsListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> dataList = new ArrayList<T>();
    protected BaseListCallBack mCallBack;

    public BaseAbsListAdapter(Context context) {
        mContext = context;
    }

    public void setCallback(BaseListCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Shows list in place of the current rows. The adapter keeps the list itself, not a copy.
     */
    public void setDataList(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void clearAdapter() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface BaseListCallBack {
        /**
         * viewType tells which part of the row was tapped, position the row and item its data.
         */
        void onViewClicked(int viewType, int position, Object item);
    }
}
