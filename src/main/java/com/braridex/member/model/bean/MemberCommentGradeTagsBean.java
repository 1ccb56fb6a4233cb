/*
 * Serializable graded item of a comment, holding a read-only name and grade as text.
 */
package com.braridex.member.model.bean;

import java.io.Serializable;

/**
 * A graded item of a comment.
 */
public class MemberCommentGradeTagsBean implements Serializable {

    private String gradeName;
    private String grade;

    public String getGradeName() {
        return gradeName;
    }

    public String getGrade() {
        return grade;
    }
}
