/*
 * Plain data holders for the reply to the 逗乐 activity list. The outer object carries the status
 * code and message, DataBean wraps the results and each ResultsBean is one activity. The nested
 * classes are static, so a parser can create them without an outer instance. Every field stays
 * null or 0 until its setter runs.
 */
package com.evterio.douting.fragment.first.entity;

import java.util.List;

/**
 * The reply of queryDouleList (the "逗乐" activities), parsed by fastjson: {code, message, data:
 * {results: [{actionName, status, activityImg, h5Url}]}}.
 */
public class ChildDouLeInfo {
    /**
     * The reply status exactly as the server sent it; it is 0 when the key is missing.
     */
    private int code;
    private String message;
    /**
     * Null when the reply has no data object, so getData().getResults() needs a null check first.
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
     * The data of the reply.
     */
    public static class DataBean {
        /**
         * Stays null when data has no results key; an empty array gives an empty list.
         */
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        /**
         * One activity: name, picture, page, and status (0 and 1 are shown as states of the
         * activity).
         */
        public static class ResultsBean {
            private String actionName;
            private String activityImg;
            private String h5Url;
            /**
             * An int, so a missing status reads as 0, which is also one of the shown states.
             */
            private int status;

            public String getActionName() {
                return actionName;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
            }

            public String getActivityImg() {
                return activityImg;
            }

            public void setActivityImg(String activityImg) {
                this.activityImg = activityImg;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
