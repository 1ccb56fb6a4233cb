package com.braridex.member.view;

/**
 * One city of the city list: its name and the letter it is filed under ("A" to "Z", or "#").
 */
public class GroupMemberBean {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
