package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * An open area: id is the areaid the requests send, bdcode the Baidu city code. A province row
 * holds its cities in sub; a city row has no sub. selected is set by the app for the current city.
 */
public class CityModel {

    private int id;
    private int bdcode;
    private String name;
    /**
     * Null for a city row, so check it before walking into it.
     */
    private List<CityModel> sub;
    /**
     * Defaults to false. Nothing here clears another city, so several can be marked at once.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getBdcode() {
        return bdcode;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getSub() {
        return sub;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
