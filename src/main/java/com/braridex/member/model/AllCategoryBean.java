/*
 * Answer of the industry list: status, message and the top-level DataBean entries, each of which
 * can nest more entries under its own data, forming a tree of any depth.
 */
package com.braridex.member.model;

import java.util.List;

/**
 * 全部商户行业: the industry tree of the merchant search.
 */
public class AllCategoryBean {

    private String status;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One industry; data holds its sub-industries.
     */
    public static class DataBean {

        private String ID;
        private String industryName;
        private String icon;
        /**
         * seq arrives as text, so sorting entries by it as strings would put "10" before "2".
         */
        private String seq;
        /**
         * Defaults to false; setIsOpen lets a screen keep per-row state on the model itself, and
         * getIsOpen is the matching getter.
         */
        private boolean isOpen;
        /**
         * Null for an entry whose answer has no sub-list, so code walking the tree must check it
         * before iterating.
         */
        private List<DataBean> data;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getIndustryName() {
            return industryName;
        }

        public void setIndustryName(String industryName) {
            this.industryName = industryName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public boolean getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public List<DataBean> getData() {
            return data;
        }
    }
}
