package com.example.admin.auction.impl;

/**
 * Told when the live connection to the server is open and its connection id is stored.
 */
public interface ConnectListener {
    void connect();
}
