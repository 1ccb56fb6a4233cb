/*
 * Holds one stored-value card's display data: merchant, sequence and number, type code and name,
 * balance, expiry and validity dates, card class, PIN status, the text for its QR code, and an
 * image. Every card field is text. The only other field, the boolean isClick, is left out of
 * toString.
 */
package com.braridex.member.model;

/**   储值卡
 */
public class ValueCardDetailBean {

    private String merchantName;  //商户名称
    private String cardSeq;        //储值卡序号
    private String cardNo;        //储值卡卡号
    /**
     * Compare these codes as text, for example "02".equals(getCardType()). The leading zero
     * matters, so "2" does not match.
     */
    private String cardType;      //储值卡类型   01 单店  02 品牌连锁  03 跨界通用
    private String cardTypeName;      //储值卡类型名称
    /**
     * The balance is text. Convert it with new BigDecimal(getBalance()) before doing arithmetic; a
     * null or non-numeric value makes that conversion throw.
     */
    private String balance;      //储值卡余额
    private String expireDate;      //失效日期
    private String valid;      //有效日期
    private String card_class;      //卡种信息
    /**
     * Codes are text, so "0".equals(getPinStatus()) tests for no PIN set.
     */
    private String pinStatus;      //密码设置状态: 0=未设置密码;1 设置密码;2设置密码不需要校验
    private String track;      //二维码展示内容    :会员资格标识+		 会员编号	+密码（可不加密）+微信二维码错误修正码 左补零至32位（大写）
    private String cardImage;
    /**
     * Defaults to false. The accessor pair isClick() and setClick(boolean) names the bean property
     * click, not isClick.
     */
    private boolean isClick;
    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getCard_class() {
        return card_class;
    }

    public void setCard_class(String card_class) {
        this.card_class = card_class;
    }

    public String getPinStatus() {
        return pinStatus;
    }

    public void setPinStatus(String pinStatus) {
        this.pinStatus = pinStatus;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    @Override
    public String toString() {
        // Prints every field except isClick, each in single quotes, so a null field shows as
        // 'null'.
        return "ValueCardDetailBean{" +
                "merchantName='" + merchantName + '\'' +
                ", cardSeq='" + cardSeq + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardTypeName='" + cardTypeName + '\'' +
                ", balance='" + balance + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", valid='" + valid + '\'' +
                ", card_class='" + card_class + '\'' +
                ", pinStatus='" + pinStatus + '\'' +
                ", track='" + track + '\'' +
                ", cardImage='" + cardImage + '\'' +
                '}';
    }
}
