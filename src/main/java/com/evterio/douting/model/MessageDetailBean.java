/*
 * Holds the reply of a single-post query as plain fields, each with a getter and a setter: a
 * status code, a message and a nested post. A JSON mapper fills the object through the setters and
 * callers read it back through the getters; nothing here checks, converts or derives any value.
 */
package com.evterio.douting.model;

import java.util.List;

/**
 * The reply of queryPostByPostId, parsed by fastjson: {code, message, data: {postId, content,
 * province, releasePortrait, releaseName, releaseId, releaseIdentity, images, ctime}}.
 */
public class MessageDetailBean {
    /**
     * A primitive int, so a reply without this key leaves it 0, and that cannot be told apart from
     * a reply that sent 0.
     */
    private int code;
    private String message;
    /**
     * Stays null when the reply carries no data object, so callers must check getData() before
     * reading any post field.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The post.
     */
    public static class DataBean {
        /**
         * Every post field is a String, the id and the time included, and none is parsed here; a
         * key missing from the reply leaves its field null.
         */
        private String postId;
        private String content;
        private String province;
        private String releasePortrait;
        private String releaseName;
        private String releaseId;
        private String releaseIdentity;
        /**
         * Kept as text with no conversion to a date, so any formatting or comparison happens
         * wherever it is shown.
         */
        private String ctime;
        /**
         * Null when the reply has no images key; otherwise the list holds one picture address per
         * entry, in the order the setter was given.
         */
        private List<String> images;

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getReleasePortrait() {
            return releasePortrait;
        }

        public void setReleasePortrait(String releasePortrait) {
            this.releasePortrait = releasePortrait;
        }

        public String getReleaseName() {
            return releaseName;
        }

        public void setReleaseName(String releaseName) {
            this.releaseName = releaseName;
        }

        public String getReleaseId() {
            return releaseId;
        }

        public void setReleaseId(String releaseId) {
            this.releaseId = releaseId;
        }

        public String getReleaseIdentity() {
            return releaseIdentity;
        }

        public void setReleaseIdentity(String releaseIdentity) {
            this.releaseIdentity = releaseIdentity;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Stores the list passed in, not a copy, so later changes to that list show through
         * getImages.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
