// Part of the server replacement in stubs/ standing in for the auction app's real server:
// the in-memory state (users, items and their periods, bids, auto bids, addresses, orders)
// and the logic of every API route. All public-facing methods synchronize on this object.
package auctionserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class Store {
    /** Sends a live frame to every connection in an item's group. */
    interface Live {
        void send(int itemPk, String frame);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final DateTimeFormatter FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final long PAY_WINDOW_MS = 72L * 3600 * 1000;

    static final class User {
        int uid;
        String account, password, pla, thirdUid, nickname, iconurl, gender;
        double balance, bonus;
        String loc1 = "", loc2 = "";
    }

    static final class Bid {
        int uid, coins;
        String nick, loc1, loc2;
        double price;
        long time;
    }

    static final class Winner {
        int pk, uid;
        String nick;
        double price;
        long time;
        Item item;
        Period period;
    }

    static final class Period {
        int no, leader;
        double price;
        long deadline;
        final List<Bid> bids = new ArrayList<>();
        final Map<Integer, Long> refunds = new HashMap<>();
        Winner winner;
    }

    static final class Item {
        int pk, market, start, fee = 1, countdown = 10, total = 100, cur;
        String name, thumb, volumn;
        double interval, refundRate = 0.3;
        boolean over;
        final TreeMap<Integer, Period> periods = new TreeMap<>();

        Period current() {
            return periods.get(cur);
        }
    }

    static final class Auto {
        int pk, uid, itemPk, setTimes, used;
        String nick, loc1, loc2;
        long last;
        boolean active = true;
    }

    static final class Addr {
        int pk, uid, isDefault;
        String addressee, tel, region, detail;
    }

    static final class GoodsOrder {
        int pk, uid, itemPk, period, addrPk, status;
        String payType, msg;
    }

    /** Request parameters (query string and form body), already URL-decoded. */
    static final class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        String s(String name) {
            String v = map.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            double d = d(name, Double.NaN);
            return Double.isNaN(d) ? def : (int) d;
        }

        double d(String name, double def) {
            try {
                return Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    final Jwt jwt = new Jwt();
    volatile Live live = (pk, frame) -> { };
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final TreeMap<Integer, Item> items = new TreeMap<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Winner> winners = new ArrayList<>();
    private final Map<Integer, Auto> autos = new LinkedHashMap<>();
    private final Map<Integer, Addr> addrs = new LinkedHashMap<>();
    private final Map<String, Object> payOrders = new LinkedHashMap<>();
    private final Map<Integer, GoodsOrder> orders = new LinkedHashMap<>();
    private int nextUid = 1, nextWinner = 1, nextAuto = 1, nextAddr = 1, nextOrder = 1, nextPay = 1;

    Store() {
        long now = System.currentTimeMillis();
        Random rnd = new Random(20180808L);
        SecureRandom secure = new SecureRandom();
        String[][] robots = {{"robot1", "小明", "广东", "深圳"}, {"robot2", "阿花", "浙江", "杭州"}, {"robot3", "老王", "北京", "朝阳"}};
        List<User> bots = new ArrayList<>();
        for (String[] r : robots) {
            User u = newUser(r[0], Long.toHexString(secure.nextLong()), r[1]);
            u.loc1 = r[2];
            u.loc2 = r[3];
            u.balance = 100000;
            bots.add(u);
        }
        Object[][] goods = {
                {"华为手机", "phone.png", 3999, 0, 0.1}, {"苹果手机", "iphone.png", 6999, 1, 1.0},
                {"轻薄笔记本电脑", "laptop.png", 5999, 0, 1.0}, {"游戏笔记本电脑", "gamelaptop.png", 8999, 1, 1.0},
                {"蓝牙耳机", "earphones.png", 899, 0, 0.1}, {"头戴式降噪耳机", "headphones.png", 1999, 0, 0.1},
                {"100元购物卡", "giftcard100.png", 100, 0, 0.1}, {"500元购物卡", "giftcard500.png", 500, 1, 0.1},
                {"智能电饭煲", "ricecooker.png", 599, 0, 0.1}, {"平板电脑", "tablet.png", 3299, 1, 1.0},
                {"智能手表", "watch.png", 1599, 0, 0.1}, {"空气净化器", "airpurifier.png", 1299, 0, 0.1},
                {"电动牙刷", "toothbrush.png", 299, 0, 0.1}, {"数码相机", "camera.png", 4599, 1, 1.0}};
        for (int i = 0; i < goods.length; i++) {
            Item it = new Item();
            it.pk = i + 1;
            it.name = (String) goods[i][0];
            it.thumb = (String) goods[i][1];
            it.volumn = it.thumb + "," + it.thumb;
            it.market = (Integer) goods[i][2];
            it.start = (Integer) goods[i][3];
            it.interval = (Double) goods[i][4];
            items.put(it.pk, it);
            long t = now - 3 * 3600_000L + rnd.nextInt(3600_000);
            startPeriod(it, t);
            for (int k = 1; k <= 2; k++) {
                int n = 2 + rnd.nextInt(4);
                User last = null;
                for (int b = 0; b < n; b++) {
                    User u;
                    do u = bots.get(rnd.nextInt(bots.size())); while (u == last);
                    last = u;
                    t += 1000 + rnd.nextInt(8000);
                    bid(u, it, u.nickname, u.loc1, u.loc2, t);
                }
                t += it.countdown * 1000L;
                finish(it, it.current(), t); // starts the next period at t
                t += 1000 + rnd.nextInt(20_000);
            }
            it.current().deadline = now + it.countdown * 1000L;
        }
        banners.add(m("url", "banner1.png", "type", 2, "hit_shelves_pk", 1));
        banners.add(m("url", "banner2.png", "type", 1, "hit_shelves_pk", 0));
        banners.add(m("url", "banner3.png", "type", 2, "hit_shelves_pk", 9));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ans(int status, String str) {
        return m("status", status, "str", str);
    }

    static Map<String, Object> ok(Object content) {
        return m("status", 0, "str", "", "content", content);
    }

    static String fmt(long ms) {
        return ms <= 0 ? "" : FMT.format(Instant.ofEpochMilli(ms));
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    private static <T> List<T> slice(List<T> list, Params p) {
        int from = Math.max(0, p.i("startIndex", 0));
        int cap = p.i("capacity", Integer.MAX_VALUE);
        if (cap < 0) cap = Integer.MAX_VALUE;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), (long) from + cap)));
    }

    private static double saving(int market, double price) {
        return market == 0 ? 0 : Math.round((market - price) / market * 10000) / 10000.0;
    }

    private User newUser(String account, String password, String nickname) {
        User u = new User();
        u.uid = nextUid++;
        u.account = account;
        u.password = password;
        u.nickname = nickname;
        u.bonus = 20;
        users.put(u.uid, u);
        return u;
    }

    private String icon(User u, String host) {
        return u != null && u.iconurl != null && !u.iconurl.isEmpty() ? u.iconurl : "http://" + host + "/images/avatar.png";
    }

    private Map<String, Object> userJson(User u, String host, boolean withJwt) {
        return m("uid", u.uid, "jwt", withJwt ? jwt.issue(u.uid) : null, "nickname", u.nickname,
                "iconurl", icon(u, host), "account_balance", u.balance, "account_bonus_balance", u.bonus,
                "user_location_lvl1", u.loc1, "user_location_lvl2", u.loc2);
    }

    private static String frame(String kind, int uid, String nick, double price, long time, int itemPk, int period) {
        Map<String, Object> content = m("uid", uid, "nickName", nick, "curPrice", price, "badeTime", fmt(time),
                "hitShelvesPk", itemPk, "period", period);
        return GSON.toJson(m("M", kind, "A", List.of(GSON.toJson(ok(content)))));
    }

    private static Map<Integer, Integer> spent(Period p) {
        Map<Integer, Integer> coins = new LinkedHashMap<>();
        for (Bid b : p.bids) coins.merge(b.uid, b.coins, Integer::sum);
        return coins;
    }

    private static String leaderNick(Period p) {
        return p.leader == 0 || p.bids.isEmpty() ? "" : p.bids.get(p.bids.size() - 1).nick;
    }

    private static long remaining(Item it, long now) {
        return it.over ? 0 : Math.max(0, it.current().deadline - now);
    }

    // ---------------------------------------------------------------- auction rules

    private void startPeriod(Item it, long t) {
        Period p = new Period();
        p.no = ++it.cur;
        p.price = it.start;
        p.deadline = t + it.countdown * 1000L;
        it.periods.put(p.no, p);
    }

    /** Places one bid; null on success, otherwise the error answer. */
    private Map<String, Object> bid(User u, Item it, String nick, String loc1, String loc2, long now) {
        if (it == null || it.over || u == null) return ans(-1, "本商品竞拍已结束");
        if (u.bonus + u.balance < it.fee) return ans(-3, "余额不足，请充值");
        double fromBonus = Math.min(u.bonus, it.fee);
        u.bonus -= fromBonus;
        u.balance -= it.fee - fromBonus;
        Period p = it.current();
        Bid b = new Bid();
        b.uid = u.uid;
        b.coins = it.fee;
        b.nick = or(nick, u.nickname);
        b.loc1 = or(loc1, u.loc1);
        b.loc2 = or(loc2, u.loc2);
        b.time = now;
        p.price = round2(p.price + it.interval);
        b.price = p.price;
        p.bids.add(b);
        p.leader = u.uid;
        p.deadline = now + it.countdown * 1000L;
        live.send(it.pk, frame("bidding", b.uid, b.nick, b.price, now, it.pk, p.no));
        return null;
    }

    private void finish(Item it, Period p, long t) {
        Winner w = new Winner();
        w.pk = nextWinner++;
        w.uid = p.leader;
        w.nick = leaderNick(p);
        w.price = p.price;
        w.time = t;
        w.item = it;
        w.period = p;
        p.winner = w;
        winners.add(w);
        for (Map.Entry<Integer, Integer> e : spent(p).entrySet()) {
            if (e.getKey() == w.uid) continue;
            long refund = Math.round(e.getValue() * it.refundRate);
            p.refunds.put(e.getKey(), refund);
            User u = users.get(e.getKey());
            if (u != null) u.bonus += refund;
        }
        live.send(it.pk, frame("winner", w.uid, w.nick, w.price, t, it.pk, p.no));
        for (Auto a : autos.values()) if (a.itemPk == it.pk) a.active = false;
        if (it.cur >= it.total) it.over = true;
        else startPeriod(it, t);
    }

    /** Ends or restarts every period whose deadline has passed. */
    private void settle(long now) {
        for (Item it : items.values()) {
            if (it.over) continue;
            Period p = it.current();
            if (now < p.deadline) continue;
            if (p.leader == 0) p.deadline = now + it.countdown * 1000L;
            else finish(it, p, now);
        }
    }

    /** Scheduler tick: settles deadlines, then runs the automatic bids. */
    synchronized void tick(long now) {
        settle(now);
        for (Auto a : autos.values()) {
            if (!a.active) continue;
            Item it = items.get(a.itemPk);
            if (it == null || it.over) {
                a.active = false;
                continue;
            }
            if (it.current().leader == a.uid) continue;
            if (bid(users.get(a.uid), it, a.nick, a.loc1, a.loc2, now) != null) {
                a.active = false;
                continue;
            }
            a.used++;
            a.last = now;
            if (a.used >= a.setTimes) a.active = false;
        }
    }

    synchronized boolean userExists(int uid) {
        return users.containsKey(uid);
    }

    // ---------------------------------------------------------------- accounts

    synchronized Object register(Params p, String host) {
        String account = p.s("account"), password = p.s("password");
        if (account.isEmpty() || password.isEmpty()) return ans(-2, "帐号和密码不能为空");
        for (User u : users.values()) if (account.equals(u.account)) return ans(-1, "该帐号已被注册");
        User u = newUser(account, password, account);
        return m("status", 0, "str", "注册成功", "content", userJson(u, host, true));
    }

    synchronized Object login(Params p, String host) {
        for (User u : users.values()) {
            if (u.account != null && u.account.equals(p.s("account")) && u.password.equals(p.s("password")))
                return m("status", 0, "str", "登录成功", "content", userJson(u, host, true));
        }
        return ans(-1, "帐号或密码错误");
    }

    synchronized Object loginThird(Params p, String host) {
        String pla = p.s("pla"), tid = p.s("uid");
        if (pla.isEmpty() || tid.isEmpty()) return ans(-1, "第三方登录信息不完整");
        User found = null;
        for (User u : users.values()) if (pla.equals(u.pla) && tid.equals(u.thirdUid)) found = u;
        if (found == null) {
            found = newUser(null, null, or(p.s("name"), "用户" + tid.substring(0, Math.min(6, tid.length()))));
            found.pla = pla;
            found.thirdUid = tid;
            found.gender = p.s("gender");
            found.iconurl = or(p.s("iconurl"), null);
        }
        return m("status", 0, "str", "登录成功", "content", userJson(found, host, true));
    }

    synchronized Object info(Params p, String host) {
        User u = users.get(p.i("uid", -1));
        return u == null ? ans(-1, "用户不存在") : ok(userJson(u, host, false));
    }

    // ---------------------------------------------------------------- items

    synchronized Object banners() {
        return banners;
    }

    private Map<String, Object> itemJson(Item it, long now) {
        Period p = it.current();
        return m("pk", it.pk, "hit_shelves_record_pk", it.pk, "hit_shelves_name", it.name, "thumbnail", it.thumb,
                "thumbnailVolumn", it.volumn, "cur_price", p.price, "start_price", it.start,
                "price_interval", it.interval, "market_price", it.market, "fee", it.fee,
                "countdown_seconds", it.countdown, "refund_rate", it.refundRate, "total_periods", it.total,
                "cur_period", it.cur, "nickName", leaderNick(p), "leftMillisecond", remaining(it, now));
    }

    synchronized Object list(Params p) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Item it : items.values()) out.add(itemJson(it, now));
        return ok(slice(out, p));
    }

    synchronized Object latestBids(Params p) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (String s : p.s("pkListStr").split(",")) {
            Item it;
            try {
                it = items.get(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (it == null) continue;
            Period cur = it.current();
            out.add(m("hit_shelves_record_pk", it.pk, "leftMillisecond", remaining(it, now), "cur_price", cur.price,
                    "nickName", leaderNick(cur)));
        }
        return ok(out);
    }

    synchronized Object headline() {
        Winner w = winners.stream().max(Comparator.comparingLong((Winner x) -> x.time).thenComparingInt(x -> x.pk)).orElse(null);
        if (w == null) return null;
        return m("pk", w.pk, "nickname", w.nick, "hit_shelves_record_pk", String.valueOf(w.item.pk),
                "period", w.period.no, "bid_time", fmt(w.time), "countdown_seconds", w.item.countdown,
                "hit_shelves_name", w.item.name);
    }

    /** The item page; null when the pk is unknown. */
    synchronized Object detail(int pk) {
        Item it = items.get(pk);
        if (it == null) return null;
        Period p = it.current();
        long coins = 0;
        for (Bid b : p.bids) coins += b.coins;
        String last = p.bids.isEmpty() ? "" : fmt(p.bids.get(p.bids.size() - 1).time);
        return m("pk", it.pk, "hit_shelves_name", it.name, "thumbnail", it.thumb, "thumbnailVolumn", it.volumn,
                "unit", "件", "sku", "SKU" + it.pk, "market_price", it.market, "start_price", it.start,
                "hammer_price", 0, "price_interval", it.interval, "fee", it.fee, "countdown_seconds", it.countdown,
                "refund_rate", it.refundRate, "is_sec_kill", 0, "is_fixed_top", 0, "curTotalBidAmount", coins,
                "leftMillisecond", remaining(it, System.currentTimeMillis()), "cur_price", p.price,
                "bid_amount", p.bids.size(), "bid_time", last, "cur_period", it.cur);
    }

    // ---------------------------------------------------------------- bidding

    synchronized Object bid(Params p, int uid) {
        long now = System.currentTimeMillis();
        settle(now);
        Map<String, Object> err = bid(users.get(uid), items.get(p.i("hitShelvesPk", -1)), p.s("nickName"),
                p.s("userLocationLvl1"), p.s("userLocationLvl2"), now);
        return err != null ? err : ans(0, "出价成功");
    }

    synchronized Object history(Params p) {
        Item it = items.get(p.i("hitShelvesPk", -1));
        List<Object> out = new ArrayList<>();
        if (it != null) {
            int no = p.i("period", 0);
            Period per = it.periods.get(no == 0 ? it.cur : no);
            if (per != null) {
                for (int i = per.bids.size() - 1; i >= 0; i--) {
                    Bid b = per.bids.get(i);
                    out.add(m("nickname", b.nick, "cur_price", b.price, "user_location_lvl1", b.loc1,
                            "user_location_lvl2", b.loc2, "bid_time", fmt(b.time)));
                }
            }
        }
        return ok(slice(out, p));
    }

    synchronized Object pastWinners(Params p, String host) {
        Item it = items.get(p.i("hitShelvesPk", -1));
        List<Object> out = new ArrayList<>();
        if (it != null) {
            for (Period per : it.periods.descendingMap().values()) {
                Winner w = per.winner;
                if (w == null) continue;
                int times = 0;
                for (Bid b : per.bids) if (b.uid == w.uid) times++;
                out.add(m("pk", w.pk, "nickname", w.nick, "iconurl", icon(users.get(w.uid), host),
                        "cur_price", plain(w.price), "market_price", it.market, "bid_time", fmt(w.time),
                        "savePercentage", saving(it.market, w.price), "bid_amount", times,
                        "total_bid_amount", spent(per).getOrDefault(w.uid, 0)));
            }
        }
        return slice(out, p);
    }

    synchronized Object involved(Params p, int uid) {
        long now = System.currentTimeMillis();
        int status = p.i("status", 0);
        List<Object[]> rows = new ArrayList<>(); // {sortTime, json}
        for (Item it : items.values()) {
            for (Period per : it.periods.values()) {
                int times = 0, coins = 0;
                Bid last = null;
                for (Bid b : per.bids) {
                    if (b.uid != uid) continue;
                    times++;
                    coins += b.coins;
                    last = b;
                }
                if (last == null) continue;
                boolean won = per.winner != null && per.winner.uid == uid;
                boolean running = per.winner == null;
                int kind = won ? 1 : running ? 3 : 2;
                if (status != 0 && status != kind) continue;
                long time = won ? per.winner.time : last.time;
                double hammer = per.winner != null ? per.winner.price : per.price;
                rows.add(new Object[]{time, m("hit_shelves_pk", it.pk, "hit_shelves_name", it.name,
                        "thumbnail", it.thumb, "market_price", it.market, "cur_price", last.price,
                        "bid_amount", coins, "bid_time", fmt(time), "period", per.no,
                        "savePercentage", saving(it.market, hammer), "refund", per.refunds.getOrDefault(uid, 0L),
                        "involvedUserId", uid, "hammerPrice", hammer, "refund_rate", it.refundRate,
                        "winnerUserId", per.winner == null ? 0 : per.winner.uid, "times", times,
                        "leftMillisecond", won ? per.winner.time + PAY_WINDOW_MS - now : 0)});
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] r : rows) out.add(r[1]);
        return ok(slice(out, p));
    }

    // ---------------------------------------------------------------- automatic bids

    synchronized Object setAuto(Params p, int uid) {
        long now = System.currentTimeMillis();
        settle(now);
        int pk = p.map.containsKey("hitSHelvesPk") ? p.i("hitSHelvesPk", -1) : p.i("hitShelvesPk", -1);
        Item it = items.get(pk);
        User u = users.get(uid);
        int times = p.i("setTimes", 0);
        if (it == null) return ans(-1, "本商品竞拍已结束");
        if (times <= 0) return ans(-4, "自动出价次数必须大于0");
        for (Auto a : autos.values()) if (a.active && a.uid == uid && a.itemPk == pk) return ans(-2, "已有进行中的自动出价");
        if (u.bonus + u.balance < (double) it.fee * times) return ans(-3, "余额不足，请充值");
        if (it.over) return ans(-1, "本商品竞拍已结束");
        Auto a = new Auto();
        a.pk = nextAuto++;
        a.uid = uid;
        a.itemPk = pk;
        a.setTimes = times;
        a.nick = or(p.s("nickName"), u.nickname);
        a.loc1 = or(p.s("userLocationLvl1"), u.loc1);
        a.loc2 = or(p.s("userLocationLvl2"), u.loc2);
        autos.put(a.pk, a);
        return m("status", 0, "str", "设置成功", "content", m("autoBiddingPk", a.pk));
    }

    synchronized Object cancelAuto(Params p, int uid) {
        Auto a = autos.get(p.i("pk", -1));
        if (a == null || a.uid != uid) return ans(-1, "没有找到自动出价");
        if (!a.active) return ans(-2, "自动出价已结束");
        a.active = false;
        return ans(0, "取消成功");
    }

    synchronized Object autoNotFinished(Params p) {
        int uid = p.i("uid", -1), pk = p.i("hitShelvesPk", -1);
        for (Auto a : autos.values()) {
            if (!a.active || a.uid != uid || a.itemPk != pk) continue;
            return m("autoBiddingPk", a.pk, "setTimes", a.setTimes, "usedTimes", a.used, "uid", a.uid,
                    "nickName", a.nick, "userLocationLvl1", a.loc1, "userLocationLvl2", a.loc2,
                    "hitShelvesPk", a.itemPk, "lastBadeTime", fmt(a.last),
                    "lastBidUserId", items.get(pk).current().leader);
        }
        return null;
    }

    // ---------------------------------------------------------------- addresses

    synchronized Object addresses(int uid) {
        List<Object> out = new ArrayList<>();
        for (Addr a : addrs.values()) {
            if (a.uid == uid) out.add(m("pk", a.pk, "addressee", a.addressee, "tel", a.tel,
                    "addr_region", a.region, "addr_detail", a.detail, "is_default", a.isDefault));
        }
        return ok(out);
    }

    /** Fills the address from the params; the error answer when a field is empty. */
    private Map<String, Object> fill(Addr a, Params p) {
        for (String f : Arrays.asList("addressee", "tel", "addr_region", "addr_detail"))
            if (p.s(f).isEmpty()) return ans(-1, f + " 不能为空");
        a.addressee = p.s("addressee");
        a.tel = p.s("tel");
        a.region = p.s("addr_region");
        a.detail = p.s("addr_detail");
        a.isDefault = "1".equals(p.s("isDefault")) ? 1 : 0;
        if (a.isDefault == 1) makeDefault(a);
        return null;
    }

    private void makeDefault(Addr a) {
        for (Addr o : addrs.values()) if (o.uid == a.uid) o.isDefault = 0;
        a.isDefault = 1;
    }

    private Addr own(int pk, int uid) {
        Addr a = addrs.get(pk);
        return a != null && a.uid == uid ? a : null;
    }

    synchronized Object addAddress(Params p, int uid) {
        Addr a = new Addr();
        a.uid = uid;
        Map<String, Object> err = fill(a, p);
        if (err != null) return err;
        a.pk = nextAddr++;
        addrs.put(a.pk, a);
        return ans(0, "添加成功");
    }

    synchronized Object modifyAddress(Params p, int uid) {
        Addr a = own(p.i("pk", -1), uid);
        if (a == null) return ans(-1, "地址不存在");
        Addr copy = new Addr();
        copy.uid = uid;
        Map<String, Object> err = fill(copy, p);
        if (err != null) return err;
        a.addressee = copy.addressee;
        a.tel = copy.tel;
        a.region = copy.region;
        a.detail = copy.detail;
        if (copy.isDefault == 1) makeDefault(a);
        else a.isDefault = 0;
        return ans(0, "修改成功");
    }

    synchronized Object deleteAddress(Params p, int uid) {
        Addr a = own(p.i("pk", -1), uid);
        if (a == null) return ans(-1, "地址不存在");
        addrs.remove(a.pk);
        return ans(0, "删除成功");
    }

    synchronized Object setDefaultAddress(Params p, int uid) {
        Addr a = own(p.i("pk", -1), uid);
        if (a == null) return ans(-1, "地址不存在");
        makeDefault(a);
        return ans(0, "设置成功");
    }

    // ---------------------------------------------------------------- payment and orders

    synchronized Object pay(Params p, int uid) {
        double amount = p.d("totalAmountToPay", 0);
        if (!(amount > 0) || Double.isInfinite(amount)) return ans(-1, "支付金额必须大于0");
        amount = round2(amount);
        String subject = or(p.s("paySubject"), "拍币充值");
        String id = "PAY" + System.currentTimeMillis() + String.format("%04d", nextPay++);
        String info = "用户" + uid + "支付" + plain(amount) + "元：" + subject;
        String params = "transid=" + id + "&amount=" + plain(amount) + "&subject="
                + URLEncoder.encode(subject, StandardCharsets.UTF_8);
        Map<String, Object> order = m("payOrderId", id, "uid", uid, "totalAmountToPay", amount,
                "paySubject", subject, "created", fmt(System.currentTimeMillis()));
        payOrders.put(id, order);
        return ok(m("payOrderId", id, "totalAmountToPay", amount, "paySubject", subject, "orderInfo", info,
                "payParams", params));
    }

    private Map<String, Object> orderJson(GoodsOrder o) {
        Item it = items.get(o.itemPk);
        return m("pk", o.pk, "uid", o.uid, "hit_shelves_pk", o.itemPk, "hit_shelves_name", it.name,
                "addr_pk", o.addrPk, "thumbnail", it.thumb, "market_price", it.market,
                "cur_price", it.periods.get(o.period).winner.price, "period", o.period, "order_status", o.status);
    }

    synchronized Object createOrder(Params p, int uid) {
        Item it = items.get(p.i("hitShelvesPk", -1));
        int no = p.i("period", -1);
        Period per = it == null ? null : it.periods.get(no);
        if (per == null || per.winner == null || per.winner.uid != uid) return ans(-1, "您没有拍中该商品");
        for (GoodsOrder o : orders.values())
            if (o.uid == uid && o.itemPk == it.pk && o.period == no) return ok(orderJson(o));
        GoodsOrder o = new GoodsOrder();
        o.pk = nextOrder++;
        o.uid = uid;
        o.itemPk = it.pk;
        o.period = no;
        orders.put(o.pk, o);
        return ok(orderJson(o));
    }

    synchronized Object submitOrder(Params p, int uid) {
        GoodsOrder o = orders.get(p.i("pk", -1));
        if (o == null || o.uid != uid) return ans(-1, "订单不存在");
        Addr a = own(p.i("addr_pk", -1), uid);
        if (a == null) return ans(-2, "请选择收货地址");
        o.addrPk = a.pk;
        o.payType = p.s("pay_type");
        o.msg = p.s("buyer_leave_msg");
        o.status = 1;
        return ans(0, "提交成功");
    }

    synchronized Object winningInfo(Params p) {
        int uid = p.i("userId", -1);
        List<Winner> mine = new ArrayList<>();
        for (Winner w : winners) if (w.uid == uid) mine.add(w);
        mine.sort(Comparator.comparingLong((Winner w) -> w.time).thenComparingInt(w -> w.pk).reversed());
        List<Object> out = new ArrayList<>();
        int cap = p.i("capacity", Integer.MAX_VALUE);
        for (Winner w : mine) {
            if (out.size() >= cap) break;
            out.add(m("pk", w.pk, "hit_shelves_name", w.item.name, "thumbnail", w.item.thumb, "period", w.period.no,
                    "cur_price", w.price, "bid_time", fmt(w.time), "countdown_seconds", w.item.countdown));
        }
        return out;
    }
}
