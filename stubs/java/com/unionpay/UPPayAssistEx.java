// Stand-in for the UnionPay payment plugin (not served). The plugin is not installed here and
// cannot be: startPay reports that with -1, and nothing is paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
