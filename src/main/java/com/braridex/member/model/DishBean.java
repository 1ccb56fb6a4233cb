package com.braridex.member.model;

/**
 * One dish of a take-out order, as sent to the server.
 */
public class DishBean {

    private String dishId;
    private String dishName;
    private String dishNum;
    private String dishUnitPrice;

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public void setDishNum(String dishNum) {
        this.dishNum = dishNum;
    }

    public void setDishUnitPrice(String dishUnitPrice) {
        this.dishUnitPrice = dishUnitPrice;
    }
}
