// Stand-in for the app's server, used by the tests and the start: a small working replacement on the
// JDK's HTTP server, in memory, seeded from seed.json beside it.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;

import backend.BackendData.Address;
import backend.BackendData.City;
import backend.BackendData.DiscountCode;
import backend.BackendData.Item;
import backend.BackendData.Member;
import backend.BackendData.MenuCategory;
import backend.BackendData.Order;
import backend.BackendData.Point;
import backend.BackendData.Product;
import backend.BackendData.Region;
import backend.BackendData.Store;
import backend.BackendData.Student;
import backend.BackendData.TmPackage;
import backend.BackendData.User;

/**
 * The app's server, rebuilt small. Every request is a POST to /api/v1/NAME with form fields; every
 * answer is {"ok", "message", "result"}, computed from the fields and the state in BackendData. The
 * pictures that answers name are served by GET /img/NAME on the same address, from img/ beside this file.
 * start() binds 127.0.0.1 on a free port with fresh state from seed.json; point ApiService.BASE_URL
 * at baseUrl().
 */
public class BackendServer {

    private static final String PREFIX = "/api/v1/";
    private static final String IMAGES = "/img/";
    private static final double BEST_RANK = 4.0;
    private static final String LOGIN_FIRST = "لطفا ابتدا وارد حساب کاربری خود شوید.";
    private static final String BAD_INPUT = "اطلاعات ارسال شده نادرست است.";

    private final HttpServer server;
    private final BackendData data;
    private final String imageUrl;
    private final long startedAt = System.currentTimeMillis();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A request refused with a message: answered with ok false. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private BackendServer(BackendData data) throws IOException {
        this.data = data;
        for (Order order : data.orders) {
            Map<Integer, Integer> cart = new LinkedHashMap<>();
            for (Item item : order.items)
                cart.put(item.productId, item.count);
            Store store = store(order.storeId);
            order.items = price(store, cart);
            order.cost = cost(order);
            order.deliveryCost = order.deliveryStatus == 1 ? Math.max(0, store.deliveryCost) : 0;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
        server.createContext(IMAGES, this::serveImage);
        server.start();
        imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + IMAGES;
    }

    /** Starts a server on a free port of 127.0.0.1 with fresh state from the seed. */
    public static BackendServer start() throws IOException {
        try (Reader seed = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), "UTF-8")) {
            Gson seedGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            return new BackendServer(seedGson.fromJson(seed, BackendData.class));
        }
    }

    /** The value for ApiService.BASE_URL, e.g. "http://127.0.0.1:40123/api/v1/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the lowest app version that may still run (the seed says 1: no forced update). */
    public synchronized void setMinVersion(int minVersion) {
        data.appVersion.minVersion = minVersion;
    }

    /*------HTTP------*/

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        JsonObject reply;
        synchronized (this) {
            try {
                reply = answer(name, form);
            } catch (Refused refused) {
                reply = fail(refused.getMessage());
            }
        }
        int status = 200;
        if (reply == null) {
            status = 404;
            reply = fail("درخواست نامعتبر است.");
        }
        byte[] body = gson.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET /img/NAME: the PNG of that name from img/ beside this file, or 404 for an unknown name. */
    private void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
        InputStream in = name.matches("[\\w-]+\\.png") ? BackendServer.class.getResourceAsStream("/backend/img/" + name) : null;
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = readBytes(in).toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return readBytes(in).toString("UTF-8");
    }

    private static ByteArrayOutputStream readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try (InputStream input = in) {
            while ((n = input.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
        }
        return bytes;
    }

    /** URL-encoded form body to fields; empty pairs (Volley ends the body with '&') are skipped. */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /*------ENDPOINTS------*/

    /** The answer to one request, or null for an unknown name. */
    private JsonObject answer(String name, Map<String, String> f) {
        switch (name) {
            case "getStores": return getStores(f);
            case "getSearchResults": return getSearchResults(f);
            case "getAppVersion": return getAppVersion();
            case "getUserData":
            case "getUser": return ok("", userJson(user(f), f.get("api_token")));
            case "getCustomer": return getCustomer(f);
            case "joinToCRM": return joinToCRM(f);
            case "exitCRM": return exitCRM(f);
            case "sendSelectedStore": return ok("", storeJson(store(num(f, "store_id"))));
            case "getStoreCategory": return getStoreCategory(f);
            case "getStoreComments": return getStoreComments(f);
            case "getStorePointsPercentage": return getStorePointsPercentage(f);
            case "getUserPointToStore": return getUserPointToStore(f);
            case "sendPointAndCommentFirstTime": return sendPointAndCommentFirstTime(f);
            case "sendCommentOnly": return sendCommentOnly(f);
            case "sendUserOrderFirstStep": return sendUserOrderFirstStep(f);
            case "checkOffCode": return checkOffCode(f);
            case "completeUserOrder": return completeUserOrder(f);
            case "getOrderState": return getOrderState(f);
            case "getUserAddresses": return getUserAddresses(f);
            case "insertUserAddress": return insertUserAddress(f);
            case "updateUserAddress": return updateUserAddress(f);
            case "deleteUserAddress": return deleteUserAddress(f);
            case "getOrdersList": return orders(f, false);
            case "getOrderItems": return orders(f, true);
            case "getUserTMsOfAllStores": return getUserTMsOfAllStores(f);
            case "editUserInfo": return editUserInfo(f);
            case "editUserPassword": return editUserPassword(f);
            case "editUserTmPassword": return editUserTmPassword(f);
            case "getTMPackage": return getTMPackage();
            case "getUserRegentInfo": return getUserRegentInfo(f);
            case "chargingTM": return chargingTM(f);
            case "getCities": return getCities();
            case "getRegions": return getRegions(f);
            case "registerIsDone": return registerIsDone(f);
            case "loginToAnifAfterRegister": return login(f);
            case "getTelnifInfo": return getTelnifInfo(f);
            case "setStu": return setStu(f);
            default: return null;
        }
    }

    /*------STORES------*/

    private JsonObject getStores(Map<String, String> f) {
        City city = city(num(f, "city_id"));
        int regionId = num(f, "region_id");
        String regionName = regionId == 0 ? city.faName : region(regionId, city.id).name;
        int category = num(f, "store_category");
        String filter = text(f, "filter_type");
        List<Store> found = new ArrayList<>();
        for (Store s : data.stores) {
            if (s.cityId != city.id || (regionId != 0 && !s.regionIds.contains(regionId)))
                continue;
            if (category != 0 && s.category != category)
                continue;
            if ((filter.equals("offer") && maxOff(s) == 0) || (filter.equals("best") && rank(s) < BEST_RANK))
                continue;
            found.add(s);
        }
        Comparator<Store> order = null;
        switch (text(f, "sort_by")) {
            case "created_at": order = Comparator.comparing((Store s) -> s.createdAt); break;
            case "visit_count": order = Comparator.comparingInt((Store s) -> s.visitCount); break;
            case "member_count": order = Comparator.comparingInt(this::memberCount); break;
            case "rank": order = Comparator.comparingDouble(this::rank); break;
        }
        if (order != null)
            found.sort(order.reversed());
        return ok("", obj("region_name", regionName, "stores", stores(found)));
    }

    private JsonObject getSearchResults(Map<String, String> f) {
        City city = city(num(f, "city_id"));
        String name = text(f, "name").trim();
        List<Store> found = new ArrayList<>();
        for (Store s : data.stores)
            if (s.cityId == city.id && s.name.contains(name))
                found.add(s);
        return ok("", obj("region_name", city.faName, "stores", stores(found)));
    }

    private JsonObject getStoreCategory(Map<String, String> f) {
        Store store = store(num(f, "store_id"));
        store.visitCount++;
        JsonArray categories = new JsonArray();
        for (MenuCategory c : store.menu) {
            JsonArray products = new JsonArray();
            for (Product p : c.product)
                products.add(obj("id", p.id, "name", p.name, "details", p.details, "price", p.price, "off", p.off,
                        "images", p.noImage ? null : imageUrl + data.productImage, "active", p.active, "count", p.count, "TM", p.tm));
            categories.add(obj("id", c.id, "name", c.name, "product", products));
        }
        return ok("", categories);
    }

    private JsonObject getAppVersion() {
        return ok("", obj("latest_version", data.appVersion.latestVersion, "min_version", data.appVersion.minVersion,
                "link", data.appVersion.link));
    }

    private JsonObject getCities() {
        JsonArray cities = new JsonArray();
        for (City c : data.cities)
            cities.add(obj("id", c.id, "fa_name", c.faName));
        return ok("", cities);
    }

    private JsonObject getRegions(Map<String, String> f) {
        City city = city(num(f, "city_id"));
        JsonArray regions = new JsonArray();
        for (Region r : data.regions)
            if (r.cityId == city.id)
                regions.add(obj("id", r.id, "city_id", r.cityId, "name", r.name));
        return ok("", regions);
    }

    /*------CUSTOMER CLUB------*/

    private JsonObject getCustomer(Map<String, String> f) {
        User user = user(f);
        Store store = store(num(f, "store_id"));
        Member member = member(user.id, store.id);
        return ok("", obj("is_member", member != null, "tm", member == null ? 0 : member.tm, "member_count", memberCount(store)));
    }

    private JsonObject joinToCRM(Map<String, String> f) {
        User user = user(f);
        Store store = store(num(f, "store_id"));
        if (member(user.id, store.id) != null)
            throw new Refused("شما عضو باشگاه مشتریان این فروشگاه هستید.");
        Member member = new Member();
        member.userId = user.id;
        member.storeId = store.id;
        data.members.add(member);
        return ok("به باشگاه مشتریان " + store.name + " خوش آمدید.", null);
    }

    private JsonObject exitCRM(Map<String, String> f) {
        User user = user(f);
        Store store = store(num(f, "store_id"));
        Member member = member(user.id, store.id);
        if (member == null)
            throw new Refused("شما عضو باشگاه مشتریان این فروشگاه نیستید.");
        data.members.remove(member);
        return ok("شما از باشگاه مشتریان " + store.name + " خارج شدید.", null);
    }

    private JsonObject getUserTMsOfAllStores(Map<String, String> f) {
        User user = user(f);
        JsonArray tms = new JsonArray();
        for (Member m : data.members)
            if (m.userId == user.id)
                tms.add(obj("store_name", store(m.storeId).name, "tm", m.tm));
        return ok("", tms);
    }

    /*------COMMENTS AND POINTS------*/

    private JsonObject getStoreComments(Map<String, String> f) {
        Store store = store(num(f, "store_id"));
        JsonArray comments = new JsonArray();
        for (int i = data.points.size() - 1; i >= 0; i--) {
            Point p = data.points.get(i);
            if (p.storeId == store.id && !p.text.isEmpty()) {
                User writer = userById(p.userId);
                comments.add(obj("full_name", writer.firstName + " " + writer.lastName, "date", p.date, "text", p.text));
            }
        }
        return ok("", comments);
    }

    private JsonObject getStorePointsPercentage(Map<String, String> f) {
        Store store = store(num(f, "store_id"));
        int good = 0, medium = 0, weak = 0;
        for (Point p : data.points) {
            if (p.storeId != store.id)
                continue;
            if (p.point >= 4)
                good++;
            else if (p.point >= 2)
                medium++;
            else
                weak++;
        }
        int count = good + medium + weak;
        return ok("", obj("good", percent(good, count), "medium", percent(medium, count), "weak", percent(weak, count),
                "points_count", count, "rank", count == 0 ? "0" : String.valueOf(rank(store))));
    }

    private JsonObject getUserPointToStore(Map<String, String> f) {
        User user = user(f);
        Store store = store(num(f, "store_id"));
        for (Point p : data.points)
            if (p.userId == user.id && p.storeId == store.id)
                return ok("", obj("id", p.id, "point", p.point, "text", p.text));
        return ok("", null);
    }

    private JsonObject sendPointAndCommentFirstTime(Map<String, String> f) {
        User user = user(f);
        Store store = store(num(f, "store_id"));
        for (Point p : data.points)
            if (p.userId == user.id && p.storeId == store.id)
                throw new Refused("شما قبلا به این فروشگاه امتیاز داده‌اید.");
        Point point = new Point();
        point.point = pointValue(f);
        point.text = text(f, "text").trim();
        if (point.text.isEmpty())
            throw new Refused("لطفا نظر خود را بنویسید.");
        point.id = nextId(data.points, p -> p.id);
        point.userId = user.id;
        point.storeId = store.id;
        point.date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        data.points.add(point);
        return ok("نظر شما ثبت شد.", null);
    }

    private JsonObject sendCommentOnly(Map<String, String> f) {
        User user = user(f);
        int pointId = num(f, "point_id");
        for (Point p : data.points) {
            if (p.id == pointId && p.userId == user.id) {
                p.point = pointValue(f);
                p.text = text(f, "text").trim();
                p.date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                return ok("نظر شما ویرایش شد.", null);
            }
        }
        throw new Refused("امتیاز شما یافت نشد.");
    }

    /*------ORDERS------*/

    private JsonObject sendUserOrderFirstStep(Map<String, String> f) {
        User user = user(f);
        Store store = store(num(f, "store_id"));
        if (store.isOnlineOrder != 1)
            throw new Refused("این فروشگاه سفارش آنلاین ندارد.");
        if (store.isOpen != 1)
            throw new Refused("فروشگاه در حال حاضر بسته است.");
        Map<Integer, Integer> cart = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(text(f, "orders")).getAsJsonObject().entrySet())
                if (entry.getValue().getAsInt() > 0)
                    cart.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsInt());
        } catch (RuntimeException e) {
            throw new Refused(BAD_INPUT);
        }
        if (cart.isEmpty())
            throw new Refused("سبد خرید شما خالی است.");
        Order order = new Order();
        order.items = price(store, cart);
        order.cost = cost(order);
        order.id = nextId(data.orders, o -> o.id);
        order.userId = user.id;
        order.storeId = store.id;
        data.orders.add(order);
        return ok("", obj("order_id", order.id));
    }

    private JsonObject checkOffCode(Map<String, String> f) {
        Order order = openOrder(user(f), num(f, "order_id"));
        String code = text(f, "off_code").trim();
        for (DiscountCode c : data.discountCodes) {
            if (c.code.equalsIgnoreCase(code)) {
                order.off = c.percent > 0 ? order.cost * c.percent / 100 : Math.min(c.amount, order.cost);
                return ok("کد تخفیف اعمال شد.", obj("off_cost", order.cost - order.off, "total_cost", order.cost));
            }
        }
        throw new Refused("کد تخفیف وارد شده معتبر نیست.");
    }

    private JsonObject completeUserOrder(Map<String, String> f) {
        User user = user(f);
        Order order = openOrder(user, num(f, "order_id"));
        Store store = store(order.storeId);
        int paymentType = text(f, "payment_type").matches("[123]") ? Integer.parseInt(f.get("payment_type")) : 0;
        if (paymentType == 0)
            throw new Refused("لطفا روش پرداخت خود را انتخاب کنید.");
        if (text(f, "address_id").isEmpty()) {
            order.deliveryStatus = 0;
            order.deliveryCost = 0;
        } else {
            Address address = address(user, num(f, "address_id"));
            if (store.deliveryCost == -1)
                throw new Refused("این فروشگاه پیک ارسال ندارد.");
            order.deliveryStatus = 1;
            order.deliveryCost = store.deliveryCost;
            order.deliveryAddress = address.address;
            order.deliveryAddressName = address.nickName;
        }
        // discount codes are for online and TM payment only
        if (paymentType == 1)
            order.off = 0;
        order.paymentType = paymentType;
        order.explain = text(f, "explain");
        order.date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        order.step = 1;
        Member member = member(user.id, store.id);
        if (member != null)
            for (Item item : order.items)
                member.tm += item.tm * item.count;
        if (paymentType == 2)
            return ok("سفارش شما ثبت شد. برای پرداخت " + total(order) + " تومان به درگاه پرداخت منتقل می‌شوید.", null);
        if (paymentType == 3)
            return ok("سفارش شما ثبت شد و " + total(order) + " تومان با TM پرداخت می‌شود.", null);
        return ok("سفارش شما ثبت شد. مبلغ " + total(order) + " تومان را هنگام تحویل بپردازید.", null);
    }

    private JsonObject getOrderState(Map<String, String> f) {
        int orderId = num(f, "order_id");
        for (Order o : data.orders)
            if (o.id == orderId)
                return ok("پرداخت این سفارش انجام نشده است.", obj("is_paid", false));
        throw new Refused("سفارش یافت نشد.");
    }

    /** The user's placed orders, newest first; with their items when asked. */
    private JsonObject orders(Map<String, String> f, boolean withItems) {
        User user = user(f);
        JsonArray orders = new JsonArray();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            Order o = data.orders.get(i);
            if (o.userId != user.id || o.step == 0)
                continue;
            Store store = store(o.storeId);
            JsonObject order = obj("order_id", o.id, "date", o.date, "store_name", store.name, "store_icon", icon(store),
                    "total_cost", total(o), "step", o.step, "step_explain", data.stepTexts.get(o.step - 1),
                    "delivery_status", o.deliveryStatus, "delivery_cost", o.deliveryCost,
                    "delivery_address", o.deliveryAddress == null ? "" : o.deliveryAddress,
                    "delivery_address_name", o.deliveryAddressName == null ? "" : o.deliveryAddressName,
                    "support_phone", store.telephone, "payment_type", o.paymentType, "explain", o.explain);
            if (withItems) {
                JsonArray items = new JsonArray();
                for (Item item : o.items)
                    items.add(obj("product_id", item.productId, "name", item.name, "price", item.price,
                            "off_price", item.offPrice, "tm", item.tm, "count", item.count));
                order.add("items", items);
            }
            orders.add(order);
        }
        return ok("", orders);
    }

    /*------ADDRESSES------*/

    private JsonObject getUserAddresses(Map<String, String> f) {
        return ok("", addresses(user(f)));
    }

    private JsonObject insertUserAddress(Map<String, String> f) {
        User user = user(f);
        Address address = new Address();
        setAddress(address, f);
        address.id = nextId(data.addresses, a -> a.id);
        address.userId = user.id;
        data.addresses.add(address);
        return ok("آدرس جدید ثبت شد.", null);
    }

    private JsonObject updateUserAddress(Map<String, String> f) {
        setAddress(address(user(f), num(f, "address_id")), f);
        return ok("آدرس ویرایش شد.", null);
    }

    private JsonObject deleteUserAddress(Map<String, String> f) {
        data.addresses.remove(address(user(f), num(f, "address_id")));
        return ok("آدرس حذف شد.", null);
    }

    private void setAddress(Address address, Map<String, String> f) {
        String nickName = text(f, "nick_name").trim();
        String text = text(f, "address").trim();
        if (nickName.isEmpty() || text.isEmpty())
            throw new Refused("لطفا عنوان و متن آدرس را وارد کنید.");
        address.nickName = nickName;
        address.address = text;
    }

    /*------ACCOUNT------*/

    private JsonObject registerIsDone(Map<String, String> f) {
        String phone = text(f, "phone_number").trim();
        if (phone.isEmpty() || text(f, "password").isEmpty())
            throw new Refused("شماره تلفن و رمز عبور را وارد کنید.");
        for (User u : data.users)
            if (u.phoneNumber.equals(phone))
                throw new Refused("این شماره تلفن قبلا ثبت نام کرده است.");
        User user = new User();
        user.id = nextId(data.users, u -> u.id);
        user.phoneNumber = phone;
        user.password = text(f, "password");
        user.tmPassword = "";
        user.userName = text(f, "user_name");
        user.email = text(f, "email");
        user.firstName = text(f, "first_name");
        user.lastName = text(f, "last_name");
        user.birthday = "";
        user.anifCode = "ANIF" + (1000 + user.id);
        user.status = "1";
        user.type = "user";
        data.users.add(user);
        if (!text(f, "address").trim().isEmpty()) {
            Address address = new Address();
            address.id = nextId(data.addresses, a -> a.id);
            address.userId = user.id;
            address.nickName = "خانه";
            address.address = text(f, "address").trim();
            data.addresses.add(address);
        }
        return ok("ثبت نام شما با موفقیت انجام شد.", null);
    }

    private JsonObject login(Map<String, String> f) {
        for (User u : data.users) {
            if (u.phoneNumber.equals(text(f, "phone_number").trim())) {
                if (!u.password.equals(text(f, "password")))
                    throw new Refused("رمز عبور اشتباه است.");
                String token = UUID.randomUUID().toString().replace("-", "");
                data.tokens.put(token, u.id);
                return ok("ورود شما با موفقیت انجام شد.", obj("api_token", token));
            }
        }
        throw new Refused("کاربری با این شماره تلفن ثبت نام نکرده است.");
    }

    private JsonObject editUserInfo(Map<String, String> f) {
        User user = user(f);
        boolean changed = false;
        for (String key : new String[]{"first_name", "last_name", "email", "birthday", "user_name"}) {
            String value = text(f, key).trim();
            if (value.isEmpty())
                continue;
            changed = true;
            switch (key) {
                case "first_name": user.firstName = value; break;
                case "last_name": user.lastName = value; break;
                case "email": user.email = value; break;
                case "birthday": user.birthday = value; break;
                default: user.userName = value;
            }
        }
        if (!changed)
            throw new Refused("هیچ تغییری وارد نشده است.");
        return ok("اطلاعات شما با موفقیت ویرایش شد.", null);
    }

    private JsonObject editUserPassword(Map<String, String> f) {
        User user = user(f);
        if (!user.password.equals(text(f, "old_password")))
            throw new Refused("رمز عبور فعلی اشتباه است.");
        if (text(f, "new_password").isEmpty())
            throw new Refused("رمز عبور جدید را وارد کنید.");
        user.password = f.get("new_password");
        return ok("رمز عبور شما تغییر کرد.", null);
    }

    private JsonObject editUserTmPassword(Map<String, String> f) {
        User user = user(f);
        if (!user.tmPassword.equals(text(f, "old_tm_password")))
            throw new Refused("رمز TM فعلی اشتباه است.");
        if (text(f, "new_tm_password").isEmpty())
            throw new Refused("رمز TM جدید را وارد کنید.");
        user.tmPassword = f.get("new_tm_password");
        return ok("رمز TM شما تغییر کرد.", null);
    }

    private JsonObject getTMPackage() {
        JsonArray packages = new JsonArray();
        for (TmPackage p : data.tmPackages)
            packages.add(obj("id", p.id, "name", p.name, "price", p.price, "off", p.off, "tm", p.tm));
        return ok("", packages);
    }

    private JsonObject getUserRegentInfo(Map<String, String> f) {
        return ok("", obj("code", user(f).anifCode, "explain", data.referral.explain, "img", imageUrl + data.referral.img));
    }

    /** The user enters a referrer's anif code: both get the bonus TM, once per user. */
    private JsonObject chargingTM(Map<String, String> f) {
        User user = user(f);
        String code = text(f, "anif_code").trim();
        if (user.anifCode.equalsIgnoreCase(code))
            throw new Refused("نمی‌توانید کد معرف خودتان را وارد کنید.");
        if (user.referred)
            throw new Refused("شما قبلا کد معرف ثبت کرده‌اید.");
        for (User referrer : data.users) {
            if (referrer.anifCode.equalsIgnoreCase(code)) {
                user.referred = true;
                user.tm += data.referral.bonusTm;
                referrer.tm += data.referral.bonusTm;
                return ok(data.referral.bonusTm + " TM به حساب شما اضافه شد.", null);
            }
        }
        throw new Refused("کد معرف وارد شده معتبر نیست.");
    }

    /*------TELNIF------*/

    private JsonObject getTelnifInfo(Map<String, String> f) {
        User user = telnifUser(f);
        Student student = student(user.id);
        Store store = store(data.telnif.storeId);
        JsonObject stu = student == null ? null : obj("id", student.id, "full_name", student.fullName,
                "user_id", user.id, "stu_id", student.stuId, "startup_id", data.telnif.startupId, "fk", store.id,
                "address_id", student.addressId, "roommates", 0, "expire_date", data.telnif.expireDate, "active_service", 1);
        return ok("", obj("user_id", user.id, "media_link", imageUrl + data.telnif.mediaLink, "explain", data.telnif.explain,
                "store_id", store.id, "media_type", data.telnif.mediaType, "timer", data.telnif.timer,
                "start_timer", data.telnif.startTimer,
                // how long the server has been up, in ms: the countdown shows timer minus this
                "date_start", String.valueOf(System.currentTimeMillis() - startedAt),
                "description", data.telnif.description, "gif_link", imageUrl + data.telnif.gifLink, "stu_object", stu,
                "addresses_obj", addresses(user), "store_obj", obj("image", image(store), "working_hours", store.workingHours,
                        "icon", icon(store), "name", store.name, "is_open", store.isOpen)));
    }

    private JsonObject setStu(Map<String, String> f) {
        User user = telnifUser(f);
        String stuId = text(f, "stu_id").trim();
        String fullName = text(f, "full_name").trim();
        if (stuId.isEmpty() || fullName.isEmpty())
            throw new Refused("شماره دانشجویی و نام را وارد کنید.");
        String addressId = text(f, "address_id").isEmpty() ? "" : String.valueOf(address(user, num(f, "address_id")).id);
        Student student = student(user.id);
        if (student == null) {
            student = new Student();
            student.id = nextId(data.telnif.students, s -> s.id);
            student.userId = user.id;
            data.telnif.students.add(student);
        }
        student.stuId = stuId;
        student.fullName = fullName;
        student.addressId = addressId;
        return ok("اطلاعات دانشجویی شما ذخیره شد.", null);
    }

    private User telnifUser(Map<String, String> f) {
        User user = user(f);
        if (!user.telnif)
            throw new Refused("شما عضو تلنیف نیستید.");
        return user;
    }

    private Student student(int userId) {
        for (Student s : data.telnif.students)
            if (s.userId == userId)
                return s;
        return null;
    }

    /*------STATE------*/

    /** The user of the form's api_token; an unknown token is refused. */
    private User user(Map<String, String> f) {
        Integer id = data.tokens.get(text(f, "api_token"));
        if (id == null)
            throw new Refused(LOGIN_FIRST);
        return userById(id);
    }

    private User userById(int id) {
        for (User u : data.users)
            if (u.id == id)
                return u;
        throw new Refused(LOGIN_FIRST);
    }

    private City city(int id) {
        for (City c : data.cities)
            if (c.id == id)
                return c;
        throw new Refused("شهر یافت نشد.");
    }

    private Region region(int id, int cityId) {
        for (Region r : data.regions)
            if (r.id == id && r.cityId == cityId)
                return r;
        throw new Refused("منطقه یافت نشد.");
    }

    private Store store(int id) {
        for (Store s : data.stores)
            if (s.id == id)
                return s;
        throw new Refused("فروشگاه یافت نشد.");
    }

    private Member member(int userId, int storeId) {
        for (Member m : data.members)
            if (m.userId == userId && m.storeId == storeId)
                return m;
        return null;
    }

    private Address address(User user, int id) {
        for (Address a : data.addresses)
            if (a.id == id && a.userId == user.id)
                return a;
        throw new Refused("آدرس یافت نشد.");
    }

    /** An order of the user that is not placed yet (its first step is done). */
    private Order openOrder(User user, int id) {
        for (Order o : data.orders) {
            if (o.id == id && o.userId == user.id) {
                if (o.step != 0)
                    throw new Refused("این سفارش قبلا ثبت شده است.");
                return o;
            }
        }
        throw new Refused("سفارش یافت نشد.");
    }

    /** Prices the cart (product id to count) from the store's menu: the price less its off percent. */
    private List<Item> price(Store store, Map<Integer, Integer> cart) {
        List<Item> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : cart.entrySet()) {
            Product product = null;
            for (MenuCategory c : store.menu)
                for (Product p : c.product)
                    if (p.id == entry.getKey())
                        product = p;
            if (product == null)
                throw new Refused("این محصول در منوی " + store.name + " نیست.");
            if (product.active != 1 || product.count == 0)
                throw new Refused(product.name + " تمام شده است.");
            if (product.count > 0 && entry.getValue() > product.count)
                throw new Refused("از " + product.name + " فقط " + product.count + " عدد باقی مانده است.");
            Item item = new Item();
            item.productId = product.id;
            item.name = product.name;
            item.price = product.price;
            item.offPrice = product.price * (100 - product.off) / 100;
            item.tm = product.tm;
            item.count = entry.getValue();
            items.add(item);
        }
        return items;
    }

    private static int cost(Order order) {
        int cost = 0;
        for (Item item : order.items)
            cost += item.offPrice * item.count;
        return cost;
    }

    /** What the placed order costs: items, less the discount, plus delivery. */
    private static int total(Order order) {
        return order.cost - order.off + order.deliveryCost;
    }

    private int memberCount(Store store) {
        int count = 0;
        for (Member m : data.members)
            if (m.storeId == store.id)
                count++;
        return count;
    }

    /** The store's top discount percent over its active menu. */
    private static int maxOff(Store store) {
        int max = 0;
        for (MenuCategory c : store.menu)
            for (Product p : c.product)
                if (p.active == 1)
                    max = Math.max(max, p.off);
        return max;
    }

    /** The average of the store's points to one decimal, 0 when it has none. */
    private double rank(Store store) {
        double sum = 0;
        int count = 0;
        for (Point p : data.points) {
            if (p.storeId == store.id) {
                sum += p.point;
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
    }

    private static double percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    private static double pointValue(Map<String, String> f) {
        double point;
        try {
            point = Double.parseDouble(text(f, "point").trim());
        } catch (NumberFormatException e) {
            throw new Refused(BAD_INPUT);
        }
        if (point <= 0 || point > 5)
            throw new Refused("لطفا امتیاز خود را انتخاب کنید.");
        return point;
    }

    private static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        int max = 0;
        for (T t : list)
            max = Math.max(max, id.applyAsInt(t));
        return max + 1;
    }

    /*------JSON------*/

    private String image(Store store) {
        return imageUrl + data.storeImage;
    }

    private String icon(Store store) {
        return imageUrl + data.storeIcon;
    }

    private JsonArray stores(List<Store> stores) {
        JsonArray array = new JsonArray();
        for (Store s : stores)
            array.add(storeJson(s));
        return array;
    }

    private JsonObject storeJson(Store s) {
        JsonArray regions = new JsonArray();
        for (int id : s.regionIds)
            regions.add(region(id, s.cityId).name);
        return obj("id", s.id, "name", s.name, "address", s.address, "image", image(s), "icon", icon(s),
                "max_off", maxOff(s), "delivery_cost", s.deliveryCost, "is_online_order", s.isOnlineOrder,
                "is_open", s.isOpen, "working_hours", s.workingHours, "member_count", memberCount(s),
                "message_join_crm", "با عضویت در باشگاه مشتریان " + s.name + " از هر خرید TM بگیرید.",
                "rank", rank(s), "latitude", s.latitude, "longitude", s.longitude, "features", s.features,
                "regions", regions, "telephone", s.telephone, "telegram", s.telegram, "telegram_bot", s.telegramBot,
                "instagram", s.instagram, "category", s.category, "created_at", s.createdAt, "visit_count", s.visitCount);
    }

    private JsonObject userJson(User u, String token) {
        int allTm = u.tm;
        for (Member m : data.members)
            if (m.userId == u.id)
                allTm += m.tm;
        return obj("id", u.id, "phone_number", u.phoneNumber, "email", u.email, "first_name", u.firstName,
                "last_name", u.lastName, "anif_code", u.anifCode, "user_name", u.userName, "birthday", u.birthday,
                "status", u.status, "tm", u.tm, "all_tm", allTm, "image", "", "api_token", token, "type", u.type,
                "telnif", u.telnif);
    }

    private JsonArray addresses(User user) {
        JsonArray addresses = new JsonArray();
        for (Address a : data.addresses)
            if (a.userId == user.id)
                addresses.add(obj("id", a.id, "user_id", a.userId, "nick_name", a.nickName, "address", a.address));
        return addresses;
    }

    private static String text(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null ? "" : value;
    }

    private static int num(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(text(f, key).trim());
        } catch (NumberFormatException e) {
            throw new Refused(BAD_INPUT);
        }
    }

    private static JsonObject ok(String message, JsonElement result) {
        return obj("ok", true, "message", message, "result", result);
    }

    private static JsonObject fail(String message) {
        return obj("ok", false, "message", message, "result", null);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            JsonElement element;
            if (value == null)
                element = JsonNull.INSTANCE;
            else if (value instanceof JsonElement)
                element = (JsonElement) value;
            else if (value instanceof Number)
                element = new JsonPrimitive((Number) value);
            else if (value instanceof Boolean)
                element = new JsonPrimitive((Boolean) value);
            else
                element = new JsonPrimitive(value.toString());
            object.add((String) pairs[i], element);
        }
        return object;
    }
}
