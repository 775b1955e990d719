package com.evterio.douting.model;

/**
 * The reply of getYzm / checkYzm, parsed by fastjson: {code, message, data: {codeKey}}. codeKey
 * names the SMS code the server sent; checkYzm sends it back with the code the user typed.
 */
public class CheckCodeInfo {
    private int code;
    private String message;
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
        private String codeKey;

        public String getCodeKey() {
            return codeKey;
        }

        public void setCodeKey(String codeKey) {
            this.codeKey = codeKey;
        }
    }
}
