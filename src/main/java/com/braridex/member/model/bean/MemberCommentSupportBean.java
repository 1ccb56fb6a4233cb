/*
 * Serializable holder of three string lists: memIds, memNames and memPhotos. Getters return the
 * stored lists themselves, and nothing here checks that their lengths match.
 */
package com.braridex.member.model.bean;

import java.io.Serializable;
import java.util.List;

public class MemberCommentSupportBean implements Serializable {

    private List<String> memIds;
    private List<String> memNames;
    private List<String> memPhotos;

    public List<String> getMemIds() {
        return memIds;
    }

    public void setMemIds(List<String> memIds) {
        this.memIds = memIds;
    }

    public List<String> getMemNames() {
        return memNames;
    }

    public void setMemNames(List<String> memNames) {
        this.memNames = memNames;
    }

    public List<String> getMemPhotos() {
        return memPhotos;
    }

    public void setMemPhotos(List<String> memPhotos) {
        this.memPhotos = memPhotos;
    }

}
