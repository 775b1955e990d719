/*
 * Callbacks a note-detail view gets after a delete, success or failure.
 */
package com.evterio.douting.fragment.p;

public interface NoteDetailView {
    void deleteSuccess();

    void deleteFail();
}
