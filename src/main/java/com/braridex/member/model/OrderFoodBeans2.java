/*
 * Wraps an ArrayList of OrderFoodBean.BodyEntity.DishsEntity dishes in one Serializable object, so
 * the whole list travels as a single value; ArrayList and DishsEntity are both Serializable.
 */
package com.braridex.member.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderFoodBeans2 implements Serializable{
    private ArrayList<OrderFoodBean.BodyEntity.DishsEntity> orderFoodBeanArrayList;

    public ArrayList<OrderFoodBean.BodyEntity.DishsEntity> getOrderFoodBeanArrayList() {
        return orderFoodBeanArrayList;
    }

    public void setOrderFoodBeanArrayList(ArrayList<OrderFoodBean.BodyEntity.DishsEntity> orderFoodBeanArrayList) {
        this.orderFoodBeanArrayList = orderFoodBeanArrayList;
    }
}
