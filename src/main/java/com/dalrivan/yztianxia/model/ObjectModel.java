package com.dalrivan.yztianxia.model;

/**
 * A row of a mixed list: type says what obj holds (on the home page 0 brand header, 1 goods
 * header, 2 activity picture, 3 brand, 4 goods).
 */
public class ObjectModel {

    private int type;
    /**
     * obj has no fixed type. Cast it according to type, because a wrong pairing only fails at the
     * cast.
     */
    private Object obj;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
