/*
 * Plain data holder for a query type: the parent and child type names, its own ID and the parent's
 * id, set through the constructor or the setters.
 */
package com.braridex.member.utils;

public class QueryTypeBean {
    private String parent; //父类型
    private String son;  //子类型
    private String ID;

 
    private String parent_id;

    public QueryTypeBean() {
    }

    public QueryTypeBean(String parent, String son, String ID, String parent_id) {

        this.parent = parent;
        this.son = son;
        this.ID = ID;
        this.parent_id = parent_id;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getSon() {
        return son;
    }

    public void setSon(String son) {
        this.son = son;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    /**
     * Writes the same field as setParent_id, so either setter name can be used.
     */
    public void setParentid(String parent_id) {
        this.parent_id = parent_id;
    }
}
