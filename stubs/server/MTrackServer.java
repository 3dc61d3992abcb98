/*
 * Stand-in: the replacement for the app's backend server (the *.aspx API), which can't be had.
 * A small working server on the JDK's HTTP server and Gson that keeps its data in memory and serves
 * the endpoints the app calls, answering with the envelope the app reads: status 200 for success,
 * another status for a refusal (HTTP 200 either way), a message always, data shaped as APIResponse has it.
 * activationauth.aspx, the app's licence check, always refuses.
 * Start: server.MTrackServer <port>; the app finds it through -Dmtrack.baseUrl=http://127.0.0.1:<port>/api/
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MTrackServer {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    final HttpServer http;
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    /** A refusal, answered with this status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    MTrackServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on this machine; port 0 takes a free port. */
    public static MTrackServer start(int port) throws IOException {
        return new MTrackServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Server at http://127.0.0.1:" + start(Integer.parseInt(args[0])).port() + "/api/");
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes(), out = null;
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT), name = path.substring(path.lastIndexOf('/') + 1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), ctype = "application/json; charset=utf-8";
        Map<String, String> p = new HashMap<>();
        JsonObject r = new JsonObject();
        int code = 200;
        try {
            form(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), p);
            if (!path.equals("/api/" + name) || !name.endsWith(".aspx")) throw new Fail(404, "Unknown endpoint");
            name = name.substring(0, name.length() - 5);
            if (name.equals("getexpenseattachfile")) {
                out = files.get(v(p, "expenseId"));
                if (out == null) throw new Fail(404, "No attachment");
                ctype = s(row("expense", "id", p.get("expenseId")), "contentType");
            } else {
                r.addProperty("status", 200);
                r.addProperty("message", call(name, p, r, type, body));
            }
        } catch (RuntimeException e) {
            int status = e instanceof Fail ? ((Fail) e).status : 403;
            code = status == 404 ? 404 : 200;
            r = new JsonObject();
            r.addProperty("status", status);
            r.addProperty("message", e instanceof Fail ? e.getMessage() : "Invalid request: " + e.getMessage());
            out = null;
        }
        if (out == null) out = r.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    String call(String n, Map<String, String> p, JsonObject r, String type, byte[] body) {
        JsonObject c, u;
        switch (n) {
            case "activationauth":
                throw new Fail(202, "Activation refused: this code is not licensed");
            case "registration2": {
                need(p, "companyname", "contactname", "contactno", "email");
                if (company(p.get("companyname")) != null) throw new Fail(205, "Company already registered");
                c = add("customer", copy(p, "companyname", "contactname", "addressline1", "addressline2", "city", "contactno",
                        "email", "partnerRef", "macaddress", "devicename"));
                c.addProperty("activationCode", p.get("companyname"));
                c.addProperty("registerDate", LocalDate.now().toString());
                c.add("perm", obj("dailyActivity", 1, "expenseEntry", 0, "attachExpenseFile", 1, "dailyCheckOutNotif", 0));
                add("user", obj("customerId", c.get("id"), "displayName", p.get("contactname"), "username", p.get("email").trim(),
                        "password", p.get("contactno"), "usertype", 1, "macAddress", "0", "deviceName", ""));
                return "Registered. Activation code: " + p.get("companyname") + ", admin username: " + p.get("email").trim() + ", password: " + p.get("contactno");
            }
            case "superadminregistration": {
                need(p, "contactname", "contactno", "email");
                if (named(t("superadmin"), p.get("email")) != null) throw new Fail(205, "Super admin already registered");
                add("superadmin", obj("displayName", p.get("contactname"), "username", p.get("email").trim(),
                        "password", p.get("contactno"), "usertype", 2));
                return "Registered. Username: " + p.get("email").trim() + ", password: " + p.get("contactno");
            }
            case "superadminlogin": {
                JsonObject a = login(t("superadmin"), p);
                r.add("data", arr(pick(a, "id", "displayName", "username", "password", "usertype")));
                return "Welcome " + s(a, "displayName");
            }
            case "userlogin": {
                c = cust(p);
                u = login(of("user", "customerId", id(c)), p);
                String mac = p.get("macaddress");
                if (mac != null) {
                    if (!s(u, "macAddress").equals("0") && !s(u, "macAddress").equalsIgnoreCase(mac))
                        throw new Fail(201, "User is logged in on another device");
                    u.addProperty("macAddress", mac);
                    u.addProperty("deviceName", v(p, "devicename"));
                }
                JsonObject d = pick(u, "id", "displayName", "username", "password", "customerId", "usertype");
                d.addProperty("checkInId", openId(u));
                r.add("data", arr(d));
                r.add("permissiondata", visitPerm(c));
                r.add("allPermissiondata", arr(perm(c)));
                r.add("userdata", list(users(c), "id", "displayName", "username"));
                return "Welcome " + s(u, "displayName");
            }
            case "createuser": {
                c = cust(p);
                need(p, "displayName", "userName", "password");
                if (named(of("user", "customerId", id(c)), p.get("userName")) != null) throw new Fail(201, "Username already exists");
                add("user", obj("customerId", c.get("id"), "displayName", p.get("displayName"), "username", p.get("userName").trim(),
                        "password", p.get("password"), "usertype", 0, "macAddress", "0", "deviceName", ""));
                r.add("data", list(users(c), "id", "displayName", "username"));
                return "User created";
            }
            case "getuserdetails": {
                JsonArray a = new JsonArray();
                for (JsonObject x : users(cust(p))) {
                    JsonObject o = pick(x, "id", "displayName", "username", "macAddress", "deviceName");
                    o.addProperty("checkInId", openId(x));
                    a.add(o);
                }
                r.add("data", a);
                return "Users";
            }
            case "deleteuser":
                c = cust(p);
                t("user").remove(one("user", "user", "id", v(p, "userId"), "customerId", id(c), "usertype", 0));
                r.add("data", list(users(c), "id", "displayName", "username"));
                return "User deleted";
            case "changepassword":
                u = user(p, cust(p));
                need(p, "password");
                u.addProperty("password", p.get("password"));
                return "Password changed";
            case "userlogout":
                u = user(p, cust(p));
                u.addProperty("macAddress", "0");
                u.addProperty("deviceName", "");
                return "User logged out";
            case "checkin2": {
                c = cust(p);
                u = user(p, c);
                if (openId(u) > 0) {
                    r.addProperty("data", "" + openId(u));
                    return "Already checked in";
                }
                String at = stamp(p.get("requestTime"));
                JsonObject k = add("checkin", obj("customerId", c.get("id"), "userId", u.get("id"), "checkin", at));
                JsonObject l = copy(p, "latitude", "longitude", "accuracy", "bearing", "formatteAddress", "locationtype");
                l.addProperty("provider", "checkin");
                point(c, u, id(k), "", l, at);
                r.addProperty("data", id(k));
                return "Checked in";
            }
            case "checkout": {
                c = cust(p);
                JsonObject k = one("checkin", "check-in", "id", v(p, "checkedInId"), "customerId", id(c));
                if (k.has("checkout")) return "Already checked out";
                k.addProperty("checkout", stamp(p.get("requestTime")));
                return "Checked out";
            }
            case "savelocation2":
            case "savelocation3": {
                c = cust(p);
                u = user(p, c);
                need(p, "locationData");
                List<String> ids = new ArrayList<>();
                for (JsonElement e : new JsonParser().parse(p.get("locationData")).getAsJsonArray()) {
                    JsonObject l = e.getAsJsonObject();
                    String at = stamp(s(l, "date") + " " + s(l, "time")), cid = s(l, "_id");
                    if (of("location", "userId", id(u), "clientId", cid, "date", at).isEmpty()) point(c, u, checkAt(u, at), cid, l, at);
                    if (cid.matches("\\d+")) ids.add(cid);
                }
                r.addProperty("data", String.join(",", ids));
                return "Locations saved";
            }
            case "getexecutivelocation":
            case "getexecutivelocation2": {
                u = user(p, cust(p));
                List<JsonObject> l;
                if (n.endsWith("2")) {
                    need(p, "checkId");
                    l = of("location", "userId", id(u), "checkInId", p.get("checkId"));
                } else {
                    String d = date(p, "date").toString();
                    l = of("location", "userId", id(u));
                    l.removeIf(o -> !s(o, "date").startsWith(d));
                }
                r.add("data", list(sorted(l, "date"), "id", "latitude", "longitude", "accuracy", "provider", "date", "formatteAddress", "locationtype"));
                return l.size() + " locations";
            }
            case "getcheckinoutdetails": {
                u = user(p, cust(p));
                need(p, "month", "year");
                String ym = String.format("%04d-%02d-", Integer.parseInt(p.get("year").trim()), Integer.parseInt(p.get("month").trim()));
                List<JsonObject> l = of("checkin", "userId", id(u));
                l.removeIf(k -> !s(k, "checkin").startsWith(ym));
                r.add("data", list(sorted(l, "checkin"), "checkin", "checkout"));
                return l.size() + " check-ins";
            }
            case "getusercheckdetailsbyadmin": {
                c = cust(p);
                String d = date(p, "date").toString();
                JsonArray a = new JsonArray();
                for (JsonObject x : users(c)) {
                    List<JsonObject> ks = of("checkin", "userId", id(x)), pts = of("location", "userId", id(x));
                    ks.removeIf(k -> !s(k, "checkin").startsWith(d));
                    pts.removeIf(o -> !s(o, "date").startsWith(d));
                    sorted(ks, "checkin");
                    sorted(pts, "date");
                    JsonObject last = pts.isEmpty() ? new JsonObject() : pts.get(pts.size() - 1), lastK = ks.isEmpty() ? new JsonObject() : ks.get(ks.size() - 1);
                    String addr = "";
                    for (JsonObject o : pts) if (!s(o, "formatteAddress").isEmpty()) addr = s(o, "formatteAddress");
                    JsonArray ch = new JsonArray();
                    if (!ks.isEmpty()) ch.add(obj("id", x.get("id"), "checkid", 0, "displayName", "All", "checkin", s(ks.get(0), "checkin"),
                            "checkout", s(lastK, "checkout"), "distance", km(pts)));
                    for (JsonObject k : ks)
                        ch.add(obj("id", x.get("id"), "checkid", k.get("id"), "displayName", s(x, "displayName"), "checkin", s(k, "checkin"),
                                "checkout", s(k, "checkout"), "distance", km(sorted(of("location", "checkInId", id(k)), "date"))));
                    a.add(obj("id", x.get("id"), "displayName", s(x, "displayName"), "Addr", addr,
                            "CheckIn", ks.isEmpty() ? "" : s(ks.get(0), "checkin").substring(11), "CheckOut", s(lastK, "checkout").replaceAll("^.*T", ""),
                            "latitude", s(last, "latitude"), "longitude", s(last, "longitude"), "accuracy", s(last, "accuracy"),
                            "bearing", s(last, "bearing"), "chekdata", ch));
                }
                r.add("data", a);
                return "Register of " + d;
            }
            case "getuservisitpermission":
                r.add("data", visitPerm(cust(p)));
                return "Visit permission";
            case "managevisitpermission2":
                c = cust(p);
                need(p, "permission");
                new JsonParser().parse(p.get("permission")).getAsJsonObject();
                c.addProperty("permission", p.get("permission"));
                c.addProperty("permissionFields", v(p, "permissionFields"));
                r.add("data", visitPerm(c));
                return "Permission saved";
            case "addpurposeofvisit":
            case "managepurposeofvisit":
                r.add("data", master(p, "purpose", "purposeofvisit", "purposeValue"));
                return "Purpose of visit saved";
            case "addexpensecategory":
            case "manageexpennsecategory":
                r.add("data", master(p, "category", "category", "category"));
                return "Expense category saved";
            case "manageareamaster":
                r.add("data", master(p, "area", "areaMaster", "areaMaster"));
                return "Area saved";
            case "getareamaster":
                r.add("data", master(p, "area", null, "areaMaster"));
                return "Areas";
            case "getallcustomerpermissions":
                r.add("data", arr(perm(cust(p))));
                return "Permissions";
            case "enablecheckoutnotif":
                c = cust(p);
                need(p, "notifyEnable");
                perm(c).addProperty("dailyCheckOutNotif", Integer.parseInt(p.get("notifyEnable").trim()));
                r.add("data", arr(perm(c)));
                return "Daily check-out reminder " + (p.get("notifyEnable").trim().equals("1") ? "enabled" : "disabled");
            case "expenseenablerequest":
            case "getexpenseactivitymanager":
                c = cust(p);
                if (n.startsWith("expense")) {
                    need(p, "dailyActivity", "expenseActivity");
                    perm(c).addProperty("dailyActivity", Integer.parseInt(p.get("dailyActivity").trim()));
                    perm(c).addProperty("expenseEntry", Integer.parseInt(p.get("expenseActivity").trim()));
                }
                r.add("data", list(of("category", "customerId", id(c)), "id", "category"));
                r.add("permissiondata", arr(perm(c)));
                return n.startsWith("get") ? "Expense settings" : "Expense entry " + (s(perm(c), "expenseEntry").equals("1") ? "enabled" : "disabled");
            case "dailyactivityentry2": {
                c = cust(p);
                u = user(p, c);
                JsonObject o = copy(p, "customerName", "contactPerson", "contactNumber", "email", "purposeOfVisit", "orderAmount",
                        "paymentAmount", "remarks", "latitude", "longitude", "altitude");
                o.addProperty("location", v(p, "address"));
                o.addProperty("vistDate", v(p, "visitDate"));
                o.addProperty("vistTime", v(p, "visitTime"));
                o.addProperty("entryTime", stamp(p.get("entryTime")));
                o.addProperty("day", day(v(p, "visitDate"), v(p, "entryTime")));
                o.add("customerId", c.get("id"));
                o.add("userId", u.get("id"));
                add("visit", o);
                return "Visit saved";
            }
            case "getuservisitdetails": {
                u = user(p, cust(p));
                List<JsonObject> l = inRange(of("visit", "userId", id(u)), p);
                r.add("data", list(l, "customerName", "contactPerson", "contactNumber", "email", "purposeOfVisit", "orderAmount",
                        "paymentAmount", "remarks", "latitude", "longitude", "altitude", "location", "vistDate", "vistTime"));
                return l.size() + " visits";
            }
            case "getuservisitlist": {
                JsonArray a = new JsonArray();
                for (JsonObject x : users(cust(p)))
                    a.add(obj("id", x.get("id"), "visit", inRange(of("visit", "userId", id(x)), p).size(), "displayName", s(x, "displayName")));
                r.add("data", a);
                return "Visits";
            }
            case "expenseentry":
            case "expenseentrynew":
            case "userexpenseentrywithattachment": {
                c = cust(p);
                u = user(p, c);
                need(p, "expenseCategory", "expenseAmount");
                if (Double.isNaN(dbl(p.get("expenseAmount")))) throw new Fail(403, "Invalid expense amount");
                String[] file = n.startsWith("user") ? attachment(type, body) : null;
                String upid = v(p, "UPID");
                JsonObject e;
                if (n.endsWith("new") && !upid.isEmpty() && !upid.equals("0")) {
                    e = one("expense", "expense", "id", upid, "customerId", id(c), "userId", id(u));
                    if (noofDays(e) > 1) throw new Fail(201, "This expense can no longer be edited");
                } else e = add("expense", obj("serverTime", now(), "attachfilename", "", "contentType", ""));
                for (String k : new String[]{"expenseCategory", "expenseAmount", "expenseDate", "expenseTime", "remarks", "latitude", "longitude", "altitude", "location"})
                    e.addProperty(k, v(p, k).trim());
                e.addProperty("entryTime", stamp(p.get("entryTime")));
                e.addProperty("day", day(v(p, "expenseDate"), v(p, "entryTime")));
                e.add("customerId", c.get("id"));
                e.add("userId", u.get("id"));
                if (file != null) {
                    files.put(id(e), file[1].getBytes(ISO_8859_1));
                    e.addProperty("attachfilename", file[0]);
                    e.addProperty("contentType", v(p, "contentType").isEmpty() ? "application/octet-stream" : p.get("contentType"));
                }
                return n.endsWith("new") ? "Expense updated" : "Expense saved";
            }
            case "getuserexpensedetails": {
                u = user(p, cust(p));
                JsonArray a = new JsonArray();
                for (JsonObject e : inRange(of("expense", "userId", id(u)), p)) {
                    JsonObject o = pick(e, "expenseCategory", "expenseAmount", "expenseDate", "expenseTime", "entryTime", "serverTime", "remarks",
                            "userId", "customerId", "latitude", "longitude", "altitude", "location", "attachfilename", "contentType");
                    o.addProperty("id", id(e));
                    o.addProperty("noofDays", noofDays(e));
                    a.add(o);
                }
                r.add("data", a);
                return a.size() + " expenses";
            }
            case "getuserexpenselist": {
                JsonArray a = new JsonArray();
                for (JsonObject x : users(cust(p)))
                    a.add(obj("id", x.get("id"), "expense", sum(inRange(of("expense", "userId", id(x)), p)), "displayName", s(x, "displayName")));
                r.add("data", a);
                return "Expenses";
            }
            case "getuserexpenselistbycategory": {
                Map<String, List<JsonObject>> g = new LinkedHashMap<>();
                for (JsonObject e : inRange(of("expense", "customerId", id(cust(p))), p))
                    g.computeIfAbsent(s(e, "expenseCategory"), k -> new ArrayList<>()).add(e);
                JsonArray a = new JsonArray();
                g.forEach((k, l) -> a.add(obj("expense", sum(l), "category", k)));
                r.add("data", a);
                return "Expenses by category";
            }
            case "getuserexpensebycategorydetails": {
                c = cust(p);
                need(p, "category");
                JsonArray a = new JsonArray();
                for (JsonObject e : inRange(of("expense", "customerId", id(c), "expenseCategory", p.get("category").trim()), p)) {
                    JsonObject o = pick(e, "id", "expenseAmount", "expenseDate", "expenseTime", "entryTime", "serverTime", "remarks", "userId",
                            "latitude", "longitude", "altitude", "location", "attachfilename", "contentType");
                    o.addProperty("displayName", s(row("user", "id", s(e, "userId")), "displayName"));
                    a.add(o);
                }
                r.add("data", a);
                return a.size() + " expenses";
            }
            case "managepartymaster": {
                c = cust(p);
                need(p, "partyName");
                String upid = v(p, "UPID");
                JsonObject o = upid.isEmpty() || upid.equals("0") ? add("party", obj("customerId", c.get("id")))
                        : one("party", "party", "id", upid, "customerId", id(c));
                if (!o.has("partyId")) o.add("partyId", o.get("id"));
                String pc = v(p, "partyCode").trim();
                o.addProperty("partyCode", pc.isEmpty() || pc.equals("0") ? o.has("partyCode") ? s(o, "partyCode") : id(o) : pc);
                for (String k : new String[]{"partyName", "place", "address1", "address2", "address3", "contactNo", "email", "state", "gstn", "contactPerson", "areaMaster"})
                    o.addProperty(k, v(p, k).trim());
                for (String k : new String[]{"closingBalance", "latitude", "longitude", "accuracy"})
                    o.addProperty(k, Double.isNaN(dbl(v(p, k))) ? 0 : dbl(v(p, k)));
                r.add("data", parties(c, ""));
                return "Party saved";
            }
            case "getpartymaster":
                c = cust(p);
                r.add("data", parties(c, v(p, "areaFilter").trim()));
                r.add("areaData", master(p, "area", null, "areaMaster"));
                return "Parties";
            case "addsuperadminmemberrequest": {
                need(p, "activationCode");
                JsonObject a = one("superadmin", "super admin", "id", v(p, "superadminId"));
                c = company(p.get("activationCode"));
                if (c == null) throw new Fail(201, "Invalid activation code");
                if (!of("request", "saId", id(a), "customerId", id(c)).isEmpty()) throw new Fail(201, "Request already sent to this company");
                add("request", obj("saId", a.get("id"), "customerId", c.get("id"), "approvedStatus", 0, "requestDate", LocalDate.now().toString(), "approvedDate", ""));
                r.add("data", members(a));
                return "Request sent";
            }
            case "getsuperadminmembers": {
                JsonObject a = one("superadmin", "super admin", "id", v(p, "superadminId"));
                r.add("data", members(a));
                return "Members";
            }
            case "getsuperadminmemberrequest": {
                JsonArray a = new JsonArray();
                for (JsonObject q : of("request", "customerId", id(cust(p)), "approvedStatus", 0))
                    a.add(obj("id", q.get("id"), "displayname", s(row("superadmin", "id", s(q, "saId")), "displayName"), "saId", q.get("saId")));
                r.add("data", a);
                return a.size() + " member requests";
            }
            case "resendsuperadminmemberrequest": {
                need(p, "approvestatus");
                JsonObject q = one("request", "request", "id", v(p, "requestId"), "saId", v(p, "superadminId"));
                int st = Integer.parseInt(p.get("approvestatus").trim());
                if (st < 0 || st > 2) throw new Fail(403, "Invalid approvestatus");
                q.addProperty("approvedStatus", st);
                if (st == 0) q.addProperty("requestDate", LocalDate.now().toString());
                q.addProperty("approvedDate", st == 0 ? "" : LocalDate.now().toString());
                r.add("data", members(row("superadmin", "id", s(q, "saId"))));
                return new String[]{"Request sent again", "Request accepted", "Request rejected"}[st];
            }
            case "deletesuperadminmemberrequest": {
                JsonObject q = one("request", "request", "id", v(p, "requestId"), "saId", v(p, "superadminId"));
                t("request").remove(q);
                r.add("data", members(row("superadmin", "id", s(q, "saId"))));
                return "Request deleted";
            }
            default:
                throw new Fail(404, "Unknown endpoint");
        }
    }

    // ---- the app's records

    JsonObject cust(Map<String, String> p) {
        need(p, "customerId");
        return one("customer", "company", "id", p.get("customerId"));
    }

    JsonObject user(Map<String, String> p, JsonObject c) {
        return one("user", "user", "id", v(p, "userId"), "customerId", id(c));
    }

    /** The company's executives (user type 0): the users the admin manages and reports on. */
    List<JsonObject> users(JsonObject c) {
        return of("user", "customerId", id(c), "usertype", 0);
    }

    JsonObject company(String code) {
        for (JsonObject c : t("customer")) if (s(c, "activationCode").trim().equals(code.trim())) return c;
        return null;
    }

    static JsonObject named(List<JsonObject> l, String name) {
        for (JsonObject o : l) if (s(o, "username").equalsIgnoreCase(name.trim())) return o;
        return null;
    }

    static JsonObject login(List<JsonObject> l, Map<String, String> p) {
        need(p, "username", "password");
        JsonObject o = named(l, p.get("username"));
        if (o == null || !s(o, "password").equals(p.get("password"))) throw new Fail(201, "Invalid username or password");
        return o;
    }

    static JsonObject perm(JsonObject c) {
        return c.getAsJsonObject("perm");
    }

    JsonObject visitPerm(JsonObject c) {
        return obj("permission", c.get("permission"), "purposeofVisit", list(of("purpose", "customerId", id(c)), "id", "purposeValue"));
    }

    /** Adds (UPID 0) or renames a named master row when param is given; the company's rows. */
    JsonArray master(Map<String, String> p, String table, String param, String field) {
        JsonObject c = cust(p);
        if (param != null) {
            need(p, param);
            String name = p.get(param).trim(), upid = v(p, "UPID");
            for (JsonObject o : of(table, "customerId", id(c)))
                if (s(o, field).equalsIgnoreCase(name) && !id(o).equals(upid)) throw new Fail(201, name + " already exists");
            if (upid.isEmpty() || upid.equals("0")) add(table, obj("customerId", c.get("id"), field, name));
            else one(table, field, "id", upid, "customerId", id(c)).addProperty(field, name);
        }
        return list(of(table, "customerId", id(c)), "id", "customerId", field);
    }

    JsonArray parties(JsonObject c, String area) {
        JsonArray a = new JsonArray();
        for (JsonObject o : of("party", "customerId", id(c))) if (area.isEmpty() || s(o, "areaMaster").equalsIgnoreCase(area)) a.add(o);
        return a;
    }

    JsonArray members(JsonObject sa) {
        JsonArray a = new JsonArray();
        for (JsonObject q : of("request", "saId", id(sa))) {
            JsonObject c = row("customer", "id", s(q, "customerId"));
            JsonObject o = pick(q, "id", "customerId", "saId", "approvedStatus", "requestDate", "approvedDate");
            o.addProperty("companyName", s(c, "companyname"));
            o.addProperty("contactPerson", s(c, "contactname"));
            o.addProperty("mobNo", s(c, "contactno"));
            a.add(o);
        }
        return a;
    }

    int openId(JsonObject u) {
        for (JsonObject k : of("checkin", "userId", id(u))) if (!k.has("checkout")) return k.get("id").getAsInt();
        return 0;
    }

    /** The user's check-in whose span holds the time at, or 0. */
    String checkAt(JsonObject u, String at) {
        for (JsonObject k : of("checkin", "userId", id(u)))
            if (s(k, "checkin").compareTo(at) <= 0 && (!k.has("checkout") || s(k, "checkout").compareTo(at) >= 0)) return id(k);
        return "0";
    }

    /** Stores a tracked point; one without a numeric position is dropped. */
    void point(JsonObject c, JsonObject u, String checkInId, String clientId, JsonObject l, String at) {
        if (Double.isNaN(dbl(s(l, "latitude"))) || Double.isNaN(dbl(s(l, "longitude")))) return;
        add("location", obj("customerId", c.get("id"), "userId", u.get("id"), "checkInId", Integer.valueOf(checkInId), "clientId", clientId,
                "latitude", s(l, "latitude"), "longitude", s(l, "longitude"), "accuracy", s(l, "accuracy"), "bearing", s(l, "bearing"),
                "provider", s(l, "provider"), "date", at, "formatteAddress", s(l, "formatteAddress"), "locationtype", s(l, "locationtype")));
    }

    /** Kilometres along the points, in order. */
    static double km(List<JsonObject> pts) {
        double d = 0;
        for (int i = 1; i < pts.size(); i++) {
            double a1 = Math.toRadians(dbl(s(pts.get(i - 1), "latitude"))), a2 = Math.toRadians(dbl(s(pts.get(i), "latitude")));
            double dl = Math.toRadians(dbl(s(pts.get(i), "longitude")) - dbl(s(pts.get(i - 1), "longitude")));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            d += 2 * 6371 * Math.asin(Math.sqrt(h));
        }
        return Math.round(d * 100) / 100.0;
    }

    static double sum(List<JsonObject> l) {
        double d = 0;
        for (JsonObject e : l) d += dbl(s(e, "expenseAmount"));
        return d;
    }

    static long noofDays(JsonObject e) {
        return ChronoUnit.DAYS.between(LocalDate.parse(s(e, "serverTime").substring(0, 10)), LocalDate.now());
    }

    /** The file of the multipart part "attachment": {file name, bytes as ISO-8859-1 text}. */
    static String[] attachment(String type, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b.find())
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (h >= 0 && part.substring(0, h).matches("(?s).*[; ]name=\"attachment\".*") && f.find())
                    return new String[]{f.group(1), part.substring(h + 4, part.length() - 2)};
            }
        throw new Fail(403, "Missing parameter attachment");
    }

    // ---- dates: accepted as y-M-d or d-M-y (with - / or .), optionally with a time; answered as yyyy-MM-ddTHH:mm:ss

    static LocalDate date(String s) {
        try {
            String[] d = s.trim().split("[T ]")[0].split("[-/.]");
            int a = Integer.parseInt(d[0]), m = Integer.parseInt(d[1]), z = Integer.parseInt(d[2]);
            return d[0].length() == 4 ? LocalDate.of(a, m, z) : LocalDate.of(z, m, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDate date(Map<String, String> p, String k) {
        LocalDate d = date(v(p, k));
        if (d == null) throw new Fail(403, "Missing or invalid parameter " + k);
        return d;
    }

    /** The first of the texts that holds a date, as yyyy-MM-dd; today if none. */
    static String day(String... s) {
        for (String x : s) if (date(x) != null) return date(x).toString();
        return LocalDate.now().toString();
    }

    /** s as yyyy-MM-ddTHH:mm:ss, or the server's clock now if s holds no date. */
    static String stamp(String s) {
        LocalDate d = date(s == null ? "" : s);
        if (d == null) return now();
        LocalTime t = LocalTime.MIDNIGHT;
        String[] w = s.trim().split("[T ]+", 2);
        try {
            String[] h = w[1].split("\\.")[0].replaceAll("[^0-9:]", "").split(":");
            int hh = Integer.parseInt(h[0]);
            if (w[1].toUpperCase().contains("PM") && hh < 12) hh += 12;
            else if (w[1].toUpperCase().contains("AM") && hh == 12) hh = 0;
            t = LocalTime.of(hh, Integer.parseInt(h[1]), h.length > 2 ? Integer.parseInt(h[2]) : 0);
        } catch (RuntimeException ignored) {
        }
        return LocalDateTime.of(d, t).format(ISO);
    }

    static String now() {
        return LocalDateTime.now().format(ISO);
    }

    /** The rows whose day lies in fromdate..todate (both included), by day. */
    static List<JsonObject> inRange(List<JsonObject> l, Map<String, String> p) {
        LocalDate f = date(p, "fromdate"), t = date(p, "todate");
        l.removeIf(o -> LocalDate.parse(s(o, "day")).isBefore(f) || LocalDate.parse(s(o, "day")).isAfter(t));
        return sorted(l, "day");
    }

    // ---- tables and JSON

    List<JsonObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject add(String table, JsonObject o) {
        o.addProperty("id", seq.merge(table, 1, Integer::sum));
        t(table).add(o);
        return o;
    }

    /** The rows of the table whose fields equal the given values (key, value, key, value ...). */
    List<JsonObject> of(String table, Object... kv) {
        List<JsonObject> l = new ArrayList<>();
        next:
        for (JsonObject o : t(table)) {
            for (int i = 0; i < kv.length; i += 2) if (!s(o, (String) kv[i]).equals(String.valueOf(kv[i + 1]))) continue next;
            l.add(o);
        }
        return l;
    }

    JsonObject one(String table, String what, Object... kv) {
        List<JsonObject> l = of(table, kv);
        if (l.isEmpty()) throw new Fail(201, "Unknown " + what);
        return l.get(0);
    }

    /** The row, or an empty object. */
    JsonObject row(String table, Object... kv) {
        List<JsonObject> l = of(table, kv);
        return l.isEmpty() ? new JsonObject() : l.get(0);
    }

    static String id(JsonObject o) {
        return s(o, "id");
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String v(Map<String, String> p, String k) {
        return p.getOrDefault(k, "");
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static void need(Map<String, String> p, String... keys) {
        for (String k : keys) if (v(p, k).trim().isEmpty()) throw new Fail(403, "Missing parameter " + k);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object x = kv[i + 1];
            if (x instanceof JsonElement) o.add((String) kv[i], (JsonElement) x);
            else if (x instanceof Number) o.addProperty((String) kv[i], (Number) x);
            else if (x != null) o.addProperty((String) kv[i], x.toString());
        }
        return o;
    }

    static JsonObject copy(Map<String, String> p, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, v(p, k));
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    static JsonArray list(List<JsonObject> l, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pick(o, keys));
        return a;
    }

    static JsonArray arr(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static List<JsonObject> sorted(List<JsonObject> l, String k) {
        l.sort(Comparator.comparing(o -> s(o, k)));
        return l;
    }

    /** Decodes a query or form body; '+' stays a plus sign, as OkHttp writes a space as %20. */
    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.replace("+", "%2B").split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }
}
