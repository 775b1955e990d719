package com.evterio.douting.model;

/**
 * The reply of getYzm on the bind-phone screen, parsed by fastjson: {code, message, data:
 * {codeKey}}.
 */
public class GetCodeBean {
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
     * The data of the reply; codeKey goes back with checkYzm.
     */
    public static class DataBean {
        private String codeKey;

        public String getCodeKey() {
            return codeKey;
        }

        public void setCodeKey(String codeKey) {
            this.codeKey = codeKey;
        }
    }
}
