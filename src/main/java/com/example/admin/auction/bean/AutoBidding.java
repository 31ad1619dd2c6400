/*
 * Holds one automatic-bidding record as a plain mutable bean, where each private field has a
 * getter and a setter that store or return the value unchanged, with no checks or derived values.
 * It implements Serializable, so whole instances can pass through Java serialization, and every
 * field is a primitive or a String, so nothing else is needed for that.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

public class AutoBidding implements Serializable {
    /**
     * Like the other int fields, this starts at 0 until a setter runs, so a stored 0 cannot be
     * told apart from a value never assigned; String fields start as null in the same way.
     */
    private int autoBiddingPk;
    /**
     * setTimes and usedTimes are separate counters, and nothing here ties one to the other or
     * keeps usedTimes at or below setTimes.
     */
    private int setTimes;
    private int usedTimes;
    private int uid;
    private String nickName;
    private String userLocationLvl1;
    private String userLocationLvl2;
    private int hitShelvesPk;
    /**
     * Kept as a String, so no date parsing or validation happens in this class.
     */
    private String lastBadeTime;
    private int lastBidUserId;

    public int getLastBidUserId() {
        return lastBidUserId;
    }

    public void setLastBidUserId(int lastBidUserId) {
        this.lastBidUserId = lastBidUserId;
    }

    public int getAutoBiddingPk() {
        return autoBiddingPk;
    }

    public void setAutoBiddingPk(int autoBiddingPk) {
        this.autoBiddingPk = autoBiddingPk;
    }

    public int getSetTimes() {
        return setTimes;
    }

    public void setSetTimes(int setTimes) {
        this.setTimes = setTimes;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserLocationLvl1() {
        return userLocationLvl1;
    }

    public void setUserLocationLvl1(String userLocationLvl1) {
        this.userLocationLvl1 = userLocationLvl1;
    }

    public String getUserLocationLvl2() {
        return userLocationLvl2;
    }

    public void setUserLocationLvl2(String userLocationLvl2) {
        this.userLocationLvl2 = userLocationLvl2;
    }

    public int getHitShelvesPk() {
        return hitShelvesPk;
    }

    public void setHitShelvesPk(int hitShelvesPk) {
        this.hitShelvesPk = hitShelvesPk;
    }

    public String getLastBadeTime() {
        return lastBadeTime;
    }

    public void setLastBadeTime(String lastBadeTime) {
        this.lastBadeTime = lastBadeTime;
    }
}
