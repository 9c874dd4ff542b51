package com.dalrivan.yztianxia.model;

/**
 * Reply of the order check when something is wrong: the card ids (kid) whose stock is too low,
 * and those that are no longer on sale.
 */
public class OrderCheckModel {

    private String[] insufficient;
    private String[] isoffline;

    public String[] getInsufficient() {
        return insufficient;
    }

    public String[] getIsoffline() {
        return isoffline;
    }

    /** True when the check lists a card short of stock or off the shelf. */
    public boolean listsAProblem() {
        // Null and empty arrays both count as no problem, so a reply without either key passes the
        // check.
        return (insufficient != null && insufficient.length > 0) || (isoffline != null && isoffline.length > 0);
    }
}
