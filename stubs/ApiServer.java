// Stand-in for the app's API server (the real server is not available). It answers the JSON
// endpoints the app posts to at https://recharge-api.example/api/<endpoint>, keeps its state in
// memory (seeded from stubs/seed.json) and prints each OTP and each made password to System.out.
// It speaks TLS with a self-signed key made once by keytool (target/stub-tls.p12), which the JVM is
// made to trust; the JVM's https proxy, a CONNECT relay here, leads the app's calls to it. It also
// stands in for the payment gateway on 127.0.0.1:8000 (stubs/hosts names it): that answers a post
// with a page showing the amount and payment id and never reports a payment itself.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {
    private static final String KEY = "RAKUSORECHARGEIT";
    private static final String HOST = "recharge-api.example";
    private static final String GATEWAY = "pg.myongo.co.in";
    private static final int GATEWAY_PORT = 8000; // WebActivity posts to https://pg.myongo.co.in:8000
    private static final Path KEYSTORE = Path.of("target/stub-tls.p12");
    private static final String PASSWORD = "stub-tls";
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"};
    private static final List<String> PARENT_TYPES = List.of("SuperDealer", "MasterDealer", "Distributor", "AreaDistributor");
    private static final Set<String> RECHARGE_SERVICES = Set.of("Mobile", "DataCard", "DTH", "Postpaid");
    /** Callers of these toast the "response" value on failure, so there it carries the message text. */
    private static final Set<String> SAYS_RESPONSE = Set.of("UserLogin", "GetLandlineBill", "GetBroadband",
            "ElectricBill/Electricitybillrerest", "GasBill", "WaterBill");
    private static final int PAGE_SIZE = 10;
    private static final long MAX_TRANSFER = 500000; // paise: Rs 5000 per money transfer

    /** A business error: answered as 200 with a "response" other than "Success" and a "message". */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message); }
    }

    private record Scheme(String id, String name, String userType) {}
    private record Operator(String name, String service, BigDecimal rate) {}

    // Mutable state; all money is in paise, all times in epoch seconds.
    private static final class User { String id, type, parent, username, password, name, mobile, email, address, pincode, schemeId, token, status = "Activate"; long balance, added; }
    private static final class Bill { String operator, consumer; long due; }
    private static final class Txn { String id, userId, number, operator, opId, status = "Success"; long amount, time; }
    private static final class Entry { String userId, payType, to, kind; long amount, time; }
    private static final class BalRequest { String id, from, to, bank, mode, paymentId, remark, adminRemark = "", status = "Pending"; long amount, time; }
    private static final class Complaint { String id, from, to, rechargeId, text, remark = "", status = "Pending"; long time, solved; }
    private static final class Remitter { String id, status = "Pending"; }
    private static final class Beneficiary { String id, userId, fName, lName, account, ifsc, mobile, status = "PENDING", accountStatus = "NOT VERIFIED"; }
    private static final class Payment { String id, userId, state = "Initiated"; long amount; }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Scheme> schemes = new ArrayList<>();
    private final List<Operator> operators = new ArrayList<>();
    private final List<Bill> bills = new ArrayList<>();
    private final List<String> banks = new ArrayList<>();
    private final List<Txn> txns = new ArrayList<>();
    private final List<Entry> ledger = new ArrayList<>();
    private final List<BalRequest> requests = new ArrayList<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final Map<String, Remitter> remitters = new HashMap<>();
    private final List<Beneficiary> beneficiaries = new ArrayList<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Function<JSONObject, JSONObject>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;
    private String lastOtp;
    private String dropNext;
    private HttpsServer api, gateway;
    private ServerSocket proxy;
    private final Set<Socket> tunnels = ConcurrentHashMap.newKeySet();
    private SSLSocketFactory oldFactory;

    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.load(new JSONObject(Files.readString(Path.of("stubs/seed.json"))));
            SSLContext tls = tls();
            s.gateway = https(GATEWAY_PORT, ApiServer::gatewayPage, tls);
            s.api = https(0, s::handle, tls);
            s.proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(s::acceptTunnels);
            String[] values = {"127.0.0.1", String.valueOf(s.proxy.getLocalPort()), KEYSTORE.toAbsolutePath().toString(), "PKCS12", PASSWORD};
            for (int i = 0; i < PROPERTIES.length; i++) System.setProperty(PROPERTIES[i], values[i]);
            // The trust store first: Conscrypt keeps the default trust it first builds, so it is built
            // here, while the trust store is set, whatever a test does later. DefaultHttpClient
            // (WebActivity) gets its trust that way; HttpsURLConnection (Volley) from tls.
            SSLContext.getInstance("TLS").init(null, null, null);
            s.oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            System.out.println("[stub] API server for " + HOST + " on 127.0.0.1:" + s.api.getAddress().getPort()
                    + " (proxy 127.0.0.1:" + s.proxy.getLocalPort() + "), gateway " + GATEWAY + " on 127.0.0.1:" + GATEWAY_PORT);
            return s;
        } catch (IOException | JSONException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("Cannot start the stub API server", e);
        }
    }

    public void stop() {
        close(proxy);
        tunnels.forEach(ApiServer::close);
        api.stop(0);
        gateway.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        for (String p : PROPERTIES) System.clearProperty(p);
    }

    /** For tests: the next reply leaves out this key, as a server's reply lacking a field would. */
    public synchronized void dropFromNextReply(String key) { dropNext = key; }

    // Read-outs for tests.
    public synchronized String balance(String mobile) { User u = byMobile(mobile); return u == null ? null : rs(u.balance); }
    public synchronized String password(String mobile) { User u = byMobile(mobile); return u == null ? null : u.password; }
    public synchronized String lastOtp() { return lastOtp; }
    public synchronized String lastRechargeId() { return txns.isEmpty() ? null : txns.get(txns.size() - 1).id; }
    public synchronized String complaintStatus(String rechargeId) { return complaints.stream().filter(c -> c.rechargeId.equals(rechargeId)).reduce((a, b) -> b).map(c -> c.status).orElse(null); }
    public synchronized String requestStatus(String mobile) { User u = byMobile(mobile); return u == null ? null : requests.stream().filter(r -> r.from.equals(u.id)).reduce((a, b) -> b).map(r -> r.status).orElse(null); }
    public synchronized String billDue(String consumer) { return bills.stream().filter(b -> b.consumer.equals(consumer)).findFirst().map(b -> rs(b.due)).orElse(null); }

    private ApiServer() {
        routes.put("UserLogin", this::userLogin);
        routes.put("Scheme", this::scheme);
        routes.put("userRegister", this::userRegister);
        routes.put("forgotPassword", this::forgotPassword);
        routes.put("updatePassword", this::updatePassword);
        routes.put("ProfileDetail", this::profileDetail);
        routes.put("UpdateProfile", this::updateProfile);
        routes.put("mobileRecharge", this::mobileRecharge);
        routes.put("rechargeHistory", this::rechargeHistory);
        routes.put("searchRecharge", this::searchRecharge);
        routes.put("childRechargeReport", this::childRechargeReport);
        routes.put("commissionRate", this::commissionRate);
        routes.put("operatorCommission", this::operatorCommission);
        routes.put("accountReport", this::accountReport);
        routes.put("GetLandlineBill", billCheck("Landline"));
        routes.put("LandlinePayApi", billPay("Landline"));
        routes.put("GetBroadband", billCheck("Broadband"));
        routes.put("BroadbandPayApi", billPay("Broadband"));
        routes.put("ElectricBill/Electricitybillrerest", billCheck("Electricity"));
        routes.put("ElectricBill", billPay("Electricity"));
        Function<JSONObject, JSONObject> gasCheck = billCheck("Gas"), gasPay = billPay("Gas");
        routes.put("GasBill", q -> q.has("amount") ? gasPay.apply(q) : gasCheck.apply(q)); // one path for both
        routes.put("WaterBill", billCheck("Water"));
        routes.put("WaterPayBill", billPay("Water"));
        routes.put("addComplain", this::addComplain);
        routes.put("sendComplainList", this::sendComplainList);
        routes.put("reciveComplainList", this::reciveComplainList);
        routes.put("changeComplainStatus", this::changeComplainStatus);
        routes.put("BalanceRequest", this::balanceRequest);
        routes.put("balanceRequestList", this::balanceRequestList);
        routes.put("balanceRequestReciveList", this::balanceRequestReciveList);
        routes.put("cancelBalanceRequest", this::cancelBalanceRequest);
        routes.put("balTransfer", this::balTransfer);
        routes.put("addUser", this::addUser);
        routes.put("childList", this::childList);
        routes.put("searchChildByKey", this::searchChildByKey);
        routes.put("GetBeneficiaryList", this::beneficiaryList);
        routes.put("RemitterRegistration", this::remitterRegistration);
        routes.put("RemitterRegistration/NewRemReg", this::remitterRegistration);
        routes.put("RemitterRegistration/VerifyRemOTP", this::verifyRemOtp);
        routes.put("AddBenificiary", this::addBeneficiary);
        routes.put("VerifyBenOtp", this::verifyBenOtp);
        routes.put("ResendOtp", this::resendOtp);
        routes.put("VerifyAccount", this::verifyAccount);
        routes.put("MoneyTransfer", this::moneyTransfer);
        routes.put("DeleteBenefs", this::deleteBeneficiary);
        routes.put("DeleteBeneficiaryOTP", this::deleteBeneficiaryOtp);
        routes.put("AddAmountDetail", this::addAmountDetail);
        routes.put("PaymentSuccess", this::paymentSuccess);
    }

    private void load(JSONObject seed) {
        JSONArray a = seed.optJSONArray("schemes");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            schemes.add(new Scheme(o.optString("schemeId"), o.optString("scheme"), o.optString("userType")));
        }
        a = seed.optJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            User u = newUser(o.optString("userType"), o.optString("parent"), o.optString("username"), o.optString("password"),
                    o.optString("companyName"), o.optString("mobile"), o.optString("userId"));
            u.email = o.optString("email");
            u.address = o.optString("address");
            u.pincode = o.optString("pincode");
            u.schemeId = o.optString("schemeId");
            u.balance = money(o.optString("balance"));
        }
        a = seed.optJSONArray("operators");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            operators.add(new Operator(o.optString("name"), o.optString("service"), new BigDecimal(o.optString("commission"))));
        }
        a = seed.optJSONArray("bills");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            Bill b = new Bill();
            b.operator = o.optString("operator");
            b.consumer = o.optString("consumer");
            b.due = money(o.optString("due"));
            bills.add(b);
        }
        a = seed.optJSONArray("banks");
        for (int i = 0; i < a.length(); i++) banks.add(a.optString(i));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":443$", "");
            if (!host.equals(HOST)) { // only the app's API host is answered
                ex.sendResponseHeaders(421, -1);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = uri.getPath();
            String name = path.startsWith("/api/") ? path.substring(5) : path;
            JSONObject reply;
            synchronized (this) {
                reply = answer(name, body);
                if (dropNext != null) reply.remove(dropNext);
                dropNext = null;
            }
            byte[] out = obj(KEY, reply).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String name, String body) {
        try {
            Function<JSONObject, JSONObject> route = routes.get(name);
            if (route == null) throw new Fail("Unknown endpoint " + name + ".");
            JSONObject q = new JSONObject(body.isBlank() ? "{}" : body).optJSONObject(KEY);
            if (q == null) throw new Fail("The request must be wrapped in " + KEY + ".");
            return route.apply(q);
        } catch (Fail f) {
            return obj("response", SAYS_RESPONSE.contains(name) ? f.getMessage() : "Failure", "message", f.getMessage());
        } catch (JSONException e) {
            return obj("response", "Failure", "message", "The request is not valid JSON.");
        } catch (RuntimeException e) {
            return obj("response", "Failure", "message", "Server error: " + e);
        }
    }

    // ---- TLS, the proxy's tunnels and the payment gateway ----

    /** The stand-in's key (made by keytool on first use, for both host names) as a TLS context. */
    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(KEYSTORE)) {
            Files.createDirectories(KEYSTORE.getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEYSTORE.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST + ",dns:" + GATEWAY).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEYSTORE);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        // Robolectric puts Conscrypt first, and SunJSSE's TLS then fails (its EC set-up gets Conscrypt's
        // EC parameters): so TLS here is Conscrypt's when it is installed, else SunJSSE's.
        Provider jsse = Security.getProvider("Conscrypt") != null ? Security.getProvider("Conscrypt") : Security.getProvider("SunJSSE");
        KeyManagerFactory km = KeyManagerFactory.getInstance("PKIX", jsse);
        km.init(keys, PASSWORD.toCharArray());
        TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", jsse);
        tm.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS", jsse);
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return tls;
    }

    private static HttpsServer https(int port, HttpHandler handler, SSLContext tls) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** The JVM's https proxy: each CONNECT to the API host is relayed to the API server, others are refused. */
    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = proxy.accept();
                tunnels.add(client);
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            StringBuilder head = new StringBuilder();
            InputStream in = client.getInputStream();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
            if (!head.toString().startsWith("CONNECT " + HOST + ":443 ")) {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                close(client);
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), api.getAddress().getPort());
            tunnels.add(server);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> relay(server, client));
            relay(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        } finally {
            close(from);
            close(to);
            tunnels.remove(from);
            tunnels.remove(to);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-proxy");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The payment gateway's stand-in: shows the amount and payment id posted to it, and takes no payment. */
    private static void gatewayPage(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestMethod().equals("POST")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String page = "<html><body><h3>Payment gateway (stand-in)</h3><p>Amount: Rs " + html(form.get("Amount"))
                    + "</p><p>Payment ID: " + html(form.get("PaymentID")) + "</p></body></html>";
            byte[] out = page.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- account ----

    private JSONObject userLogin(JSONObject q) {
        User u = byLogin(q.optString("username").trim());
        if (u == null) throw new Fail("Unknown username.");
        if (!u.password.equals(q.optString("password"))) throw new Fail("Wrong password.");
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        u.token = token.toString();
        return obj("response", "Success", "amount", rs(u.balance), "userId", u.id, "companyName", u.name,
                "usertype", u.type, "token", u.token);
    }

    private JSONObject scheme(JSONObject q) {
        Scheme s = schemeOf(q.optString("userTypeName"));
        return obj("response", "Success", "scheme", s.name(), "schemeId", s.id());
    }

    private JSONObject userRegister(JSONObject q) {
        String type = q.optString("userTypeName");
        Scheme s = schemeOf(type);
        if (!s.id().equals(q.optString("schemeId", s.id())))
            throw new Fail("That scheme is not for " + type + ".");
        String name = required(q, "companyName", "Please enter your name.");
        String mobile = newMobile(q.optString("mobile"));
        String username = required(q, "username", "Please enter username.");
        String password = required(q, "password", "Please enter password.");
        if (byLogin(username) != null) throw new Fail("Username " + username + " is already taken.");
        User admin = users.values().stream().filter(x -> x.type.equals("Admin")).findFirst().orElse(null);
        User u = newUser(type, admin == null ? "" : admin.id, username, password, name, mobile, nextId());
        u.schemeId = s.id();
        u.email = q.optString("email").trim();
        return ok("Registration successful. Please log in as " + username + ".");
    }

    private JSONObject forgotPassword(JSONObject q) {
        User u = byLogin(q.optString("username").trim());
        if (u == null) throw new Fail("Unknown username.");
        u.password = newPassword();
        u.token = null;
        System.out.println("[stub] New password for " + u.username + " (" + u.mobile + "): " + u.password);
        return ok("A new password has been sent to your registered mobile number.");
    }

    private JSONObject updatePassword(JSONObject q) {
        User u = auth(q);
        if (!u.password.equals(q.optString("oldPassword"))) throw new Fail("Old password is wrong.");
        if (q.optString("password").length() < 8) throw new Fail("Minimum password length 8 character.");
        u.password = q.optString("password");
        u.token = null;
        return ok("Password changed. Please log in again.");
    }

    private JSONObject profileDetail(JSONObject q) {
        User u = auth(q);
        return obj("response", "Success", "companyName", u.name, "emailid", u.email, "address", u.address, "pincode", u.pincode);
    }

    private JSONObject updateProfile(JSONObject q) {
        User u = auth(q);
        String name = required(q, "companyName", "Please enter full name.");
        String email = required(q, "emailid", "Please enter email id.");
        String address = required(q, "address", "Please enter address.");
        String pin = q.optString("pincode").trim();
        if (!pin.matches("\\d{6}")) throw new Fail("Please enter valid pin code.");
        u.name = name;
        u.email = email;
        u.address = address;
        u.pincode = pin;
        return ok("Profile updated.");
    }

    // ---- recharges, bills, reports ----

    private JSONObject mobileRecharge(JSONObject q) {
        User u = auth(q);
        Operator op = operator(q.optString("operator").replaceFirst("\\s*-\\s*Normal$", ""));
        if (op == null || !RECHARGE_SERVICES.contains(op.service())) throw new Fail("Unknown operator " + q.optString("operator") + ".");
        String number = q.optString("mobile").trim();
        if (!number.matches("\\d{6,16}")) throw new Fail("Please enter a valid number.");
        long amount = amount(q);
        Txn t = pay(u, op, number, amount, "Recharge");
        return obj("response", "Success", "amount", rs(u.balance),
                "message", "Recharge of Rs " + rs(amount) + " to " + number + " (" + op.name() + ") successful. Recharge id " + t.id + ".");
    }

    private Function<JSONObject, JSONObject> billCheck(String service) {
        return q -> {
            auth(q);
            Bill b = bill(q, service);
            if (b.due == 0) throw new Fail("No amount is due for consumer " + b.consumer + ".");
            return obj("response", "Success", "data", rs(b.due));
        };
    }

    private Function<JSONObject, JSONObject> billPay(String service) {
        return q -> {
            User u = auth(q);
            Bill b = bill(q, service);
            long amount = amount(q);
            if (b.due == 0) throw new Fail("No amount is due for consumer " + b.consumer + ".");
            if (amount > b.due) throw new Fail("Amount is more than the due amount Rs " + rs(b.due) + ".");
            Txn t = pay(u, operator(b.operator), b.consumer, amount, "Bill Payment");
            b.due -= amount;
            return obj("response", "Success", "amount", rs(u.balance),
                    "message", "Bill of Rs " + rs(amount) + " paid for consumer " + b.consumer + ". Reference " + t.id + ".");
        };
    }

    private JSONObject rechargeHistory(JSONObject q) {
        User u = auth(q);
        return obj("response", "Success", "amount", rs(u.balance), "data", txnRows(t -> t.userId.equals(u.id), false));
    }

    private JSONObject searchRecharge(JSONObject q) {
        User u = auth(q);
        String number = q.optString("mobileNumber").trim();
        JSONArray data = txnRows(t -> t.number.equals(number) && inNetwork(users.get(t.userId), u), false);
        if (data.length() == 0) throw new Fail("No recharge found for " + number + ".");
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    private JSONObject childRechargeReport(JSONObject q) {
        User u = auth(q);
        String mobile = q.optString("mobile").trim();
        User c = users.values().stream().filter(x -> x.mobile.equals(mobile) && under(x, u)).findFirst()
                .orElseThrow(() -> new Fail("No child user with mobile " + mobile + "."));
        JSONArray data = txnRows(t -> t.userId.equals(c.id), true);
        if (data.length() == 0) throw new Fail("No recharges by " + c.name + " yet.");
        return obj("response", "Success", "data", data);
    }

    private JSONObject commissionRate(JSONObject q) {
        User u = auth(q);
        JSONArray data = new JSONArray();
        for (Operator op : operators)
            data.put(obj("operator_Name", op.name(), "serviceName", op.service(), "commissionPercentage", op.rate().setScale(2, RoundingMode.HALF_UP).toPlainString()));
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    /** Commission earned per operator on the recharges and bills of the user and everyone under it. */
    private JSONObject operatorCommission(JSONObject q) {
        User u = auth(q);
        Map<String, Long> earned = new LinkedHashMap<>();
        for (Txn t : txns) {
            if (!inNetwork(users.get(t.userId), u)) continue;
            BigDecimal c = BigDecimal.valueOf(t.amount).multiply(operator(t.operator).rate()).movePointLeft(2);
            earned.merge(t.operator, c.setScale(0, RoundingMode.HALF_UP).longValue(), Long::sum);
        }
        JSONArray data = new JSONArray();
        earned.forEach((op, paise) -> data.put(obj("operatorName", op, "TotalCommission", rs(paise))));
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    private JSONObject accountReport(JSONObject q) {
        User u = auth(q);
        JSONArray data = new JSONArray();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Entry e = ledger.get(i);
            if (e.userId.equals(u.id))
                data.put(obj("AMOUNT", rs(e.amount), "PAYTYPE", e.payType, "TRANSECTION_TO", e.to, "PAYMENT_TO", e.kind,
                        "DATE_TIME", String.valueOf(e.time), "STATUS", "Success"));
        }
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    // ---- complaints ----

    private JSONObject addComplain(JSONObject q) {
        User u = auth(q);
        User to = sendTo(u, q.optString("sendTo"));
        String rechargeId = q.optString("rechargeId").trim();
        Txn t = txns.stream().filter(x -> x.id.equals(rechargeId)).findFirst().orElse(null);
        if (t == null || !inNetwork(users.get(t.userId), u)) throw new Fail("Unknown recharge id " + rechargeId + ".");
        String text = q.optString("complain").trim();
        if (text.length() < 5) throw new Fail("Please enter complain.");
        Complaint c = new Complaint();
        c.id = nextId();
        c.from = u.id;
        c.to = to.id;
        c.rechargeId = rechargeId;
        c.text = text;
        c.time = now();
        complaints.add(c);
        return ok("Complaint " + c.id + " sent to " + to.name + ".");
    }

    private JSONObject sendComplainList(JSONObject q) {
        User u = auth(q);
        JSONArray data = new JSONArray();
        for (Complaint c : complaints)
            if (c.from.equals(u.id))
                data.put(obj("rechargeId", c.rechargeId, "complain", c.text, "solveDate", String.valueOf(c.solved),
                        "adminRemark", c.remark, "status", c.status, "dateTime", String.valueOf(c.time)));
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    private JSONObject reciveComplainList(JSONObject q) {
        User u = auth(q);
        JSONArray data = new JSONArray();
        for (Complaint c : complaints)
            if (c.to.equals(u.id)) {
                User from = users.get(c.from);
                data.put(obj("complainId", c.id, "rechargeId", c.rechargeId, "complain", c.text, "adminRemark", c.remark,
                        "status", c.status, "dateTime", String.valueOf(c.time), "sendBy", from.name + " (" + from.mobile + ")"));
            }
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    private JSONObject changeComplainStatus(JSONObject q) {
        User u = auth(q);
        Complaint c = complaints.stream().filter(x -> x.id.equals(q.optString("complainId")) && x.to.equals(u.id)).findFirst()
                .orElseThrow(() -> new Fail("Unknown complaint."));
        String status = q.optString("status");
        if (!status.equals("Solved") && !status.equals("Cancel")) throw new Fail("Status must be Solved or Cancel.");
        if (!c.status.equals("Pending")) throw new Fail("Complaint " + c.id + " is already " + c.status + ".");
        c.status = status;
        c.remark = q.optString("remark").trim();
        c.solved = now();
        return obj("response", "Success", "amount", rs(u.balance), "message", "Complaint " + c.id + " marked " + status + ".");
    }

    // ---- balance requests and transfers ----

    private JSONObject balanceRequest(JSONObject q) {
        User u = auth(q);
        User to = sendTo(u, q.optString("sendTo"));
        long amount = amount(q);
        int bank = q.optInt("bank", 0); // 1-based position in the app's bank list
        if (bank < 1 || bank > banks.size()) throw new Fail("Please select a bank.");
        String mode = q.optString("paymentMode").trim();
        if (mode.length() < 3) throw new Fail("Please enter payment mode.");
        String paymentId = q.optString("paymentId").trim();
        if (paymentId.length() < 5) throw new Fail("Please enter payment Id.");
        BalRequest r = new BalRequest();
        r.id = nextId();
        r.from = u.id;
        r.to = to.id;
        r.amount = amount;
        r.bank = banks.get(bank - 1);
        r.mode = mode;
        r.paymentId = paymentId;
        r.remark = q.optString("remark").trim();
        r.time = now();
        requests.add(r);
        return ok("Balance request of Rs " + rs(amount) + " sent to " + to.name + ".");
    }

    private JSONObject balanceRequestList(JSONObject q) {
        User u = auth(q);
        JSONArray data = new JSONArray();
        for (BalRequest r : requests)
            if (r.from.equals(u.id))
                data.put(obj("requestId", r.id, "dateTime", String.valueOf(r.time), "requestAmount", rs(r.amount),
                        "status", r.status, "adminRemark", r.adminRemark, "bank_name", r.bank));
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    private JSONObject balanceRequestReciveList(JSONObject q) {
        User u = auth(q);
        JSONArray data = new JSONArray();
        for (BalRequest r : requests)
            if (r.to.equals(u.id)) {
                User from = users.get(r.from);
                data.put(obj("requestId", r.id, "dateTime", String.valueOf(r.time), "mobileNumber", from.mobile,
                        "companyName", from.name, "requestAmount", rs(r.amount), "status", r.status,
                        "userRemark", r.remark, "bank_name", r.bank));
            }
        return obj("response", "Success", "amount", rs(u.balance), "data", data);
    }

    private JSONObject cancelBalanceRequest(JSONObject q) {
        User u = auth(q);
        BalRequest r = requests.stream().filter(x -> x.id.equals(q.optString("requestId")) && x.to.equals(u.id)).findFirst()
                .orElseThrow(() -> new Fail("Unknown balance request."));
        if (!r.status.equals("Pending")) throw new Fail("Request " + r.id + " is already " + r.status + ".");
        r.status = "Cancel";
        r.adminRemark = required(q, "remark", "Please enter remark.");
        return obj("response", "Success", "amount", rs(u.balance), "message", "Request " + r.id + " cancelled.");
    }

    private JSONObject balTransfer(JSONObject q) {
        User u = auth(q);
        String mobile = q.optString("creditUserId").trim();
        User c = children(u).stream().filter(x -> x.mobile.equals(mobile)).findFirst()
                .orElseThrow(() -> new Fail("No child user with mobile " + mobile + "."));
        long amount = amount(q);
        String remark = q.optString("remark").trim();
        debit(u, amount, "Balance Transfer", c.name + " (" + c.mobile + ")");
        credit(c, amount, "Balance Transfer", u.name + " (" + u.mobile + ")");
        String done = "";
        for (BalRequest r : requests)
            if (r.from.equals(c.id) && r.to.equals(u.id) && r.status.equals("Pending") && r.amount == amount) {
                r.status = "Success";
                r.adminRemark = remark.isEmpty() ? "Balance sent" : remark;
                done = " Request " + r.id + " is done.";
                break;
            }
        return ok("Rs " + rs(amount) + " transferred to " + c.name + "." + done);
    }

    // ---- child users ----

    private JSONObject addUser(JSONObject q) {
        User u = auth(q);
        if (!PARENT_TYPES.contains(u.type)) throw new Fail("Only a parent user can add users.");
        String name = required(q, "companyName", "Please enter name.");
        String mobile = newMobile(q.optString("mobile"));
        String address = required(q, "address", "Please enter address.");
        String pin = q.optString("pincode").trim();
        if (!pin.matches("\\d{6}")) throw new Fail("Please enter valid pin code.");
        User c = newUser("Retailer", u.id, mobile, newPassword(), name, mobile, nextId());
        c.address = address;
        c.pincode = pin;
        c.schemeId = schemeOf("Retailer").id();
        System.out.println("[stub] Login for new user " + name + ": username " + mobile + " password " + c.password);
        return ok("User " + name + " added. Login details have been sent to " + mobile + ".");
    }

    private JSONObject childList(JSONObject q) {
        User u = auth(q);
        int page = Math.max(0, q.optInt("pageNo", 0));
        List<User> kids = children(u);
        List<User> slice = kids.subList(Math.min(page * PAGE_SIZE, kids.size()), Math.min((page + 1) * PAGE_SIZE, kids.size()));
        // pageNo is the page to ask for next; it stays put once the list is exhausted
        return obj("response", "Success", "pageNo", String.valueOf(slice.isEmpty() ? page : page + 1), "data", childRows(slice));
    }

    private JSONObject searchChildByKey(JSONObject q) {
        User u = auth(q);
        String mobile = q.optString("mobileNumber").trim();
        List<User> kids = children(u);
        User c = kids.stream().filter(x -> x.mobile.equals(mobile)).findFirst()
                .orElseThrow(() -> new Fail("No child user with mobile " + mobile + "."));
        // pageNo points past the last page, so scrolling after a search adds nothing
        return obj("response", "Success", "pageNo", String.valueOf((kids.size() + PAGE_SIZE - 1) / PAGE_SIZE), "data", childRows(List.of(c)));
    }

    // ---- money transfer ----

    private JSONObject beneficiaryList(JSONObject q) {
        User u = auth(q);
        Remitter r = remitters.get(u.id);
        JSONArray data = new JSONArray();
        for (Beneficiary b : beneficiaries)
            if (b.userId.equals(u.id))
                data.put(obj("beneficiaryId", b.id, "fName", b.fName, "lName", b.lName, "accountNumber", b.account,
                        "ifscCode", b.ifsc, "mobileNumber", b.mobile, "status", b.status, "accountStatus", b.accountStatus));
        return obj("response", "Success", "remId", r == null ? "0" : r.id, "remitter_status", r == null ? "" : r.status,
                "amount", rs(u.balance), "data", data);
    }

    private JSONObject remitterRegistration(JSONObject q) {
        User u = auth(q);
        Remitter r = remitters.computeIfAbsent(u.id, k -> new Remitter());
        if (r.id == null) r.id = nextId();
        if (r.status.equals("Active")) throw new Fail("Remitter is already registered.");
        otp("REM" + u.id, u.mobile);
        return ok("OTP sent to " + u.mobile + " to complete remitter registration.");
    }

    private JSONObject verifyRemOtp(JSONObject q) {
        User u = auth(q);
        Remitter r = remitters.get(u.id);
        if (r == null) throw new Fail("Please register the remitter first.");
        if (r.status.equals("Active")) throw new Fail("Remitter is already verified.");
        checkOtp("REM" + u.id, q.optString("OTP"));
        r.status = "Active";
        return ok("Remitter verified.");
    }

    private JSONObject addBeneficiary(JSONObject q) {
        User u = auth(q);
        activeRemitter(u);
        String mobile = q.optString("mobileNumber").trim();
        if (!mobile.matches("\\d{10}")) throw new Fail("Please enter valid mobile number.");
        String fName = required(q, "fName", "Please fill first name.");
        String lName = required(q, "lName", "Please fill last name.");
        String account = q.optString("accountNumber").trim();
        if (!account.matches("\\d{6,18}")) throw new Fail("Please enter a valid account number.");
        String ifsc = q.optString("ifscCode").trim().toUpperCase(Locale.ROOT);
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new Fail("Please enter a valid IFSC code.");
        if (beneficiaries.stream().anyMatch(b -> b.userId.equals(u.id) && b.account.equals(account)))
            throw new Fail("Account " + account + " is already a beneficiary.");
        Beneficiary b = new Beneficiary();
        b.id = nextId();
        b.userId = u.id;
        b.fName = fName;
        b.lName = lName;
        b.account = account;
        b.ifsc = ifsc;
        b.mobile = mobile;
        beneficiaries.add(b);
        otp("BEN" + b.id, u.mobile);
        return obj("response", "Success", "beneficiaryId", b.id,
                "message", "Beneficiary " + fName + " " + lName + " added. OTP sent to " + u.mobile + " to verify it.");
    }

    private JSONObject verifyBenOtp(JSONObject q) {
        Beneficiary b = beneficiary(auth(q), q);
        if (b.status.equals("VERIFIED")) throw new Fail("Beneficiary is already verified.");
        checkOtp("BEN" + b.id, q.optString("OTP"));
        b.status = "VERIFIED";
        return ok("Beneficiary " + b.fName + " " + b.lName + " verified.");
    }

    private JSONObject resendOtp(JSONObject q) {
        User u = auth(q);
        Beneficiary b = beneficiary(u, q);
        if (b.status.equals("VERIFIED")) throw new Fail("Beneficiary is already verified.");
        otp("BEN" + b.id, u.mobile);
        return ok("OTP sent again to " + u.mobile + ".");
    }

    private JSONObject verifyAccount(JSONObject q) {
        Beneficiary b = beneficiary(auth(q), q);
        if (b.accountStatus.equals("VERIFIED")) throw new Fail("Account " + b.account + " is already verified.");
        b.accountStatus = "VERIFIED";
        return ok("Account " + b.account + " (" + b.ifsc + ") verified: " + b.fName + " " + b.lName + ".");
    }

    private JSONObject moneyTransfer(JSONObject q) {
        User u = auth(q);
        activeRemitter(u);
        Beneficiary b = beneficiary(u, q);
        long amount = amount(q);
        if (amount > MAX_TRANSFER) throw new Fail("Amount cannot be more than Rs " + rs(MAX_TRANSFER) + ".");
        debit(u, amount, "Money Transfer", b.fName + " " + b.lName + " A/c " + b.account);
        return ok("Rs " + rs(amount) + " sent to " + b.fName + " " + b.lName + " (A/c " + b.account + ").");
    }

    private JSONObject deleteBeneficiary(JSONObject q) {
        User u = auth(q);
        Beneficiary b = beneficiary(u, q);
        otp("DEL" + b.id, u.mobile);
        return ok("OTP sent to " + u.mobile + " to confirm deleting " + b.fName + " " + b.lName + ".");
    }

    private JSONObject deleteBeneficiaryOtp(JSONObject q) {
        Beneficiary b = beneficiary(auth(q), q);
        checkOtp("DEL" + b.id, q.optString("OTP"));
        beneficiaries.remove(b);
        otps.remove("BEN" + b.id);
        return ok("Beneficiary " + b.fName + " " + b.lName + " deleted.");
    }

    // ---- add money ----

    private JSONObject addAmountDetail(JSONObject q) {
        User u = auth(q);
        Payment p = new Payment();
        p.id = nextId();
        p.userId = u.id;
        p.amount = amount(q);
        payments.put(p.id, p);
        return obj("response", "Success", "paymentId", p.id, "mobileNumber", u.mobile);
    }

    private JSONObject paymentSuccess(JSONObject q) {
        User u = auth(q);
        Payment p = payments.get(q.optString("paymentId"));
        if (p == null || !p.userId.equals(u.id)) throw new Fail("Unknown payment id.");
        if (!p.state.equals("Initiated")) throw new Fail("Payment " + p.id + " is already " + p.state + ".");
        if (!q.optString("responseCode").equals("00")) {
            p.state = "Failed";
            throw new Fail("Payment failed (response code " + q.optString("responseCode") + ").");
        }
        p.state = "Paid";
        credit(u, p.amount, "Add Money", "Payment " + p.id + " txn " + q.optString("transectionId"));
        return ok("Rs " + rs(p.amount) + " added to your balance.");
    }

    // ---- helpers ----

    private User auth(JSONObject q) {
        User u = users.get(q.optString("userId"));
        if (u == null) throw new Fail("Unknown user.");
        if (u.token == null || !u.token.equals(q.optString("token"))) throw new Fail("Session expired. Please log in again.");
        return u;
    }

    private User newUser(String type, String parent, String username, String password, String name, String mobile, String id) {
        User u = new User();
        u.id = id;
        u.type = type;
        u.parent = parent;
        u.username = username;
        u.password = password;
        u.name = name;
        u.mobile = mobile;
        u.email = "";
        u.address = "";
        u.pincode = "";
        u.added = now();
        users.put(id, u);
        return u;
    }

    private User byLogin(String login) {
        for (User u : users.values()) if (u.username.equals(login)) return u;
        return byMobile(login);
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private String newMobile(String mobile) {
        String m = mobile.trim();
        if (!m.matches("\\d{10}")) throw new Fail("Please enter ten digit mobile number.");
        if (byLogin(m) != null) throw new Fail("Mobile number " + m + " is already registered.");
        return m;
    }

    private Scheme schemeOf(String type) {
        return schemes.stream().filter(s -> s.userType().equals(type)).findFirst()
                .orElseThrow(() -> new Fail("No scheme for user type " + type + "."));
    }

    private User sendTo(User u, String to) {
        if (to.equals("Admin")) return users.values().stream().filter(x -> x.type.equals("Admin")).findFirst()
                .orElseThrow(() -> new Fail("There is no admin user."));
        if (!to.equals("Parent")) throw new Fail("Please choose Parent or Admin.");
        User p = users.get(u.parent);
        if (p == null) throw new Fail("You have no parent user.");
        return p;
    }

    /** True when u is below ancestor in the parent chain. */
    private boolean under(User u, User ancestor) {
        for (User p = users.get(u.parent); p != null; p = users.get(p.parent)) if (p == ancestor) return true;
        return false;
    }

    private boolean inNetwork(User u, User top) {
        return u == top || under(u, top);
    }

    private List<User> children(User u) {
        return users.values().stream().filter(x -> x.parent.equals(u.id)).toList();
    }

    private JSONArray childRows(List<User> kids) {
        JSONArray data = new JSONArray();
        for (User c : kids)
            data.put(obj("userId", c.id, "agentName", c.name, "status", c.status, "currentBalance", rs(c.balance),
                    "addDate", String.valueOf(c.added), "mobileNumber", c.mobile));
        return data;
    }

    private Operator operator(String name) {
        return operators.stream().filter(o -> o.name().equals(name.trim())).findFirst().orElse(null);
    }

    private Bill bill(JSONObject q, String service) {
        Operator op = operator(q.optString("operator"));
        if (op == null || !op.service().equals(service)) throw new Fail("Please select a valid " + service + " operator.");
        String consumer = q.optString("CONSUMER").trim();
        return bills.stream().filter(b -> b.operator.equals(op.name()) && b.consumer.equals(consumer)).findFirst()
                .orElseThrow(() -> new Fail("No bill found for consumer " + consumer + " with " + op.name() + "."));
    }

    /** Takes the amount from the balance and records the recharge or bill payment. */
    private Txn pay(User u, Operator op, String number, long amount, String kind) {
        debit(u, amount, kind, op.name() + " " + number);
        Txn t = new Txn();
        t.id = nextId();
        t.userId = u.id;
        t.number = number;
        t.operator = op.name();
        t.opId = "OP" + t.id + String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        t.amount = amount;
        t.time = now();
        txns.add(t);
        return t;
    }

    private JSONArray txnRows(Predicate<Txn> which, boolean withOperatorId) {
        JSONArray data = new JSONArray();
        for (int i = txns.size() - 1; i >= 0; i--) {
            Txn t = txns.get(i);
            if (!which.test(t)) continue;
            JSONObject row = obj("rechargeId", t.id, "mobileNumber", t.number, "amount", rs(t.amount), "status", t.status,
                    "addDate", String.valueOf(t.time), "operatorName", t.operator);
            data.put(withOperatorId ? put(row, "rechargeOperatorId", t.opId) : row);
        }
        return data;
    }

    private void debit(User u, long amount, String kind, String to) {
        if (u.balance < amount) throw new Fail("Insufficient balance. Available balance is Rs " + rs(u.balance) + ".");
        u.balance -= amount;
        entry(u, "Debit", amount, kind, to);
    }

    private void credit(User u, long amount, String kind, String from) {
        u.balance += amount;
        entry(u, "Credit", amount, kind, from);
    }

    private void entry(User u, String payType, long amount, String kind, String to) {
        Entry e = new Entry();
        e.userId = u.id;
        e.payType = payType;
        e.amount = amount;
        e.kind = kind;
        e.to = to;
        e.time = now();
        ledger.add(e);
    }

    private void activeRemitter(User u) {
        Remitter r = remitters.get(u.id);
        if (r == null || !r.status.equals("Active")) throw new Fail("Please register and verify the remitter first.");
    }

    private Beneficiary beneficiary(User u, JSONObject q) {
        return beneficiaries.stream().filter(b -> b.id.equals(q.optString("benId")) && b.userId.equals(u.id)).findFirst()
                .orElseThrow(() -> new Fail("Unknown beneficiary."));
    }

    private void otp(String key, String mobile) {
        lastOtp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        otps.put(key, lastOtp);
        System.out.println("[stub] OTP for " + mobile + ": " + lastOtp);
    }

    private void checkOtp(String key, String given) {
        if (!given.trim().equals(otps.get(key))) throw new Fail("Wrong OTP.");
        otps.remove(key);
    }

    private String newPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < 8; i++) p.append(chars.charAt(random.nextInt(chars.length())));
        return p.toString();
    }

    private static String required(JSONObject q, String key, String message) {
        String v = q.optString(key).trim();
        if (v.isEmpty()) throw new Fail(message);
        return v;
    }

    /** A positive amount in rupees with at most two decimals, as paise. */
    private static long amount(JSONObject q) {
        try {
            BigDecimal v = new BigDecimal(q.optString("amount").trim());
            if (v.signum() > 0 && v.scale() <= 2) return v.movePointRight(2).longValueExact();
        } catch (RuntimeException ignored) {
            // falls through to the message below
        }
        throw new Fail("Please enter a valid amount.");
    }

    private static long money(String rupees) {
        return new BigDecimal(rupees).movePointRight(2).longValueExact();
    }

    private static String rs(long paise) {
        return String.format(Locale.ROOT, "%d.%02d", paise / 100, paise % 100);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static JSONObject ok(String message) {
        return obj("response", "Success", "message", message);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
