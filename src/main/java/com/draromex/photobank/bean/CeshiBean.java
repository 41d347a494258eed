package com.draromex.photobank.bean;

/**
 * Gson model of the ceshi test endpoints; the app reads none of its fields.
 */
public class CeshiBean {
}
