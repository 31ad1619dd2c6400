/*
 * Holds the address list answer: a status code and the address entries, each with its pk,
 * recipient, phone, region, detail text and default flag. Only getters are declared, so values
 * reach the fields from outside the class.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's delivery addresses; is_default is 1 for the default one.
 */
public class AddressBean implements Serializable {

    private int status;
    /**
     * May be null; AddressAdapter then counts no rows.
     */
    private List<ContentBean> content;

    public int getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private int pk;
        private String addressee;
        private String tel;
        private String addr_region;
        private String addr_detail;
        /**
         * AddressAdapter treats 1 as the default and any other value as not default.
         */
        private int is_default;

        public int getPk() {
            return pk;
        }

        public String getAddressee() {
            return addressee;
        }

        public String getTel() {
            return tel;
        }

        public String getAddr_region() {
            return addr_region;
        }

        public String getAddr_detail() {
            return addr_detail;
        }

        public int getIs_default() {
            return is_default;
        }
    }
}
