package com.braridex.member.model.bean;

import com.braridex.member.model.Message;

import java.util.List;

/**
 * One page of the member's messages. The rows come under "MsgList".
 */
public class PushMessage extends BaseInfo<PushMessage.MessageDetails> {

    private List<MessageDetails> MsgList;

    @Override
    public List<MessageDetails> getData() {
        return MsgList;
    }

    /**
     * The same message as Message, with the merchant it is from.
     */
    public class MessageDetails extends Message {

        private String merchantName;
        private String landmark;

        public String getMerchantName() {
            return merchantName;
        }

        public String getLandmark() {
            return landmark;
        }
    }
}
