// Stand-in for TalkingData analytics (com.tendcloud.tenddata): an order record that is only
// logged. total is in the currency's smallest unit (the app passes price * 100).
package com.tendcloud.tenddata;

public class Order {
    private final String orderId;
    private final int total;
    private final String currencyType;

    private Order(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    @Override
    public String toString() {
        return "Order{" + orderId + ", " + total + ", " + currencyType + "}";
    }
}
