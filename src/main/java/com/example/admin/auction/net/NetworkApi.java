/*
 * Builds the full request URLs for the app's server calls by joining constants from NetworkConfig.
 * Each endpoint method returns ROOT_URL followed by one path constant with no separator added, so
 * the trailing slash of ROOT_URL is what joins the two parts. imageUrl is the one method that
 * takes an argument; it uses two image prefixes instead of ROOT_URL. Because the NetworkConfig
 * fields are not final, every call reads their current values, so reassigning a field at runtime
 * changes every URL built after that.
 */
package com.example.admin.auction.net;

public class NetworkApi {
    /**
     * 图片的api
     */
    public static String imageUrl(String image ){
        // Plain concatenation with no check: for image "a.jpg" the result is IMAGE_URL_BUCKET,
        // then IMAGE_URL_OOS, then "a.jpg"; a null image becomes the text "null" at the end, by
        // Java string concatenation.
        String url= NetworkConfig.IMAGE_URL_BUCKET+NetworkConfig.IMAGE_URL_OOS+image;
        return url;
    }
    /**
     * 正常登陆的api
     */
    public static String loginUrl(){
        // Only the URL is built here; the request parameters for login and registration are added
        // by the caller.
        String url=NetworkConfig.ROOT_URL+NetworkConfig.LOGIN;
        return url;
    }
    /**
     * 注册的api
     */
    public static String registUrl(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.REGIST;
        return url;
    }
    /**
     * 轮播图的api
     */
    public static String banner(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.BANNER;
        return url;
    }
    /**
     * 拍品列表的api
     */
    public static String productListUrl(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.PRODUCT_LIST;
        return url;
    }
    /**
     * 拍品详情的api
     */
    public static String productDetialUrl(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.PRODUCT_DETIAL;
        return url;
    }
    /**
     * 出价的api
     */
    public static String auctionOnce(){
        // Bid-related URLs are returned without any product key; the key that selects the item has
        // to be sent as a request parameter by the caller.
        String url=NetworkConfig.ROOT_URL+NetworkConfig.AUCTION_ONCE;
        return url;
    }
    /**
     * 出价历史的api
     */
    public static String auctionHistory(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.AUCTION_HISTORY;
        return url;
    }
    /**
     * 往期中标的api
     */
    public static String winnerRecord(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.WINNER_RECORD;
        return url;
    }
    /**
     * 退出连接的api
     */
    public static String removeConnection(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.REMOVE_CONNECTION;
        return url;
    }
    /**
     * 我的拍品的api
     */
    public static String myAuction(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.MY_AUCTION;
        return url;
    }
    /**
     * 刷新拍品列表的api
     */
    public static String freshProductList(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.REFRESH_PRODUCT_LIST;
        return url;
    }
    /**
     * 头条的api
     */
    public static String headLine(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.HEAD_LINE;
        return url;
    }
    /**
     * 自动出价的api
     */
    public static String autoBid(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.AUTO_BID;
        return url;
    }
    /**
     * 取消自动出价的api
     */
    public static String cancelAutoBid(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.CANCEL_AUTO_BID;
        return url;
    }
    /**
     * 未结束的自动出价记录的api
     */
    public static String biddingNotFinished(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.BIDDING_NOT_FINISHED;
        return url;
    }
    /**
     * 第三方登陆的api
     */
    public static String thirdLogin(){
        // AddAddressActivity posts to this URL to get a new token after a request answers with
        // status -12, then repeats the original request with that token.
        String url=NetworkConfig.ROOT_URL+NetworkConfig.THIRD_LOGIN;
        return url;
    }
    /**
     * 获取用户信息的api
     */
    public static String info(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.INFO;
        return url;
    }
    /**
     * 添加收货地址的api
     */
    public static String addAddress(){
        // AddAddressActivity posts the same form fields to this URL and to the updataAddress URL;
        // only the update also sends pk.
        String url=NetworkConfig.ROOT_URL+NetworkConfig.ADD_ADDRESS;
        return url;
    }
    /**
     * 收货地址列表的api
     */
    public static String addressList(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.ADDRESS_LIST;
        return url;
    }
    /**
     * 删除收货地址的api
     */
    public static String deleteAddress(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.DELETE_ADDRESS;
        return url;
    }
    /**
     * 修改收货地址的api
     */
    public static String updataAddress(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.UPTATA_ADDRESS;
        return url;
    }
    /**
     * 设为默认地址的api
     */
    public static String setDefault(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.SET_DEFAULT;
        return url;
    }
    /**
     * 购买的api
     */
    public static String pay(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.PAY;
        return url;
    }
    /**
     * 获取最新中标消息的api
     */
    public static String lastestWinner(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.LASTEST_WINNER;
        return url;
    }
    /**
     * 中标系统消息的api
     */
    public static String winnerMsg(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.WINNER_MSG;
        return url;
    }
    /**
     * 创建订单的api
     */
    public static String createOrder(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.CREATE_ORDER;
        return url;
    }
    /**
     * 提交订单的api
     */
    public static String order(){
        String url=NetworkConfig.ROOT_URL+NetworkConfig.ORDER;
        return url;
    }
    /**
     * 获取最新版本的api
     */
    public static String updata(){
        // Like the other endpoints, this returns only the URL string; no request is sent here.
        String url=NetworkConfig.ROOT_URL+NetworkConfig.UPDATA;
        return url;
    }

}
