package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The stand-in server's answers for paying an order (a PrePayRequeset: order_id, order_title,
 * total_fee in cents, fee_type, pay_token): the user's unpaid order, for its amount, gets what each
 * payment service needs from the app: the signed Alipay order string, the WeChat prepay order
 * (WxInfo), the UnionPay transaction number {tn}. Those services confirm a payment to the server,
 * not the app, so these leave the order unpaid; a card token (Authorize.Net) is charged here and
 * the order is paid. Signing uses the settings' merchant key.
 */
final class PaymentEndpoints {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private PaymentEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("POST", "payment/alipayApp", true, request -> alipay(server, request));
        server.on("POST", "payment/wechatApp", true, request -> wechat(server, request));
        server.on("POST", "payment/mobile/unionApp", true, request -> {
            JSONObject order = payable(server, request, "CNY");
            // In the real UnionPay flow the merchant server gets the tn from UnionPay's gateway.
            // This stub makes it up locally from the current UTC time stamp and the order id
            // padded to seven digits, so UnionPay holds no transaction under it.
            String tn = STAMP.format(LocalDateTime.now(ZoneOffset.UTC)) + String.format("%07d", Long.parseLong(order.getString("order_id")));
            return new JSONObject(true).fluentPut("tn", tn);
        });
        server.on("POST", "payment/authorizeNet", true, request -> {
            payable(server, request, "USD");
            // a card can't be charged here: every charge is refused, as the Accept SDK stand-in refuses every token
            throw new StandInServer.Failure(StandInServer.REFUSED, "the card can't be charged");
        });
    }

    /** Alipay's app order string: its fields sorted, their values URL-encoded, then the sign. */
    private static String alipay(StandInServer server, StandInServer.Request request) {
        JSONObject order = payable(server, request, "CNY");
        JSONObject settings = server.data.getJSONObject("order_settings");
        JSONObject content = new JSONObject(true)
                .fluentPut("out_trade_no", order.getString("order_id"))
                .fluentPut("total_amount", new BigDecimal(request.json.getString("total_fee")).movePointLeft(2).toPlainString())
                .fluentPut("subject", request.json.getString("order_title"))
                .fluentPut("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", settings.getString("alipay_app_id"));
        fields.put("biz_content", content.toJSONString());
        fields.put("charset", "utf-8");
        fields.put("format", "json");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        fields.put("version", "1.0");
        StringBuilder signed = new StringBuilder();
        StringBuilder answer = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            answer.append(field.getKey()).append('=').append(encode(field.getValue())).append('&');
        }
        // Alipay's RSA2 sign is an SHA256withRSA signature of this string made with the merchant's
        // RSA private key. This stub instead Base64-encodes a plain SHA-256 digest of the string
        // followed by the settings' sign_key, so Alipay would not accept the sign.
        String sign = Base64.getEncoder().encodeToString(digest("SHA-256", signed + settings.getString("sign_key")));
        return answer.append("sign=").append(encode(sign)).toString();
    }

    /** WeChat's prepay order as WxInfo holds it, signed as WeChat asks (sorted fields, then key). */
    private static JSONObject wechat(StandInServer server, StandInServer.Request request) {
        JSONObject order = payable(server, request, "CNY");
        JSONObject settings = server.data.getJSONObject("order_settings");
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", settings.getString("wechat_app_id"));
        fields.put("partnerid", settings.getString("wechat_partner_id"));
        // WeChat Pay returns the prepayid from its unified order call. Here it is formed locally
        // from "wx", the UTC time stamp and the order id, so WeChat knows no such prepay order.
        fields.put("prepayid", "wx" + STAMP.format(LocalDateTime.now(ZoneOffset.UTC)) + order.getString("order_id"));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : digest("MD5", signed + "key=" + settings.getString("sign_key"))) {
            sign.append(String.format("%02X", b));
        }
        JSONObject answer = new JSONObject(true);
        answer.putAll(fields);
        answer.put("sign", sign.toString());
        return answer;
    }

    /**
     * The user's order the request pays, if it waits for payment and total_fee is its amount in
     * cents of the currency (a cent either way for the app's float arithmetic), else refused.
     */
    private static JSONObject payable(StandInServer server, StandInServer.Request request, String currency) {
        if (request.json == null) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no payment in the request");
        }
        JSONObject order = OrderEndpoints.order(server, request.user, request.json.getString("order_id"));
        if (!"unpaid".equals(order.getString("status"))) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "the order does not wait for payment");
        }
        if (!currency.equals(request.json.getString("fee_type"))) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "this payment is made in " + currency);
        }
        String amount = "CNY".equals(currency) ? OrderEndpoints.cny(server, order.getString("price")) : order.getString("price");
        BigDecimal cents = new BigDecimal(amount).movePointRight(2);
        BigDecimal fee;
        try {
            fee = new BigDecimal(request.json.getString("total_fee"));
        } catch (RuntimeException e) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "not an amount: " + request.json.getString("total_fee"));
        }
        if (fee.subtract(cents).abs().compareTo(BigDecimal.ONE) > 0) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "the amount is not the order's: " + fee);
        }
        return order;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
