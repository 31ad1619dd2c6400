package com.example.admin.auction.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.admin.auction.impl.AddGroupListener;
import com.example.admin.auction.impl.ConnectListener;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Holds the live connection to the server and opens it again when the network comes back. The
 * server first sends this connection's id, which is stored under "connection" / "connectionId"
 * for the item page's requests; every later message is a live bid or winner message for the
 * item page.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public static NetworkConnectChangedReceiver instance = null;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;

    public NetworkConnectChangedReceiver(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            connect(null);
        }
    }

    /**
     * Opens a new connection in place of the old one. The listener, if any, is told once the new
     * connection id is stored; without one, an open item page joins its item's group again.
     */
    public void connect(final ConnectListener connectListener) {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
        Request request = new Request.Builder().url(NetworkConfig.ROOT_URL + "signalr").build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(text, connectListener);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.d("TAG", "connection failed: " + t);
            }
        });
    }

    private void receive(String text, ConnectListener connectListener) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        if (!message.has("connectionId")) {
            CommodityDetialActivity.recvMessage(text);
            return;
        }
        context.getSharedPreferences("connection", Context.MODE_PRIVATE).edit()
                .putString("connectionId", message.get("connectionId").getAsString()).commit();
        if (connectListener != null) {
            connectListener.connect();
        } else if (CommodityDetialActivity.instance != null) {
            CommodityDetialActivity.instance.addGroup(new AddGroupListener() {
                @Override
                public void addGroup() {
                    Log.d("TAG", "item page joined its group again");
                }
            });
        }
    }
}
