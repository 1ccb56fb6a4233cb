/*
 * Runs a fixed start-up sequence for a screen and gives subclasses a shared way to report network
 * results and show a load-failure overlay. onCreate sets the layout, inflates the overlay, and
 * then calls initView, initMySwipe, showInitDialog, initData and getData in that order. The
 * IUserCore callbacks pass messages, progress, success and failure on to BaseActivity and the
 * subclass handlers. The overlay is added to the window's decor view, and its retry button calls
 * getData again once CommonUtil.checkNetState reports a connection.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.utils.CommonUtil;

public abstract class BasicActivity extends BaseActivity implements IUserCore<BaseInfo>
{
    /**
     * Failure overlay, inflated in onCreate with no parent; dissFailedContent sets it to null,
     * after which showFailedContent inflates a fresh one on the UI thread.
     */
    private View onFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 from getContentView skips setContentView, so it must provide
        // its layout some other way before initView looks up views.
        if (getContentView() != 0)
        {
            setContentView(getContentView());
        }
        onFailedView = getLayoutInflater().inflate(R.layout.data_load_failed,null);
        // Views are bound before the progress dialog is shown and before initData and getData run.
        initView();
        initMySwipe();
        showInitDialog();
        initData();
        getData();
    }

    /**
     * Layout resource id for the screen; 0 means no layout is set here.
     */
    protected abstract int getContentView();

    protected abstract void initView();

    /**
     * Optional hook, empty by default, called between initView and showInitDialog.
     */
    protected void initMySwipe()
    {
    }

    protected abstract void initData();

    protected abstract void getData();

    @Override
    public void showMessage(final String msg)
    {
        showMsg(msg);
    }

    @Override
    public void showProgress(final String msg)
    {
        showProgressDialog(msg);
    }

    @Override
    public void hideProgress()
    {
        hideProgressDialog();
    }

    @Override
    public void onSuccess(int flag, BaseInfo info)
    {
        handleResponseOnSuccess(flag,info);
    }

    @Override
    public void onFailed(String msg, int flag)
    {
        handleResponseOnFailed(msg,flag);
    }

    @Override
    public void onError()
    {
        // Transport errors only show a fixed network message; unlike onFailed, nothing is passed
        // to the subclass.
        showMsg("网络连接不佳");
    }

    /**
     * Shows the progress dialog with an empty message before the first getData; subclasses can
     * override it to show no dialog.
     */
    protected void showInitDialog()
    {
        showProgress("");
    }

    public void dissFailedContent()
    {
        // Removes the overlay from the decor view and drops the reference, so the next
        // showFailedContent inflates a new one.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        if (rootView != null)
        {
            rootView.removeView(onFailedView);
            onFailedView = null;
        }
    }

    public void showFailedContent()
    {
        // The overlay goes in at child index 1 of the decor view and fills its width and height;
        // it is first taken off any current parent so it is not added twice.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (onFailedView != null)
                {
                    ViewGroup parent = (ViewGroup) onFailedView.getParent();
                    if (parent != null)
                    {
                        parent.removeView(onFailedView);
                    }
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                    onFailedView.requestFocus();
                    if (rootView != null)
                    {
                        rootView.addView(onFailedView, 1, params);
                    }
                } else
                {
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                    onFailedView = getLayoutInflater().inflate(R.layout.data_load_failed,null);
                    if (rootView != null)
                    {
                        rootView.addView(onFailedView, 1, params);
                    }
                }
            }
        });

        // The retry handler reloads only when CommonUtil.checkNetState reports a connection;
        // otherwise the tap does nothing and the overlay stays.
        TextView btn_try_again = (TextView) onFailedView.findViewById(R.id.try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (CommonUtil.checkNetState(BasicActivity.this))
                {
                    dissFailedContent();
                    getData();
                }
            }
        });
    }
}
