/*
 * Holds a count per type; Count arrives as text and needs parsing before numeric use.
 */
package com.sytevio.siemens_sfll_app.bean;

/**
 * 各类别的对应类别的数量
 */
public class TypeCountBean {
    public String TypeId;
    public String Count;
}
