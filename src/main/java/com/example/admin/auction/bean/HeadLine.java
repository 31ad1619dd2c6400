/*
 * Holds one small record as a Serializable bean: an int key, a nickname, a record key, a period, a
 * bid time, a countdown and an item name. Each field has a getter and a setter that pass the value
 * through unchanged.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

public class HeadLine implements Serializable {

    private int pk;
    private String nickname;
    /**
     * The record key is kept as a String here, unlike the int pk, so comparing it against int keys
     * needs a conversion.
     */
    private String hit_shelves_record_pk;
    private int period;
    private String bid_time;
    /**
     * Counts seconds as an int that stays at whatever value was last set, because nothing here
     * decrements it.
     */
    private int countdown_seconds;
    private String hit_shelves_name;

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHit_shelves_record_pk() {
        return hit_shelves_record_pk;
    }

    public void setHit_shelves_record_pk(String hit_shelves_record_pk) {
        this.hit_shelves_record_pk = hit_shelves_record_pk;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getBid_time() {
        return bid_time;
    }

    public void setBid_time(String bid_time) {
        this.bid_time = bid_time;
    }

    public int getCountdown_seconds() {
        return countdown_seconds;
    }

    public void setCountdown_seconds(int countdown_seconds) {
        this.countdown_seconds = countdown_seconds;
    }

    public String getHit_shelves_name() {
        return hit_shelves_name;
    }

    public void setHit_shelves_name(String hit_shelves_name) {
        this.hit_shelves_name = hit_shelves_name;
    }
}
