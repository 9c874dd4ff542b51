package com.dalrivan.yztianxia.model;

/**
 * A menu row: id, name, optional icon (0 for none) and description. rightHidden hides the row's
 * right-hand view; choice lists use it as the "checked" mark.
 */
public class SlidingMenuVO {

    private int id;
    private String name;
    private int resId;
    private String description;
    private boolean rightHidden;

    /**
     * No icon (0), no description, and the right-hand view shown.
     */
    public SlidingMenuVO(int id, String name) {
        this(id, name, 0, null);
    }

    public SlidingMenuVO(int id, String name, int resId, String description) {
        // rightHidden defaults to false, so the right-hand view shows; in a choice list this means
        // unchecked.
        this(id, name, resId, description, false);
    }

    public SlidingMenuVO(int id, String name, int resId, String description, boolean rightHidden) {
        this.id = id;
        this.name = name;
        this.resId = resId;
        this.description = description;
        this.rightHidden = rightHidden;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The description can change after construction, e.g. to show a value the user picked.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRightHidden() {
        return rightHidden;
    }

    public void setRightHidden(boolean rightHidden) {
        this.rightHidden = rightHidden;
    }
}
