/*
 * Response model for comment tags, holding a list of grade entries and a list of tag entries on
 * top of the BaseInfo fields.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BaseInfo;

import java.util.List;

/**
 * 评价标签
 */

public class CommentTagsBean extends BaseInfo {

    /**
     * Either list stays null unless set.
     */
    private List<CommentGradesBean> grades;
    private List<CommentTagBean> tags;

    public List<CommentGradesBean> getGrades() {
        return grades;
    }

    public void setGrades(List<CommentGradesBean> grades) {
        this.grades = grades;
    }

    public List<CommentTagBean> getTags() {
        return tags;
    }

    public void setTags(List<CommentTagBean> tags) {
        this.tags = tags;
    }
}
