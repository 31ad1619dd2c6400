/*
 * Holds the registration or user info answer: a status code, the server's text and the account.
 * The account part carries the uid, jwt, nickname, icon link and two separate coin balances, all
 * exposed only through getters.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

/**
 * Answer of the registration and of the user info request: a status, the server's text and the
 * account with its coin balances.
 */
public class Regist implements Serializable {

    private int status;
    private String str;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        /**
         * uid and jwt share their names and types with the login answer's account part.
         */
        private int uid;
        private String jwt;
        private String nickname;
        private String iconurl;
        /**
         * Both balances are doubles, so fractional amounts are kept; nothing here adds them
         * together.
         */
        private double account_balance;
        private double account_bonus_balance;

        public int getUid() {
            return uid;
        }

        public String getJwt() {
            return jwt;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIconurl() {
            return iconurl;
        }

        public double getAccount_balance() {
            return account_balance;
        }

        public double getAccount_bonus_balance() {
            return account_bonus_balance;
        }
    }
}
