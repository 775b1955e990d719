package com.evterio.douting.model;

/**
 * A comment removed from a live room, from an "id_name" message: deleteId and deleteName.
 */
public class LiveDeleteComment {
    private String deleteId;
    private String deleteName;

    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    public void setDeleteName(String deleteName) {
        this.deleteName = deleteName;
    }
}
