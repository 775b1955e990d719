package com.evterio.douting.model;

/**
 * The reply of bindThirdPlatform and unbindThirdPlatform, parsed by fastjson: {code, message,
 * data}; code 0 means done, message is the server's text.
 */
public class BindingBean {
    private int code;
    private String message;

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
}
