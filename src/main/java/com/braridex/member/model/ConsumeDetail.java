/*
 * One page of the member's consumption records; hasNextPage tells the caller whether to ask for
 * another page, and page stays a String.
 */
package com.braridex.member.model;

import java.util.ArrayList;

/**
 * 用户消费记录列表
 */
public class ConsumeDetail {

    private String status;
    private boolean hasNextPage;
    private String page;
    private ArrayList<Consume> consumptionList;

    public String getStatus() {
        return status;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public String getPage() {
        return page;
    }

    public ArrayList<Consume> getConsumptionList() {
        return consumptionList;
    }
}
