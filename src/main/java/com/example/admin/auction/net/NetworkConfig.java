/*
 * Holds the server root and the relative endpoint paths as public static String fields, which
 * NetworkApi concatenates into full URLs. The fields are not final, so any code can reassign them
 * at runtime, and URLs built afterward pick up the new values. Most paths have no leading slash
 * and rely on the trailing slash of ROOT_URL to form a valid URL.
 */
package com.example.admin.auction.net;

public class NetworkConfig {
    /**
     * Keep the trailing slash, because NetworkApi inserts no separator between this root and each
     * path.
     */
    public static String ROOT_URL="https://203.0.113.10:8000/";
    /**
     * Image URLs are built from these two prefixes instead of ROOT_URL, by NetworkApi.imageUrl,
     * and the image path is appended right after IMAGE_URL_OOS.
     */
    public static String IMAGE_URL_BUCKET="http://bucket.";
    public static String IMAGE_URL_OOS="storage.example/";
    public static String LOGIN="api/Auth/Login";
    public static String REGIST="api/Auth/Register";
    public static String BANNER="api/Banner/GetAllBannerImages";
    public static String PRODUCT_LIST="api/ShelvesManagement/GetAllCommoditiesOnAuction";
    public static String PRODUCT_DETIAL="api/ShelvesManagement/GetOnAuctionCommodityByOnshelvesPk";
    public static String AUCTION_ONCE="api/BiddingManagement/Bid";
    public static String AUCTION_HISTORY="api/BiddingManagement/QueryBidHistoryByhitShelvesPk";
    public static String CHECK_WINNER="api/BiddingManagement/CheckWinner";
    public static String WINNER_RECORD="api/BiddingManagement/QueryPastWinnerRecordByHitShelvesPk";
    public static String REMOVE_CONNECTION="api/ShelvesManagement/RemoveConnectionFromGroup";
    public static String MY_AUCTION="api/BiddingManagement/QueryInvolvedRecord";
    public static String REFRESH_PRODUCT_LIST="api/Latest/GetCommoditiesLatestBidInfo";
    public static String HEAD_LINE="api/Latest/LatestHeadline";
    public static String AUTO_BID="api/BiddingManagementAuto/SetAutoBidding";
    public static String CANCEL_AUTO_BID="api/BiddingManagementAuto/CancelAutoBidding";
    public static String BIDDING_NOT_FINISHED="api/BiddingManagementAuto/GetAutoBiddingNotFinished";
    public static String THIRD_LOGIN="api/Auth/LoginQQ";
    public static String INFO="/api/User/Info";
    public static String ADD_ADDRESS="api/Addr/AddAddrToUser";
    public static String ADDRESS_LIST="api/Addr/GetAllAddrByUserId";
    public static String DELETE_ADDRESS="api/Addr/DeleteAddr";
    public static String UPTATA_ADDRESS="api/Addr/Modifyddr";
    public static String SET_DEFAULT="api/Addr/SetAddrDefault";
    public static String PAY="api/OrderPay/ToIapPay";
    public static String LASTEST_WINNER="api/Latest/LatestWinningRecord";
    public static String WINNER_MSG="api/SystemInfo/GetWiningSystemInfoByUserId";
    public static String CREATE_ORDER="api/OrderConfirm/CreateOrder";
    public static String ORDER="api/OrderConfirm/SubmitOrder";
    public static String UPDATA="api/App/GetLatesetVersion";
}
