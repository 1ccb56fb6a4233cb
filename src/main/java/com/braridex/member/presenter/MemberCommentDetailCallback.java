package com.braridex.member.presenter;

import com.braridex.member.model.bean.ReplyBean;

/**
 *
 * 回复 点赞 删除实现回调
 */
public interface MemberCommentDetailCallback {
    /**
     * 回复成功的回调
     * @param bean
     */
    void onReplySuccess(ReplyBean bean);

    /**
     * 删除成功的回调
     * @param position 列表的位置
     */
    void onDeleteSuccess(int position);

    /**
     * 点赞的回调
     */
    void onSupportSuccess(String commentID);
}
