package com.dalrivan.yztianxia.model;

/**
 * A search tag of the init data: a goods category has a title, a brand has a name.
 */
public class SearchDefaultModel {

    private String id;
    /**
     * Only one of title and name is set per entry; the other stays null.
     */
    private String title;
    private String name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
