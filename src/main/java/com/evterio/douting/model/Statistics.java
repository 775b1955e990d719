package com.evterio.douting.model;

/**
 * The reply of the delete endpoints, parsed by Gson (fields named as the keys): {code, data:
 * {influenceNum}}; influenceNum is the number of records deleted.
 */
public class Statistics {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The data of the reply.
     */
    public static class DataBean {
        private int influenceNum;

        public int getInfluenceNum() {
            return influenceNum;
        }
    }
}
