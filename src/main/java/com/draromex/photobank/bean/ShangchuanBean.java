/*
 * Gson sets both fields by name. A missing code reads as 0 and a missing msg as null.
 */
package com.draromex.photobank.bean;

/**
 * Gson model of the answers to the update requests: a code and a message.
 */
public class ShangchuanBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
