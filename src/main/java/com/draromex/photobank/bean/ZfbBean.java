/*
 * Gson sets info by name, and it is null when the order answer has no info key.
 */
package com.draromex.photobank.bean;

/**
 * Gson model of ossapi/createOrder for Alipay: info is the signed order string.
 */
public class ZfbBean {

    private String info;

    public String getInfo() {
        return info;
    }
}
