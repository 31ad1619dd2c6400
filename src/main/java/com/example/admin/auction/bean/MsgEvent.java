package com.example.admin.auction.bean;

/**
 * EventBus event carrying the text of a new winner message to the messages tab.
 */
public class MsgEvent {

    private String msg;

    public MsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
