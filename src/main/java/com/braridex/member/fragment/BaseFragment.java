/*
 * A base support fragment that implements IUserCore around a loading overlay and a network-failure
 * view. Both views are inflated in onCreate. A private main-thread Handler drives the overlay:
 * message 0 starts its animation and message 1 detaches it. Request outcomes pass to the
 * overridable handleResponseOnSuccess and handleResponseOnFailed hooks, which show toasts by
 * default. The failure view carries a retry button that, once the network check passes, removes
 * the view and calls the registered Refresh. Each change of the visible hint calls onVisible or
 * onInvisible.
 */
package com.braridex.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.R;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyDialogView;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment extends Fragment implements IUserCore<BaseInfo> {
    private MyDialogView myDialogView;
    private View activity_dialog;
    private View view1;
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;
    /**
     * Static, so one value is shared by every BaseFragment instance, not kept per fragment.
     */
    public static int mState = STATE_NONE;
    protected boolean isVisible;
    /**
     * 要加载的网络错误界面
     */
    private View onFailedView;
    /**
     * The retry callback used by the failure view. Only setRefreshImpl sets it; the public impl
     * field in BasicFragment is a different field.
     */
    private Refresh impl;


    /**
     * 当Fragment可见的时候执行lazyLoad 方法
     */

    protected abstract void lazyLoad();

      /**
       * Built with the default constructor, so it is bound to the looper of the thread that
       * creates the fragment. Message 1 removes the overlay only if it still has a parent.
       */
      private Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);

              switch (msg.what) {
                  case 0:
                      myDialogView.startAnim();
                      break;
                  case 1:
                      if (activity_dialog != null) {
                          ViewGroup viewGroup = (ViewGroup) activity_dialog.getParent();
                          if (viewGroup != null) {
                              viewGroup.removeView(activity_dialog);
                          }
                      }
                      break;
              }
          }
      };

      protected BaseFragment() {

      }


      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          LayoutInflater inflater = LayoutInflater.from(getActivity());
          // Inflated with a null parent so the same overlay can later be attached either to the
          // decor view or to a caller's container.
          activity_dialog = getActivity().getLayoutInflater().inflate(R.layout.activity_dialog, null);
          myDialogView = (MyDialogView) activity_dialog.findViewById(R.id.myDialog);
          myDialogView = (MyDialogView) activity_dialog.findViewById(R.id.myDialog);
          // Created up front, but dissFailedContent sets it to null, and showFailedContent
          // inflates it again when that has happened.
          onFailedView = getActivity().getLayoutInflater().inflate(R.layout.data_load_failed, null);
      }

      public boolean onBackPressed() {
          return false;
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          LogUtil.d("BaseFragonActivityResult");
      }

      @Override
      public void setUserVisibleHint(boolean isVisibleToUser) {
          super.setUserVisibleHint(isVisibleToUser);
          // The hint is read back after super stores it. lazyLoad therefore runs on every change
          // to visible, not just the first.
          if (this.getUserVisibleHint()) {
              isVisible = true;
              onVisible();
          } else {
              isVisible = false;
              onInvisible();
          }
      }

      /**
       * 可见
       */
      protected void onVisible() {
          lazyLoad();
      }

      /**
       * 不可见
       */
      protected void onInvisible() {
      }

      @Override
      public void showMessage(String msg) {
          showMsg(msg);
      }

      /**
       * A View may have only one parent, so the overlay is detached before it is added to the
       * window's decor view, where it covers the whole screen. Its animation starts 1000 ms later
       * through message 0.
       */
      public void showProgressDialog(final String msg) {
          getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {

                  ViewGroup viewGroup = (ViewGroup) activity_dialog.getParent();
                  if (viewGroup != null
                          ) {

                      viewGroup.removeView(activity_dialog);
                  }
                  ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                  decorView.addView(activity_dialog);
                  handler.sendEmptyMessageDelayed(0, 1000);
              }
          });

      }

      @Override
      public void hideProgress() {
          hideProgressDialog();
      }

      public void hideProgressDialog() {
          if (handler != null) {

          }
          // Removal is deferred by 50 ms through message 1 and does not cancel an animation
          // message that is still pending.
          handler.sendEmptyMessageDelayed(1, 50);
      }

      @Override
      public void onSuccess(int type, BaseInfo baseInfo) {
          handleResponseOnSuccess(type, baseInfo);
      }

      @Override
      public void onFailed(String msg, int type) {
          handleResponseOnFailed(msg, type);
      }

      @Override
      public void showProgress(final String msg) {
          showProgressDialog(msg);
      }

      /**
       * Index 1 requires the container to already hold at least one child, or addView throws. With
       * a null container the overlay is only detached, yet the animation message is still sent
       * after 100 ms.
       */
      public void showProgressDialog(final ViewGroup container) {
          getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {


                  if (activity_dialog != null) {
                      ViewGroup viewGroup = (ViewGroup) activity_dialog.getParent();
                      if (viewGroup != null) {
                          viewGroup.removeView(activity_dialog);
                      }

                  }
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                  if (container != null) {
                      container.addView(activity_dialog, 1, layoutParams);
                  }
                  myDialogView = (MyDialogView) activity_dialog.findViewById(R.id.myDialog);
                  handler.sendEmptyMessageDelayed(0, 100);
              }
          });
      }

      /**
       * getData() must not be null. A response with zero data items shows the server message as a
       * toast; otherwise nothing visible happens here.
       */
      protected void handleResponseOnSuccess(int type, Object object) {
          BaseInfo baseInfo = (BaseInfo) object;
          if (baseInfo.getData().size() == 0) {
              showMessage(baseInfo.getMessage());
          }
      }

      protected void handleResponseOnFailed(String msg, int type) {
          showMsg(msg);
      }

      protected void showMsg(String msg) {
          Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
      }

    /**
     * Every transport failure shows this fixed toast; subclasses stop their own indicators before
     * calling it.
     */
    @Override
    public void onError() {
        showMsg("网络连接不佳");
    }

    //region 显示"加载"网络错误

    /**
     * @param group1 要添加的容器
     */
    public void showFailedContent(final ViewGroup group1) {
        this.group1 = group1;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onFailedView != null) {
                    ViewGroup viewGroup = (ViewGroup) onFailedView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(onFailedView);
                    }
                    onFailedView.requestFocus();
                    if (group1 != null) {
                        group1.addView(onFailedView, 1, params);
                        OnNetworkFailed();
                    }
                } else {
                    onFailedView = getActivity().getLayoutInflater().inflate(R.layout.data_load_failed, null);
                    if (group1 != null) {
                        group1.addView(onFailedView, 1, params);
                        OnNetworkFailed();
                    }
                }


                //endregion

                //已经显示的加载错误---重新加载点击事件
                TextView btn_try_again = (TextView) onFailedView.findViewById(R.id.try_again);
                // The listener is set again on each call, so the button has exactly one retry
                // handler. Retry does nothing unless CommonUtil.checkNetState returns true.
                btn_try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.checkNetState(getContext())) {
                            dissFailedContent();
                            //重新加载数据
                            if (impl != null) {
                                impl.refreshData();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty hook, called only after the failure view has been added to a non-null container.
     */
    protected void OnNetworkFailed() {

    }
    private View group1;

    /**
     * @param impl 重新加载数据
     */
    public void setRefreshImpl(Refresh impl) {
        this.impl = impl;
    }

    public interface Refresh {
        void refreshData();
    }

    /**
     * 去除加载错误界面
     */
    public void dissFailedContent() {
        // This does nothing until showFailedContent has recorded a container. Nulling the view
        // makes the next showFailedContent inflate a fresh one; group1 itself is kept.
        if (group1 != null) {
            ViewGroup viewGroup = (ViewGroup) group1;
            viewGroup.removeView(onFailedView);
            onFailedView = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to this fragment's callbacks only if it implements
        // the library's PermissionCallbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
