// Stand-in for the Alipay SDK (not served). No payment can be made here: every payment ends as
// cancelled by the user (status 6001), and nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
