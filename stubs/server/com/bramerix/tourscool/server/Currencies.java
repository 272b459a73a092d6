package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * Prices in the currency a request asks for (its "currency" header): the stored prices are in US
 * dollars; an answer for another currency of "currency_rates" gives each price field (a number
 * under a name holding "price", but not cny_ or usd_ ones, which name their currency) at that
 * rate, on a copy, so the stored data stays in dollars.
 */
final class Currencies {
    private Currencies() {
    }

    static Object convert(JSONObject data, Object answer, String currency) {
        JSONObject rates = data.getJSONObject("currency_rates");
        if (answer == null || answer instanceof String || currency == null || rates == null
                || rates.getBigDecimal(currency) == null || BigDecimal.ONE.compareTo(rates.getBigDecimal(currency)) == 0) {
            return answer;
        }
        Object copy = JSON.parse(JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
        convert(copy, rates.getBigDecimal(currency));
        return copy;
    }

    private static void convert(Object item, BigDecimal rate) {
        if (item instanceof JSONArray) {
            for (Object element : (JSONArray) item) {
                convert(element, rate);
            }
        } else if (item instanceof JSONObject) {
            for (Map.Entry<String, Object> field : ((JSONObject) item).entrySet()) {
                Object value = field.getValue();
                BigDecimal amount = field.getKey().contains("price") && !field.getKey().matches("(cny|usd)_.*") ? amount(value) : null;
                if (amount == null) {
                    convert(value, rate);
                    continue;
                }
                String converted = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                field.setValue(value instanceof String ? converted : new BigDecimal(converted));
            }
        }
    }

    private static BigDecimal amount(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        try {
            return value instanceof String && !((String) value).isEmpty() ? new BigDecimal((String) value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
