package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's content, account and product servers (not served): an HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that answers by path whatever the host, with its data from stubs/backend/data.json
 * and its images (placeholders, one solid colour each) from stubs/backend/img.
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the app's absolute http:// URLs arrive here.
 * It keeps users, SMS codes, baby files, scores, orders, device tokens and feedback in memory. No SMS is sent and
 * no payment ever completes, so nobody becomes VIP.
 */
public class StandInBackend {

    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final String IMAGE_DIR = "stubs/backend/img";

    private final HttpServer mServer;
    private final JSONObject mData;
    private final Map<String, JSONObject> mArticles = new LinkedHashMap<>();
    private final Map<String, JSONObject> mAlbums = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> mCardLists = new HashMap<>();
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<>(); // by phone
    private final Map<String, JSONObject> mBabies = new HashMap<>();
    private final Map<String, JSONObject> mScores = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>(); // phone + "/" + operation
    private final List<JSONObject> mOrders = new ArrayList<>();
    private final List<JSONObject> mDeviceTokens = new ArrayList<>();
    private final List<JSONObject> mFeedback = new ArrayList<>();
    private final List<String> mFailing = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final String mOldProxyHost;
    private final String mOldProxyPort;
    private long mNextUid = 10001;

    /** Starts the stand-in on a free port and routes the JVM's http:// traffic to it. */
    public static StandInBackend start() throws IOException {
        return new StandInBackend();
    }

    private StandInBackend() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        mData = JSON.parseObject(text, Feature.OrderedField);
        loadData();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mOldProxyHost = System.getProperty("http.proxyHost");
        mOldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Stops the server and gives the proxy properties their old values back. */
    public void stop() {
        mServer.stop(0);
        restore("http.proxyHost", mOldProxyHost);
        restore("http.proxyPort", mOldProxyPort);
    }

    /** The SMS code last made for this phone and operation (register|update), or null. */
    public synchronized String smsCode(String phone, String operation) {
        return mCodes.get(phone + "/" + operation);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(mOrders);
    }

    public synchronized List<JSONObject> deviceTokens() {
        return new ArrayList<>(mDeviceTokens);
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(mFeedback);
    }

    /** The served data as read from data.json; a test may change its "ads" or "upgrade" before the app asks. */
    public synchronized JSONObject data() {
        return mData;
    }

    /** From now on this path answers HTTP 500 with no body (a test's own call, for the app's error paths). */
    public synchronized void fail(String path) {
        mFailing.add(path);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    // ---------------------------------------------------------------- data

    private void loadData() {
        for (Object o : mData.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            mArticles.put(a.getString("article_id"), a);
        }
        for (Object o : mData.getJSONArray("albums")) {
            JSONObject a = (JSONObject) o;
            mAlbums.put(a.getString("album_id"), a);
        }
        JSONObject lists = mData.getJSONObject("card_lists");
        for (String label : lists.keySet()) {
            List<JSONObject> cards = new ArrayList<>();
            for (Object o : lists.getJSONArray(label)) {
                cards.add(expandCard((JSONObject) o));
            }
            mCardLists.put(label, cards);
        }
        for (Object o : mData.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            mUsers.put(u.getString("phone"), u);
            mNextUid = Math.max(mNextUid, u.getLongValue("uid") + 1);
        }
        for (Object o : mData.getJSONArray("babies")) {
            mBabies.put(((JSONObject) o).getString("uid"), (JSONObject) o);
        }
        for (Object o : mData.getJSONArray("scores")) {
            mScores.put(((JSONObject) o).getString("uid"), (JSONObject) o);
        }
    }

    /** A card of the data file with its album and item references replaced by the objects they name. */
    private JSONObject expandCard(JSONObject src) {
        JSONObject card = new JSONObject(true);
        card.putAll(src);
        if (src.get("album") != null) {
            card.put("album", albumSummary(src.getString("album")));
        }
        JSONArray items = new JSONArray();
        if (src.getJSONArray("items") != null) {
            for (Object o : src.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                if (item.get("article") != null) {
                    items.add(article(item.getString("article")));
                } else {
                    JSONObject copy = new JSONObject(true);
                    copy.putAll(item);
                    if (item.get("album") != null) {
                        JSONObject album = albumSummary(item.getString("album"));
                        copy.put("album", album);
                        copy.putIfAbsent("title", album.getString("album_name"));
                        copy.putIfAbsent("thumbnail", album.getString("thumbnail"));
                        copy.putIfAbsent("target", "http://kids.example/album/" + album.getString("type")
                                + "?album_id=" + album.getString("album_id"));
                    }
                    items.add(copy);
                }
            }
        }
        card.put("items", items);
        return card;
    }

    private JSONObject article(String id) {
        JSONObject a = mArticles.get(id);
        if (a == null) {
            throw new IllegalStateException("data.json: no article " + id);
        }
        return a;
    }

    private JSONObject albumSummary(String id) {
        JSONObject src = mAlbums.get(id);
        if (src == null) {
            throw new IllegalStateException("data.json: no album " + id);
        }
        JSONObject album = new JSONObject(true);
        album.putAll(src);
        album.remove("articles");
        album.put("item_count", src.getJSONArray("articles").size());
        return album;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseQuery(body));
            }
            if (mFailing.contains(path)) {
                send(ex, 500, "text/plain", new byte[0]);
            } else if (path.startsWith("/media/")) {
                media(ex, path);
            } else if (path.endsWith(".html")) {
                page(ex, path, q);
            } else {
                JSONObject result = api(path, q, body);
                if (result == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String path, Map<String, String> q, String body) {
        switch (path) {
            case "/api/v1/ad_list":
                return ok(mData.getJSONArray("ads"));
            case "/api/v1/flexibleConfig":
                return ok(mData.getJSONObject("flexible_config"));
            case "/api/v1/updateConfig":
                return ok(mData.getJSONObject("upgrade"));
            case "/api/v1/card_list":
                List<JSONObject> cards = mCardLists.get(q.get("label"));
                return cards == null ? error("没有这个栏目") : page(cards, q, 25);
            case "/api/v1/article_list":
                return articleList(q);
            case "/api/v1/search":
                return search(q);
            case "/api/v1/album":
                return album(q);
            case "/api/v1/article":
                JSONObject a = mArticles.get(q.get("article_id"));
                return a == null ? error("内容不存在") : ok(a);
            case "/api/v1/article/relate":
                return relate(q);
            case "/api/get_video_info":
                JSONObject info = mData.getJSONObject("video_pages").getJSONObject(q.get("url"));
                return info == null ? error("无法解析该视频页面") : ok(info);
            case "/api/v1/checkPhone":
                return checkPhone(q);
            case "/api/v1/getPhoneCode":
                return phoneCode(q);
            case "/api/v1/loginByPhone":
                return loginByPhone(q);
            case "/api/kid/baby_file/get":
                JSONObject baby = mBabies.get(q.get("uid"));
                return baby == null ? error("宝宝档案不存在") : ok(baby);
            case "/api/kid/baby_file/update":
                return updateBaby(JSON.parseObject(body));
            case "/api/v1/bind/wx":
                return bindWx(q);
            case "/api/v1/scoreinfo":
                JSONObject score = mScores.get(q.get("uid"));
                return score == null ? error("用户不存在") : ok(score);
            case "/api/v1/product_list":
                return ok(mData.getJSONArray("products"));
            case "/api/v1/createWxAppOrder":
            case "/api/v1/createZfbAppOrder":
                return createOrder(path.contains("Wx") ? "wx" : "zfb", q);
            case "/api/v1/active/task":
                for (Object o : mData.getJSONArray("tasks")) {
                    if (((JSONObject) o).getString("task_id").equals(q.get("task_id"))) {
                        return ok(o);
                    }
                }
                return error("活动不存在");
            case "/api/v1/ym/token/up":
                return keep(mDeviceTokens, q, "device_token", "uid");
            case "/api/v1/feedback":
                return keep(mFeedback, q, "content", "app_id", "contacts");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- content

    private JSONObject page(List<?> all, Map<String, String> q, int defaultSize) {
        int size = intParam(q, "page_size", defaultSize);
        int no = intParam(q, "page_no", 1);
        if (size < 1 || no < 1) {
            return error("分页参数错误");
        }
        int from = (int) Math.min(all.size(), (long) (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject result = ok(new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        result.put("has_next", to < all.size());
        return result;
    }

    /** The article feed: page_token is the position after the last article the app has. */
    private JSONObject articleList(Map<String, String> q) {
        JSONArray ids = mData.getJSONObject("feeds").getJSONArray(q.get("channel_id"));
        if (ids == null) {
            return error("没有这个频道");
        }
        int from = Math.min(ids.size(), Math.max(0, intParam(q, "page_token", 0)));
        int to = Math.min(ids.size(), from + mData.getIntValue("feed_page_size"));
        JSONArray articles = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject a = (JSONObject) article(ids.getString(i)).clone();
            a.put("page_token", String.valueOf(i + 1));
            articles.add(a);
        }
        JSONObject data = new JSONObject();
        data.put("articles", articles);
        JSONObject result = ok(data);
        result.put("has_next", to < ids.size());
        return result;
    }

    /** Articles whose title contains the keyword, one card per type (100011 video, 100012 audio, 100013 book). */
    private JSONObject search(Map<String, String> q) {
        String keyword = q.get("keyword");
        String type = q.get("article_type") == null ? "all" : q.get("article_type");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error("请输入搜索内容");
        }
        List<String> types = Arrays.asList("video", "audio", "book");
        if (!"all".equals(type)) {
            if (!types.contains(type)) {
                return error("不支持的类型");
            }
            types = Arrays.asList(type);
        }
        int size = intParam(q, "page_size", 25);
        int no = intParam(q, "page_no", 1);
        if (size < 1 || no < 1) {
            return error("分页参数错误");
        }
        // the "all" tab shows only the first page of each type
        int from = "all".equals(type) && no > 1 ? Integer.MAX_VALUE : (no - 1) * size;
        JSONArray cards = new JSONArray();
        boolean hasNext = false;
        for (String t : types) {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject a : mArticles.values()) {
                if (t.equals(a.getString("article_type")) && a.getString("title").toLowerCase()
                        .contains(keyword.trim().toLowerCase())) {
                    hits.add(a);
                }
            }
            if (from < hits.size()) {
                int to = Math.min(hits.size(), from + size);
                JSONObject card = new JSONObject(true);
                card.put("type_id", 100011 + Arrays.asList("video", "audio", "book").indexOf(t));
                card.put("items", new JSONArray(new ArrayList<Object>(hits.subList(from, to))));
                cards.add(card);
                hasNext |= !"all".equals(type) && to < hits.size();
            }
        }
        JSONObject result = ok(cards);
        result.put("has_next", hasNext);
        return result;
    }

    private JSONObject album(Map<String, String> q) {
        JSONObject src = mAlbums.get(q.get("album_id"));
        if (src == null) {
            return error("专辑不存在");
        }
        List<JSONObject> articles = new ArrayList<>();
        for (Object id : src.getJSONArray("articles")) {
            articles.add(article((String) id));
        }
        JSONObject paged = page(articles, q, 1000);
        if (paged.getIntValue("status") != 0) {
            return paged;
        }
        JSONObject album = albumSummary(src.getString("album_id"));
        album.put("artilces", paged.get("data"));
        paged.put("data", album);
        return paged;
    }

    /** Other articles of the same type, as card items that route to their player. */
    private JSONObject relate(Map<String, String> q) {
        JSONObject self = mArticles.get(q.get("article_id"));
        if (self == null) {
            return error("内容不存在");
        }
        String type = q.get("type") == null ? self.getString("article_type") : q.get("type");
        String route = "video".equals(type) ? "http://k.evtetor.example/play/video?article_id="
                : "book".equals(type) ? "http://kids.example/play/book?article_id=" : "http://kids.example/play/audio?article_id=";
        JSONArray items = new JSONArray();
        for (JSONObject a : mArticles.values()) {
            if (items.size() < 6 && type.equals(a.getString("article_type")) && a != self) {
                JSONObject item = new JSONObject(true);
                item.put("rank", items.size() + 1);
                item.put("title", a.getString("title"));
                item.put("thumbnail", a.getString("poster_url"));
                item.put("target", route + a.getString("article_id"));
                items.add(item);
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("type_id", 18);
        card.put("title", "相关推荐");
        card.put("items", items);
        JSONArray cards = new JSONArray();
        cards.add(card);
        return ok(cards);
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        Path image = Paths.get(IMAGE_DIR, name);
        if (Files.isRegularFile(image)) {
            send(ex, 200, "image/png", Files.readAllBytes(image));
        } else if (name.endsWith(".lrc") && mData.getJSONObject("lyrics").containsKey(base)) {
            send(ex, 200, "text/plain;charset=utf-8", mData.getJSONObject("lyrics").getString(base).getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".mp3")) {
            // silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), about 0.3 s
            byte[] mp3 = new byte[417 * 12];
            for (int i = 0; i < mp3.length; i += 417) {
                mp3[i] = (byte) 0xFF;
                mp3[i + 1] = (byte) 0xFB;
                mp3[i + 2] = (byte) 0x90;
                mp3[i + 3] = (byte) 0xC4;
            }
            send(ex, 200, "audio/mpeg", mp3);
        } else if (name.endsWith(".mp4")) {
            byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            send(ex, 200, "video/mp4", mp4);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String html = mData.getJSONObject("pages").getString(path);
        if ("/web/article.html".equals(path) && mArticles.containsKey(q.get("article_id"))) {
            JSONObject a = mArticles.get(q.get("article_id"));
            html = "<html><head><title>" + a.getString("title") + "</title></head><body><h1>" + a.getString("title")
                    + "</h1><p>" + a.getString("source_name") + "</p></body></html>";
        }
        if (html == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts and products

    private JSONObject checkPhone(Map<String, String> q) {
        if (empty(q.get("phone"))) {
            return error("请输入手机号");
        }
        boolean registered = mUsers.containsKey(q.get("phone"));
        JSONObject data = new JSONObject();
        data.put("isregister", registered);
        JSONObject result = ok(data);
        result.put("msg", registered ? "该手机号已注册" : "");
        return result;
    }

    private JSONObject phoneCode(Map<String, String> q) {
        String phone = q.get("phone");
        String operation = q.get("operation");
        if (empty(phone) || !("register".equals(operation) || "update".equals(operation))) {
            return error("参数错误");
        }
        if ("register".equals(operation) == mUsers.containsKey(phone)) {
            return error("register".equals(operation) ? "该手机号已注册" : "该手机号未注册");
        }
        int digits = 4 + mRandom.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(mRandom.nextInt(10));
        }
        mCodes.put(phone + "/" + operation, code.toString());
        JSONObject result = ok(null);
        result.put("msg", "验证码已发送");
        return result;
    }

    private JSONObject loginByPhone(Map<String, String> q) {
        String phone = q.get("phone");
        String password = q.get("password");
        String operation = q.get("operation");
        JSONObject user = phone == null ? null : mUsers.get(phone);
        if (empty(phone) || empty(password)) {
            return error("请输入手机号和密码");
        }
        if ("login".equals(operation)) {
            if (user == null || !password.equalsIgnoreCase(user.getString("password_md5"))) {
                return error("手机号或密码错误");
            }
            return ok(userView(user));
        }
        if (!("register".equals(operation) || "update".equals(operation))) {
            return error("参数错误");
        }
        String key = phone + "/" + operation;
        if (q.get("code") == null || !q.get("code").equals(mCodes.get(key))) {
            return error("验证码错误");
        }
        if ("register".equals(operation)) {
            if (user != null) {
                return error("该手机号已注册");
            }
            user = new JSONObject(true);
            String uid = String.valueOf(mNextUid++);
            user.put("uid", uid);
            user.put("phone", phone);
            user.put("wx_open_id", "");
            user.put("wx_name", "");
            user.put("head_url", "");
            user.put("is_vip", 0);
            user.put("user_type", 1);
            user.put("create_time", System.currentTimeMillis());
            mUsers.put(phone, user);
            JSONObject baby = new JSONObject(true);
            baby.put("uid", uid);
            baby.put("nick_name", "");
            baby.put("sex", 0);
            baby.put("birthday", 0);
            mBabies.put(uid, baby);
            JSONObject score = new JSONObject(true);
            score.put("uid", uid);
            score.put("balance_score", 0);
            score.put("day_score", 0);
            score.put("day_time", 0);
            mScores.put(uid, score);
        } else if (user == null) {
            return error("该手机号未注册");
        }
        user.put("password_md5", password.toLowerCase());
        mCodes.remove(key);
        return ok(userView(user));
    }

    private JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(true);
        view.putAll(user);
        view.remove("password_md5");
        return view;
    }

    private JSONObject userByUid(String uid) {
        for (JSONObject u : mUsers.values()) {
            if (u.getString("uid").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject updateBaby(JSONObject body) {
        if (body == null || userByUid(body.getString("uid")) == null) {
            return error("用户不存在");
        }
        JSONObject baby = new JSONObject(true);
        baby.put("uid", body.getString("uid"));
        baby.put("nick_name", body.getString("nick_name"));
        baby.put("sex", body.getIntValue("sex"));
        baby.put("birthday", body.getLongValue("birthday"));
        mBabies.put(baby.getString("uid"), baby);
        return ok(baby);
    }

    private JSONObject bindWx(Map<String, String> q) {
        JSONObject user = userByUid(q.get("uid"));
        if (user == null || empty(q.get("wx_open_id"))) {
            return error(user == null ? "用户不存在" : "微信授权失败");
        }
        user.put("wx_open_id", q.get("wx_open_id"));
        user.put("wx_name", q.get("wx_name"));
        user.put("head_url", q.get("head_url"));
        return ok(userView(user));
    }

    /** Makes an unpaid order; the pay SDKs are stand-ins, so it is never paid. */
    private JSONObject createOrder(String payType, Map<String, String> q) {
        JSONObject product = null;
        for (Object o : mData.getJSONArray("products")) {
            if (((JSONObject) o).getString("product_id").equals(q.get("product_id"))) {
                product = (JSONObject) o;
            }
        }
        if (userByUid(q.get("uid")) == null) {
            return error("请先登录");
        }
        if (product == null) {
            return error("商品不存在");
        }
        JSONObject pay = mData.getJSONObject("pay");
        String orderId = payType + System.currentTimeMillis() + (mOrders.size() + 1);
        JSONObject order = new JSONObject(true);
        order.put("order_id", orderId);
        order.put("uid", q.get("uid"));
        order.put("product_id", product.getLongValue("product_id"));
        order.put("pay_type", payType);
        order.put("price", product.getBigDecimal("price"));
        order.put("state", "unpaid");
        mOrders.add(order);
        long timestamp = System.currentTimeMillis() / 1000;
        if ("zfb".equals(payType)) {
            // A real Alipay app-pay order string carries out_trade_no, total_amount and subject
            // inside biz_content and adds sign and sign_type; this one puts them at the top level
            // and is unsigned.
            return ok("app_id=" + pay.getString("zfb_app_id") + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + orderId + "&total_amount=" + product.getBigDecimal("price").toPlainString()
                    + "&subject=" + product.getString("product_name") + "&timestamp=" + timestamp);
        }
        Map<String, Object> req = new TreeMap<>();
        req.put("appid", pay.getString("wx_appid"));
        req.put("noncestr", Long.toHexString(mRandom.nextLong()));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", pay.getString("wx_partnerid"));
        // prepayid is this server's own order id, whereas WeChat Pay issues prepay ids from its
        // unified-order call.
        req.put("prepayid", orderId);
        req.put("timestamp", timestamp);
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            toSign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        req.put("sign", md5(toSign + "key=" + pay.getString("wx_key")).toUpperCase());
        return ok(new JSONObject(req));
    }

    private JSONObject keep(List<JSONObject> store, Map<String, String> q, String required, String... others) {
        if (empty(q.get(required))) {
            return error("缺少" + required);
        }
        JSONObject record = new JSONObject(true);
        record.put(required, q.get(required));
        for (String key : others) {
            record.put(key, q.get(key));
        }
        store.add(record);
        return ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(Object data) {
        JSONObject result = new JSONObject(true);
        result.put("status", 0);
        result.put("msg", "");
        result.put("data", data);
        result.put("has_next", false);
        return result;
    }

    private static JSONObject error(String msg) {
        JSONObject result = ok(null);
        result.put("status", 1);
        result.put("msg", msg);
        return result;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return q.get(key) == null ? def : Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                q.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
