/*
 * Holder for merchant categories of the discount page. It has no fields of its own and only nests
 * the category type.
 */
package com.braridex.member.model.bean;

/**
 * Merchant categories of the discount page.
 */
public class CategoryBean {

    /**
     * A static nested class, so it can be created without a CategoryBean. Its three text fields
     * are read-only.
     */
    public static class CategoryDetail {

        private String ID;
        private String name;
        private String icon;

        public String getID() {
            return ID;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
