/*
 * Wraps an ArrayList of OrderFoodBean.BodyEntity groups in one Serializable object, so the whole
 * list travels as a single value; ArrayList and BodyEntity are both Serializable.
 */
package com.braridex.member.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderFoodBeans implements Serializable{

    private ArrayList<OrderFoodBean.BodyEntity> orderFoodBeanArrayList;

    public ArrayList<OrderFoodBean.BodyEntity> getOrderFoodBeanArrayList() {
        return orderFoodBeanArrayList;
    }

    public void setOrderFoodBeanArrayList(ArrayList<OrderFoodBean.BodyEntity> orderFoodBeanArrayList) {
        this.orderFoodBeanArrayList = orderFoodBeanArrayList;
    }
}
