/*
 * Requests one page of a member's own evaluations. getMyEvalue builds a JSON body with page,
 * rowsPerPage and memId and passes it to Api.getMyEvalue with the EvaluateInfo target type and the
 * inherited asyncHttp handler, with "0" as this class's success code.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.EvaluateInfo;

import org.json.JSONObject;

public class MyEvalueImpl extends BaseImpl<EvaluateInfo> {

    public MyEvalueImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    @Override
    protected String getSuccessCode() {
        return "0";
    }

    @Override
    public int getType() {
        return 0;
    }

    private JSONObject packageQueryComment(int pageIndex, int rowsPerPage, String memId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Replaces the object made just above. A null memId leaves the key out, because
            // org.json's put with a null value removes the name.
            jsonObject = new JSONObject();
            jsonObject.put("page", pageIndex);
            jsonObject.put("rowsPerPage", rowsPerPage);
            jsonObject.put("memId", memId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 获取我的评价
     * @param context
     * @param pageIndex
     * @param rowsPerPage
     * @param memId
     */
    public void getMyEvalue(Context context, int pageIndex, int rowsPerPage, String memId) {
        // The context argument, not mContext, picks the Api instance. The anonymous TypeToken
        // subclass keeps the EvaluateInfo type available at runtime for parsing the reply.
        Api.getInstance(context).getMyEvalue(packageQueryComment(pageIndex, rowsPerPage, memId), new TypeToken<EvaluateInfo>() {
        }.getType(), asyncHttp);
    }
}
