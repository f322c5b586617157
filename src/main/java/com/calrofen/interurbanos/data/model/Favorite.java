package com.calrofen.interurbanos.data.model;

/**
 * A saved stop or station: the code it is looked up by, the code shown to the user, the name the
 * user gave it and the transport style it belongs to.
 */
public class Favorite {
    private long id;
    private String code;
    private String displayCode;
    private String name;
    private int style;

    public Favorite(long id, String code, String displayCode, String name, int style) {
        this.id = id;
        this.code = code;
        this.displayCode = displayCode;
        this.name = name;
        this.style = style;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }
}
