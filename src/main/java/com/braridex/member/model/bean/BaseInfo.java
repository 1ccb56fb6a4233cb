package com.braridex.member.model.bean;

import java.util.List;

/**
 * Common part of the list responses: status, message, the rows in data, and the paging flags.
 * Subclasses whose rows come under another key override getData.
 */
public class BaseInfo<T> extends BasicInfo {

    protected String status;
    protected String message;
    protected List<T> data;
    private boolean hasNextPage;
    private boolean hasData;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasData() {
        return hasData;
    }
}
