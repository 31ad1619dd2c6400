// Part of the server replacement in stubs/ standing in for the auction app's real server:
// the HTTP + WebSocket engine (okhttp MockWebServer with a routing Dispatcher), the live
// connection groups and the scheduler that ends periods and runs automatic bids.
package auctionserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class AuctionServer {
    /** Kept strongly so the level set here is not lost; MockWebServer logs every request at INFO. */
    private static final Logger ENGINE_LOG = Logger.getLogger(MockWebServer.class.getName());

    private interface Route {
        Object answer(Store.Params p, int uid, String host);
    }

    private final Store store = new Store();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> authRoutes = Set.of("api/BiddingManagement/Bid", "api/BiddingManagement/QueryInvolvedRecord",
            "api/BiddingManagementAuto/SetAutoBidding", "api/BiddingManagementAuto/CancelAutoBidding",
            "api/Addr/GetAllAddrByUserId", "api/Addr/AddAddrToUser", "api/Addr/Modifyddr", "api/Addr/DeleteAddr",
            "api/Addr/SetAddrDefault", "api/OrderPay/ToIapPay", "api/OrderConfirm/CreateOrder",
            "api/OrderConfirm/SubmitOrder");
    private final Map<String, WebSocket> connections = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> groups = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private ScheduledExecutorService scheduler;
    private int port;

    public AuctionServer() {
        ENGINE_LOG.setLevel(Level.WARNING);
        store.live = this::sendToGroup;
        routes.put("api/Auth/Register", (p, uid, host) -> store.register(p, host));
        routes.put("api/Auth/Login", (p, uid, host) -> store.login(p, host));
        routes.put("api/Auth/LoginQQ", (p, uid, host) -> store.loginThird(p, host));
        routes.put("api/User/Info", (p, uid, host) -> store.info(p, host));
        routes.put("api/Banner/GetAllBannerImages", (p, uid, host) -> store.banners());
        routes.put("api/ShelvesManagement/GetAllCommoditiesOnAuction", (p, uid, host) -> store.list(p));
        routes.put("api/Latest/GetCommoditiesLatestBidInfo", (p, uid, host) -> store.latestBids(p));
        routes.put("api/Latest/LatestHeadline", (p, uid, host) -> store.headline());
        routes.put("api/ShelvesManagement/GetOnAuctionCommodityByOnshelvesPk", (p, uid, host) -> detail(p));
        routes.put("api/ShelvesManagement/RemoveConnectionFromGroup", (p, uid, host) -> leave(p));
        routes.put("api/BiddingManagement/Bid", (p, uid, host) -> store.bid(p, uid));
        routes.put("api/BiddingManagement/QueryBidHistoryByhitShelvesPk", (p, uid, host) -> store.history(p));
        routes.put("api/BiddingManagement/QueryPastWinnerRecordByHitShelvesPk", (p, uid, host) -> store.pastWinners(p, host));
        routes.put("api/BiddingManagement/QueryInvolvedRecord", (p, uid, host) -> store.involved(p, uid));
        routes.put("api/BiddingManagementAuto/SetAutoBidding", (p, uid, host) -> store.setAuto(p, uid));
        routes.put("api/BiddingManagementAuto/CancelAutoBidding", (p, uid, host) -> store.cancelAuto(p, uid));
        routes.put("api/BiddingManagementAuto/GetAutoBiddingNotFinished", (p, uid, host) -> store.autoNotFinished(p));
        routes.put("api/Addr/GetAllAddrByUserId", (p, uid, host) -> store.addresses(uid));
        routes.put("api/Addr/AddAddrToUser", (p, uid, host) -> store.addAddress(p, uid));
        routes.put("api/Addr/Modifyddr", (p, uid, host) -> store.modifyAddress(p, uid));
        routes.put("api/Addr/DeleteAddr", (p, uid, host) -> store.deleteAddress(p, uid));
        routes.put("api/Addr/SetAddrDefault", (p, uid, host) -> store.setDefaultAddress(p, uid));
        routes.put("api/OrderPay/ToIapPay", (p, uid, host) -> store.pay(p, uid));
        routes.put("api/OrderConfirm/CreateOrder", (p, uid, host) -> store.createOrder(p, uid));
        routes.put("api/OrderConfirm/SubmitOrder", (p, uid, host) -> store.submitOrder(p, uid));
        routes.put("api/SystemInfo/GetWiningSystemInfoByUserId", (p, uid, host) -> store.winningInfo(p));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    public int start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        this.port = server.getPort();
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "auction-scheduler");
            t.setDaemon(true);
            return t;
        });
        scheduler.scheduleWithFixedDelay(() -> {
            try {
                store.tick(System.currentTimeMillis());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
        return this.port;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void shutdown() {
        if (scheduler != null) scheduler.shutdownNow();
        for (WebSocket ws : connections.values()) ws.close(1001, "server shutdown");
        connections.clear();
        groups.clear();
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        AuctionServer s = new AuctionServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println(s.url());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse handle(RecordedRequest r) {
        String target = r.getPath() == null ? "/" : r.getPath();
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        if (path.startsWith("/")) path = path.substring(1);
        Map<String, String> params = new HashMap<>();
        if (q >= 0) parseForm(target.substring(q + 1), params);
        if ("POST".equalsIgnoreCase(r.getMethod())) parseForm(r.getBody().clone().readUtf8(), params);

        if (path.equals("signalr")) return new MockResponse().withWebSocketUpgrade(new LiveListener());
        if (path.startsWith("images/")) return image(path.substring("images/".length()));
        Route route = routes.get(path);
        if (route == null) return new MockResponse().setResponseCode(404).setBody("not found");
        String host = r.getHeader("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + port;
        int uid = 0;
        if (authRoutes.contains(path)) {
            uid = store.jwt.verify(r.getHeader("Authorization"));
            if (uid < 0 || !store.userExists(uid)) return json(Store.ans(-12, "登录已过期，请重新登录"));
        }
        return json(route.answer(new Store.Params(params), uid, host));
    }

    private static MockResponse json(Object answer) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(Store.GSON.toJson(answer));
    }

    private MockResponse image(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains(".."))
            return new MockResponse().setResponseCode(404);
        try (InputStream in = AuctionServer.class.getClassLoader().getResourceAsStream("server-images/" + name)) {
            if (in == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().readFrom(in));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String part : text.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            out.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- live connections

    private Object detail(Store.Params p) {
        int pk = p.i("onShelvesPk", -1);
        Object item = store.detail(pk);
        if (item == null) return Store.ans(-1, "拍品不存在");
        String id = p.s("ConnectionId");
        if (connections.containsKey(id)) groups.computeIfAbsent(pk, k -> ConcurrentHashMap.newKeySet()).add(id);
        return item;
    }

    private Object leave(Store.Params p) {
        Set<String> group = groups.get(p.i("onShelvesPk", -1));
        if (group != null) group.remove(p.s("connectionId"));
        return Store.ans(0, "");
    }

    private void sendToGroup(int itemPk, String frame) {
        Set<String> group = groups.get(itemPk);
        if (group == null) return;
        for (String id : group) {
            WebSocket ws = connections.get(id);
            if (ws == null) group.remove(id);
            else ws.send(frame);
        }
    }

    private void forget(String id) {
        if (id == null) return;
        connections.remove(id);
        for (Set<String> group : groups.values()) group.remove(id);
    }

    /** One listener per upgraded connection. */
    private final class LiveListener extends WebSocketListener {
        private volatile String id;

        @Override
        public void onOpen(WebSocket ws, Response response) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            id = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
            connections.put(id, ws);
            ws.send(Store.GSON.toJson(Store.m("connectionId", id)));
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            forget(id);
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            forget(id);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            forget(id);
        }
    }
}
