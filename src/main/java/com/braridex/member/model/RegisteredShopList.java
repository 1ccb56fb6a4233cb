/*
 * Paging wrapper around a list of RegisteredShop rows, with status and page as text and
 * hasNextPage as a boolean. Every field is read-only here.
 */
package com.braridex.member.model;

import java.util.List;

/**
 * Page of the merchants the member has joined.
 */
public class RegisteredShopList {

    private String status;
    private boolean hasNextPage;
    private String page;
    /**
     * The getter returns the held list itself, and it is null if no list was set.
     */
    private List<RegisteredShop> merchantList;

    public String getStatus() {
        return status;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public String getPage() {
        return page;
    }

    public List<RegisteredShop> getMerchantList() {
        return merchantList;
    }
}
