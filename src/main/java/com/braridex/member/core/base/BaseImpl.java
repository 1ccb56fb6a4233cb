/*
 * A base class for request classes whose HTTP results go to an IUserCore callback. Each subclass
 * supplies the success status code and an int type id. The inner handler is built in the
 * constructor, once userCore is set. On a response, the handler hides progress and compares the
 * response status with getSuccessCode(). A match runs the getField hook and then
 * userCore.onSuccess; anything else calls onFailed with the server message, and a transport
 * failure calls onError.
 */
package com.braridex.member.core.base;

import android.content.Context;

import com.braridex.member.api.BrariDexAsyncHttpEngine;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.utils.LogUtil;

public abstract class BaseImpl<T extends BaseInfo> {

    protected Context mContext;
    protected IUserCore userCore;
    protected BaseImpl<T>.HandleAsyncHttp asyncHttp;

    /**
     * 网络返回总处理
     */
    public class HandleAsyncHttp implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<T> {

        protected HandleAsyncHttp() {

        }

        @Override
        public void onSuccess(T t, String jsonString) {

            userCore.hideProgress();
            LogUtil.d("dev--返回-json:" + jsonString);
            LogUtil.d(getSuccessCode() + "数据");
            // A null status compares false and takes the failure branch, but getSuccessCode()
            // itself must not return null.
            if (getSuccessCode().equals(t.getStatus()))
            {
                getField(jsonString, t);
                userCore.onSuccess(getType(), t);
            } else {
                userCore.onFailed(t.getMessage(), getType());
            }

        }

        @Override
        public void onFailed(String jsonString) {
            userCore.hideProgress();
            userCore.onError();
        }

    }

    protected abstract String getSuccessCode();

    /**
     * A no-op hook that runs before userCore.onSuccess, so a subclass can fill extra fields of t
     * from the raw JSON.
     */
    protected void getField(String jsonString, T t) {

    }

    public BaseImpl(Context context, IUserCore userCore) {
        mContext = context;
        this.userCore = userCore;
        asyncHttp = new HandleAsyncHttp();
    }

    public void cancelRequest() {
    }

    public abstract int getType();


}
