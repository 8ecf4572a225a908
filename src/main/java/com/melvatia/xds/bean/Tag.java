/*
 * Holds a tag string with its attri value as a plain pair; the setters store any text, null
 * included, without checks.
 */
package com.melvatia.xds.bean;

/*************************************************
 * Tag信息
 ****************************/
public class Tag {
    private String attri;
    private String tag;

    public String getAttri() {

        return attri;
    }

    public String getTag() {

        return tag;
    }

    public void setAttri(String value) {

        this.attri = value;
    }

    public void setTag(String value) {

        this.tag = value;
    }
}
