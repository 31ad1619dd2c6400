package com.example.admin.auction.impl;

/**
 * Told when an item page has asked the server to join it to the item's live group.
 */
public interface AddGroupListener {
    void addGroup();
}
