/*
 * Holds a response with status, message, a hasData flag, a count and a list of orders. Each order
 * (BodyEntity) gathers merchant ids and name, contact and delivery fields, order status, money
 * amounts and a list of line items (OrderDetailEntity) with dish name, quantity, unit price and
 * line price. Nothing here computes or checks values. Every amount except totalPrice is text, and
 * no code ties count to the size of body or payableAmount to the other amounts, so callers parse
 * and reconcile them themselves.
 */
package com.braridex.member.model;

import java.io.Serializable;
import java.util.List;

public class PayBillBean2 {

    /**
     * These are response-level values. Each order also has its own separate status field in
     * BodyEntity.
     */
    private String status;
    private String message;
    /**
     * Primitive fields default to false and 0 when they are never set, so an unset response reads
     * as having no data and a zero count.
     */
    private boolean hasData;
    private int count;

    /**
     * This list stays null until setBody is called. getBody returns the stored list itself, so
     * changes made through it show up in this object.
     */
    private List<BodyEntity> body;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBody(List<BodyEntity> body) {
        this.body = body;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHasData() {
        return hasData;
    }

    public int getCount() {
        return count;
    }

    public List<BodyEntity> getBody() {
        return body;
    }

    /**
     * Static nested and Serializable, so an order can be created without a PayBillBean2 and passed
     * on by itself. Serializing it also writes orderDetail, which requires the List implementation
     * stored there to be Serializable as well.
     */
    public static class BodyEntity implements Serializable {
        private String indusId;
        private String merName;
        private String orderNo;
        private String orderDate;
        private String merId;
        private String address;
        private String sex;
        private String contacts;
        private String house_number;  //门牌号+房间号
        /**
         * Compare these codes as text with equals, for example "01".equals(getStatus()). Using ==
         * on strings tests identity, not content, and the leading zero must be present.
         */
        private String status; //     订单状态  00=未付款 01=已付款未消费 02待付款 ,03,订单失效 04订单退货 09订单关闭
        private String order_type;
        private String contact_phone;
        private String orderRemark;
        private String takeNo;   //   排队名称
        private String tableNo;  //   桌号
        /**
         * Held as text like status, so a check reads "2".equals(getIsFoodOrder()).
         */
        private String isFoodOrder;   //1  冲值  2  外卖订单
        /**
         * The money fields are strings, so arithmetic needs parsing first, for example new
         * BigDecimal(getPayableAmount()). A null or non-numeric value makes that parse throw.
         */
        private String deliveryFee;
        private String notDiscountAmount;
        private String discount;
        private String payableAmount;
        private String paidAmount;
        /**
         * This is the only amount held as a double. It defaults to 0.0 when never set, and
         * combining it with the string amounts needs a conversion on one side.
         */
        private double totalPrice;
        /**
         * It defaults to 0 when never set, which the codes on this field read as not commented.
         */
        private int isComment;   // 1  是   0  否

        /**
         * This stays null until setOrderDetail is called. The getter hands back the same list
         * reference.
         */
        private List<OrderDetailEntity> orderDetail;

        public String getIndusId() {
            return indusId;
        }

        public void setIndusId(String indusId) {
            this.indusId = indusId;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        public void setOrderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public void setDeliveryFee(String deliveryFee) {
            this.deliveryFee = deliveryFee;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHouse_number() {
            return house_number;
        }

        public void setHouse_number(String house_number) {
            this.house_number = house_number;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getTakeNo() {
            return takeNo;
        }

        public void setTakeNo(String takeNo) {
            this.takeNo = takeNo;
        }

        public String getTableNo() {
            return tableNo;
        }

        public void setTableNo(String tableNo) {
            this.tableNo = tableNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public void setPayableAmount(String payableAmount) {
            this.payableAmount = payableAmount;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setNotDiscountAmount(String notDiscountAmount) {
            this.notDiscountAmount = notDiscountAmount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMerName(String merName) {
            this.merName = merName;
        }

        public void setMerId(String merId) {
            this.merId = merId;
        }

        public void setIsComment(int isComment) {
            this.isComment = isComment;
        }

        public void setIsFoodOrder(String isFoodOrder) {
            this.isFoodOrder = isFoodOrder;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setOrderDetail(List<OrderDetailEntity> orderDetail) {
            this.orderDetail = orderDetail;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getPayableAmount() {
            return payableAmount;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public String getNotDiscountAmount() {
            return notDiscountAmount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getStatus() {
            return status;
        }

        public String getMerName() {
            return merName;
        }

        public String getMerId() {
            return merId;
        }

        public int getIsComment() {
            return isComment;
        }

        public String getIsFoodOrder() {
            return isFoodOrder;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public List<OrderDetailEntity> getOrderDetail() {
            return orderDetail;
        }

        /**
         * One line item. Quantity, unit price and line price are all strings, and nothing here
         * checks them against each other. For example, dishNum "2" with unitPrice "3.50" can sit
         * beside any dishPrice text.
         */
        public static class OrderDetailEntity implements Serializable {
            private String dishName;
            private String dishNum;
            private String unitPrice;
            private String dishPrice;

            public void setDishName(String dishName) {
                this.dishName = dishName;
            }

            public void setDishNum(String dishNum) {
                this.dishNum = dishNum;
            }

            public void setUnitPrice(String unitPrice) {
                this.unitPrice = unitPrice;
            }

            public void setDishPrice(String dishPrice) {
                this.dishPrice = dishPrice;
            }

            public String getDishName() {
                return dishName;
            }

            public String getDishNum() {
                return dishNum;
            }

            public String getUnitPrice() {
                return unitPrice;
            }

            public String getDishPrice() {
                return dishPrice;
            }
        }
    }
}
