package com.evterio.douting.model;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of queryActivityTopic ("快乐·制造"), parsed by fastjson: {code, data: {activitys:
 * [{logoImg, status, actionName, h5Url}]}}.
 */
public class HappyListBean {
    private int code;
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
        private List<ActivitysBean> activitys;

        public List<ActivitysBean> getActivitys() {
            return activitys;
        }

        public void setActivitys(List<ActivitysBean> activitys) {
            this.activitys = activitys;
        }

        /**
         * One activity: its picture, name, page and status (0 and 1 are shown as
         * states of the activity). Serializable: the list sits inside AnchorCircle.
         */
        public static class ActivitysBean implements Serializable {
            private String logoImg;
            private String actionName;
            private String h5Url;
            private int status;

            public String getLogoImg() {
                return logoImg;
            }

            public void setLogoImg(String logoImg) {
                this.logoImg = logoImg;
            }

            public String getActionName() {
                return actionName;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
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
