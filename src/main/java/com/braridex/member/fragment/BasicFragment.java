/*
 * A template fragment whose first onCreateView inflates getContentView() and runs initView,
 * initData and getData once, then caches the view for reuse. It keeps page and pageSize for
 * subclasses. onError(ViewGroup, Refresh) shows the failure view with a retry callback that
 * defaults to calling getData again.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.member.model.utils.LogUtil;

public abstract class BasicFragment extends BaseFragment {
    protected int page;
    protected int pageSize = 10;
    /**
     * This is a different field from BaseFragment's private impl; the retry button reads only the
     * value passed to setRefreshImpl.
     */
    public BaseFragment.Refresh impl;
    protected View view;
    public BasicFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(getContentView(), null);
            initView();
            initData();
            getData();
        } else {
            try {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            } catch (Exception e) {

            }
        }
        return view;

    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void getData();

    @Override
    protected void lazyLoad() {

    }


    public void onError(ViewGroup group1, BaseFragment.Refresh impl) {
        LogUtil.d("BasicFragment");
        if (impl == null) {
            setRefreshImpl(new Refresh() {
                @Override
                public void refreshData() {
                    getData();
                }
            });
        } else {
            setRefreshImpl(impl);
        }
        showFailedContent(group1);
        super.onError();
    }
}
