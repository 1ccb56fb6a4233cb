/*
 * Subclasses share one loading overlay per screen. onCreate inflates it once, showProgressDialog
 * attaches it to the window's decor view or to a given container, and hideProgressDialog removes
 * it through the handler. The handler is created with the activity on the main thread, so its
 * messages run there. The animation starts 100 ms after the overlay is attached, and removal runs
 * 50 ms after the hide call. Other code reports back to the screen through the inner UserCore,
 * which forwards to methods that subclasses override. getNumCode sends a single Volley request and
 * reports its status by toast, and packageJsonHeader builds the request header map.
 */
package com.braridex.member;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.OCJDesUtil;
import com.braridex.member.view.MyDialogView;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens. It keeps each screen in HRTApplication's activity list, tints the
 * status bar, shows the loading overlay, and sends the SMS or voice code request.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * JSON keys that packageJsonHeader writes into the header object.
     */
    private static final String HEADER_CHANNEL = "channel";
    private static final String HEADER_ID = "agent_id";
    private static final String HEADER_VER = "version_no";
    private static final String TOKEN_ID = "token_id";

    /**
     * Root of the overlay, built once in onCreate and reused by every show call, so it has at most
     * one parent at a time.
     */
    private View activity_dialog;
    private MyDialogView myDialogView;

    /**
     * Message 0 starts the loading animation, and message 1 detaches the overlay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // myDialogView is set in onCreate, so this message must not be sent before
                    // onCreate runs.
                    myDialogView.startAnim();
                    break;
                case 1:
                    // The overlay may already be detached, for example by a second hide call, so a
                    // null parent simply skips the removal.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with removeActivity in onDestroy, so the application's list
        // only holds screens that have not been destroyed.
        HRTApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour takes effect only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set first;
            // subclasses change it by overriding setStatusBarColor.
            getWindow().setStatusBarColor(getResources().getColor(setStatusBarColor()));
        }
        // Inflated with no parent so the same view can move between the decor view and a
        // container.
        activity_dialog = getLayoutInflater().inflate(R.layout.activity_dialog, null);
        myDialogView = (MyDialogView) activity_dialog.findViewById(R.id.myDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HRTApplication.getInstance().removeActivity(this);
    }

    /**
     * Colour resource of the status bar.
     */
    public int setStatusBarColor() {
        return R.color.main_color;
    }

    /**
     * These hooks are empty, and BaseActivity never calls them, so a subclass such as
     * AddAddressActivity calls them from its own onCreate.
     */
    protected void initView() {
    }

    protected void initData() {
    }

    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view can have only one parent, so it is detached before it is added again.
                ViewGroup viewGroup = (ViewGroup) activity_dialog.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(activity_dialog);
                }
                // On the decor view the overlay covers the whole window, title bar included.
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(activity_dialog);
                // The delay lets the overlay be laid out before message 0 starts the animation.
                handler.sendEmptyMessageDelayed(0, 100);
            }
        });
    }

    /**
     * Shows the loading view inside container, at child index 1.
     */
    public void showProgressDialog(final ViewGroup container) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup) activity_dialog.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(activity_dialog);
                }
                // -1 is MATCH_PARENT, so the overlay fills the container.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                if (container != null) {
                    // Index 1 needs the container to hold at least one child already, otherwise
                    // addView throws; a null container adds nothing, but the animation message is
                    // still posted.
                    container.addView(activity_dialog, 1, layoutParams);
                }
                handler.sendEmptyMessageDelayed(0, 100);
            }
        });
    }

    public void hideProgressDialog() {
        // Safe to call from any thread, since only a message is posted, and it does nothing if the
        // overlay is not attached.
        handler.sendEmptyMessageDelayed(1, 50);
    }

    protected void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void handleResponseOnSuccess(int type, Object result) {
        // result must be a BaseInfo, or the cast throws. Null data and non-empty data show nothing
        // here; subclasses override this to use the data.
        BaseInfo baseInfo = (BaseInfo) result;
        // An empty data list shows the server message.
        if (baseInfo.getData() != null && baseInfo.getData().size() == 0) {
            showMsg(baseInfo.getMessage());
        }
    }

    protected void handleResponseOnFailed(String msg, int type) {
        showMsg(msg);
    }

    /**
     * Each screen runs its own countdown on its get-code button, so nothing is left to do here.
     */
    public void ShortMessageTime() {
    }

    /**
     * Requests a verification code for phone. flag 1 or 5 asks for a voice code and any other flag
     * for an SMS. page is sent as given; the callers pass 1, 2 or 3 by screen. The caller shows
     * the progress dialog first.
     */
    public void getNumCode(int flag, String phone, int page) {
        // One shared queue for the app, taken from VolleySingleton with this context.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                LogUtil.d("getNumCode response = " + response);
                try {
                    String status = response.getString("status");
                    // Status "1" and "2" map to fixed string resources; any other status shows the
                    // server's "message" field.
                    if (status.equals("1")) {
                        Toast.makeText(getApplicationContext(), R.string.The_success_of_SMS, Toast.LENGTH_LONG).show();
                    } else if (status.equals("2")) {
                        Toast.makeText(getApplicationContext(), R.string.SMS_send_failure, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A response without "status" ends here, after the overlay is already hidden,
                    // with no toast shown.
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(BaseActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            if (flag == 1 || flag == 5) {
                // Flags 1 and 5 give sendType "1" and every other flag gives "0"; for example flag
                // 2 sends "0".
                jsonRequest.put("sendType", "1");
            } else {
                jsonRequest.put("sendType", "0");
            }
            // The phone number goes out only as the output of OCJDesUtil.encryptThreeDESECB.
            jsonRequest.put("userName", OCJDesUtil.encryptThreeDESECB(phone));
            jsonRequest.put("page", String.valueOf(page));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/getRegCodeDES.do", jsonRequest, listener, errorListener);
            // Timeout of 600000 ms (ten minutes) with 0 retries, so a slow server is waited on
            // once and never asked twice.
            request.setRetryPolicy(new DefaultRetryPolicy(600000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {
            // Any exception while building the request lands here, and then no request is queued.
            e.printStackTrace();
        }
    }

    /**
     * 封装Json的header
     */
    public JSONObject packageJsonHeader(Context context) {
        // Keys: channel "android", agent_id and token_id as empty strings, and version_no from
        // getVersion.
        JSONObject header = new JSONObject();
        try {
            header.put(HEADER_CHANNEL, "android");
            header.put(HEADER_ID, "");
            header.put(HEADER_VER, getVersion(context));
            header.put(TOKEN_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null rather than a partly filled header and must check for it.
            header = null;
        }
        return header;
    }

    private String getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // "1.00" is used only when the package manager cannot find this package.
            versionName = "1.00";
        }
        return versionName;
    }

    /**
     * IUserCore for a BaseImpl made by this screen. Its callbacks go to this screen's dialog,
     * message and response handlers.
     */
    public class UserCore implements IUserCore<Object> {

        @Override
        public void showMessage(String msg) {
            showMsg(msg);
        }

        @Override
        public void showProgress(String msg) {
            showProgressDialog(msg);
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void onSuccess(int type, Object result) {
            handleResponseOnSuccess(type, result);
        }

        @Override
        public void onFailed(String msg, int type) {
            handleResponseOnFailed(msg, type);
        }

        @Override
        public void onError() {
            // Network errors show this fixed text instead of a message from the server.
            showMsg("网络连接不佳");
        }
    }
}
