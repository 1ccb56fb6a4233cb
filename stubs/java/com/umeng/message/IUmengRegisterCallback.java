// Stand-in for the Umeng Push SDK (not served): told the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
