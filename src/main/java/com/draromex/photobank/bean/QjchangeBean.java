package com.draromex.photobank.bean;

/**
 * Gson model of the invitation update answers; the app reads none of its fields.
 */
public class QjchangeBean {
}
