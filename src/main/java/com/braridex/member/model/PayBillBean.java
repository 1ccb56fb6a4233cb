package com.braridex.member.model;

/**
 * The order being paid. It is an order like the ones of the bill list (PayBillBean2.BodyEntity),
 * handed on under the same "order" extra, with the paying member and the wallet choice.
 */
public class PayBillBean extends PayBillBean2.BodyEntity {

    private String memId;
    private String useWallet;

    public String getUseWallet() {
        return useWallet;
    }

    public void setUseWallet(String useWallet) {
        this.useWallet = useWallet;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }
}
