package com.example.admin.auction.bean;

import java.io.Serializable;

/**
 * One home banner: its image, its type (1 help text, 2 an item) and the item it opens.
 */
public class Banner implements Serializable {

    private String url;
    private int type;
    private int hit_shelves_pk;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getHit_shelves_pk() {
        return hit_shelves_pk;
    }
}
