package com.dalrivan.yztianxia.model;

/**
 * A row of the favourites editor: the favourite's object id, the model it shows (case, guide,
 * model room or designer) and whether it is selected for deletion.
 */
public class FavEditModel {

    private String id;
    /**
     * Typed Object, so readers must check which of the four model classes it is before casting.
     */
    private Object obj;
    /**
     * Defaults to false, so a new row starts unselected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
