// Stand-in for TalkingData analytics (com.tendcloud.tenddata): account types used at login.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        QQ, WEIXIN
    }
}
