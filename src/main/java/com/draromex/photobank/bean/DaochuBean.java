/*
 * Holds one integer code, 0 until set.
 */
package com.draromex.photobank.bean;

public class DaochuBean {

    int code;



    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


}
