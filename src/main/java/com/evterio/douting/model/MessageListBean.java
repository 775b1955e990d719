/*
 * Holds the reply of a message-list query: a status code and a data object whose results list
 * carries one entry per message. A JSON mapper fills it through the setters and callers walk
 * getData().getResults(); no field is checked or converted here.
 */
package com.evterio.douting.model;

import java.util.List;

/**
 * The reply of queryMessageList, parsed by fastjson: {code, data: {results: [{postId, doJpushUrl,
 * image, doJpushName, commentContent, ctime}]}}.
 */
public class MessageListBean {
    /**
     * A primitive int, so a reply without this key reads as 0.
     */
    private int code;
    /**
     * Null when the reply has no data object; callers must check it before asking for results.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The data of the reply.
     */
    public static class DataBean {
        /**
         * Null when data has no results key, so both levels need a null check before iterating.
         */
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        /**
         * Keeps the list passed in, not a copy.
         */
        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        /**
         * One message: who commented (doJpushName, doJpushUrl = picture), what
         * (commentContent), when (ctime), on which post (postId, image).
         */
        public static class ResultsBean {
            /**
             * Each message field is a String and stays null when its key is absent; nothing here
             * parses ids or times or loads the picture addresses.
             */
            private String postId;
            private String doJpushUrl;
            private String image;
            private String doJpushName;
            private String commentContent;
            private String ctime;

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public String getDoJpushUrl() {
                return doJpushUrl;
            }

            public void setDoJpushUrl(String doJpushUrl) {
                this.doJpushUrl = doJpushUrl;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getDoJpushName() {
                return doJpushName;
            }

            public void setDoJpushName(String doJpushName) {
                this.doJpushName = doJpushName;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public void setCommentContent(String commentContent) {
                this.commentContent = commentContent;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }
        }
    }
}
