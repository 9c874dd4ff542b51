package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * A node of a category tree; s holds its children.
 */
public class CategoryModel {

    private String id;
    private String title;
    /**
     * Recursive: each child is again a CategoryModel with its own s.
     */
    private List<CategoryModel> s;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CategoryModel> getS() {
        return s;
    }
}
