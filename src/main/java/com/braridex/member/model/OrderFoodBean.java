/*
 * Models a response made of status text, a message and a list of dish groups, where each group has
 * a type and its own list of dishes. Prices, stock and sales figures are stored as strings, so any
 * arithmetic on them needs parsing first. The one int field, selNum, sits beside that data so that
 * one dish object can carry both its details and a chosen quantity. Two dishes are equal when
 * their dishId values match.
 */
package com.braridex.member.model;

import java.io.Serializable;
import java.util.List;

/**
 * desc:订单中的 商品信息
 */
public class OrderFoodBean {

    private String status;
    private String message;

    private List<BodyEntity> body;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public List<BodyEntity> getBody() {
        return body;
    }

    /**
     * Static nested and Serializable, so a group can be created without an OrderFoodBean. Writing
     * a group out also writes its dishes, which works because DishsEntity is Serializable too. The
     * outer OrderFoodBean is not Serializable.
     */
    public static class BodyEntity implements Serializable{
        private String type;

        private List<DishsEntity> dishs;

        public void setType(String type) {
            this.type = type;
        }

        public void setDishs(List<DishsEntity> dishs) {
            this.dishs = dishs;
        }

        public String getType() {
            return type;
        }

        public List<DishsEntity> getDishs() {
            return dishs;
        }

        /**
         * One dish. Every field except selNum is text, counts and prices included. Parse a value
         * before comparing it with selNum, for example Integer.parseInt(getInventoryNum()); a null
         * or non-numeric value makes that parse throw NumberFormatException.
         */
        public static class DishsEntity implements Serializable {
            private String dishId;
            private String dishName;
            private String originalPrice;
            private String presentPrice;
            private String dishImage;
            private String dishInfo;  //描述
            private String soldNum;//月销量
            private String isHmdDiscount;
            private String inventoryNum;//库存量

            /**
             * This is the only primitive field. It defaults to 0 when it is never set, which reads
             * as nothing selected.
             */
            private int selNum;  //所选的 商品数量    当选购商品时用到

            public int getSelNum() {
                return selNum;
            }

            public void setSelNum(int selNum) {
                this.selNum = selNum;
            }

            public void setDishId(String dishId) {
                this.dishId = dishId;
            }

            public void setDishName(String dishName) {
                this.dishName = dishName;
            }

            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public void setPresentPrice(String presentPrice) {
                this.presentPrice = presentPrice;
            }

            public void setDishImage(String dishImage) {
                this.dishImage = dishImage;
            }

            public void setDishInfo(String dishInfo) {
                this.dishInfo = dishInfo;
            }

            public void setSoldNum(String soldNum) {
                this.soldNum = soldNum;
            }

            public void setIsHmdDiscount(String isHmdDiscount) {
                this.isHmdDiscount = isHmdDiscount;
            }

            public void setInventoryNum(String inventoryNum) {
                this.inventoryNum = inventoryNum;
            }

            public String getDishId() {
                return dishId;
            }

            public String getDishName() {
                return dishName;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public String getPresentPrice() {
                return presentPrice;
            }

            public String getDishImage() {
                return dishImage;
            }

            public String getDishInfo() {
                return dishInfo;
            }

            public String getSoldNum() {
                return soldNum;
            }

            public String getIsHmdDiscount() {
                return isHmdDiscount;
            }

            public String getInventoryNum() {
                return inventoryNum;
            }

            /**
             * Equality rests on dishId alone, so two entries with the same id but different selNum
             * or prices count as equal. ArrayList.contains, indexOf and remove therefore find an
             * existing dish in a list by its id, whatever quantity it carries.
             */
            @Override
            public boolean equals(Object o) {
                DishsEntity dishsEntity= (DishsEntity) o;
                String id=dishsEntity.getDishId();
                String thisId=this.getDishId();
                if (id.equals(thisId)) return true;
                return false;
            }
        }
    }
}
