package com.evterio.douting.model;

import java.util.List;

/**
 * The reply of commentList as NoteDetailAdapter reads it, parsed by fastjson: {code, message,
 * data: [{doCommentName, content, ...}]}.
 */
public class ContentDetailInfo {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One reply: who wrote it and its text.
     */
    public static class DataBean {
        private String doCommentName;
        private String content;

        public String getDoCommentName() {
            return doCommentName;
        }

        public void setDoCommentName(String doCommentName) {
            this.doCommentName = doCommentName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
