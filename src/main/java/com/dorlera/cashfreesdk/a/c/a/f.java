/*
 * Builds a payment-processing request for one of four payment modes and hands it to the object
 * returned by the inherited a(). The request URL joins the inherited a(url) result with a path
 * suffix chosen by mode. The form fields are copied from a Bundle, with extra fields for PhonePe.
 * The Bundle's tokenData goes both through the inherited b() and into the field map.
 */
package com.dorlera.cashfreesdk.a.c.a;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class f extends d {
  /**
   * PHONE_PE and AMAZON get their own paths, while UPI and GPAY share the default path; class h
   * uses the same enum.
   */
  public enum b {
    UPI,
    GPAY,
    PHONE_PE,
    AMAZON
  }

  public void a(
      Context context,
      final String url,
      b paymentMode,
      Bundle params,
      com.dorlera.cashfreesdk.a.c.a.b responseListener,
      a errorListener) {

    // For example, url "TEST" with GPAY gives a(url) followed by
    // "billpay/checkout/post/upi-submit", while any other url with AMAZON appends
    // "/amazonpayment/processpayment".
    final String completeUrl = a(url) + a(url, paymentMode);

    a()
        .a(
            context,
            completeUrl,
            b(params.getString("tokenData")),
            a(paymentMode, params),
            responseListener,
            errorListener);
  }

  private Map<String, String> a(b paymentMode, Bundle params) {

    com.dorlera.cashfreesdk.d.c.a("CreateOrderApi", "Order Creation params ");
    String paymentMode1 = params.getString("paymentMode", "");
    // Missing Bundle keys read as empty strings, so each fixed field put below is always present
    // in the map, with "" as its value rather than null.
    String orderId = params.getString("orderId", "");
    String orderCurrency = params.getString("orderCurrency", "");
    String paymentModes = params.getString("paymentModes", "");
    String source = params.getString("source", "");
    String orderNote = params.getString("orderNote", "");
    String appId = params.getString("appId", "");
    String customerName = params.getString("customerName", "");
    String customerEmail = params.getString("customerEmail", "");
    String customerPhone = params.getString("customerPhone", "");
    String tokenData = params.getString("tokenData", "");
    String orderAmount = params.getString("orderAmount", "");
    String vendorSplit = params.getString("vendorSplit", "");
    String notifyUrl = params.getString("notifyUrl", "");
    Map<String, String> paramsMap = new HashMap<String, String>();

    // The Bundle's paymentMode string is separate from the paymentMode enum and is sent only when
    // it is non-empty.
    if (!paymentMode1.isEmpty()) {
      paramsMap.put("paymentMode", paymentMode1);
      com.dorlera.cashfreesdk.d.c.a("paymentMode", paymentMode1);
    }
    if (paymentMode == b.PHONE_PE) {
      paramsMap.put("phonePeVersionCode", params.getString("phonePeVersionCode", ""));
      com.dorlera.cashfreesdk.d.c.a("phonePeVersionCode", params.getString("phonePeVersionCode", ""));

      // Adds the entry unless tags is present and empty: tags "abc" gives "phonepe tags :abc", and
      // absent tags gives "phonepe tags :".
      if (!params.containsKey("tags") || !params.getString("tags").isEmpty()) {
        paramsMap.put("CreateOrderApi", String.format("phonepe tags :%s", params.getString("tags", "")));
        com.dorlera.cashfreesdk.d.c.a("CreateOrderApi", params.getString("tags", ""));
      }
    }

    paramsMap.put("orderId", orderId);
    paramsMap.put("orderCurrency", orderCurrency);
    paramsMap.put("source", source);
    paramsMap.put("paymentModes", paymentModes);
    paramsMap.put("orderNote", orderNote);
    paramsMap.put("appId", appId);
    paramsMap.put("tokenData", tokenData);
    paramsMap.put("customerName", customerName);
    paramsMap.put("customerEmail", customerEmail);
    paramsMap.put("customerPhone", customerPhone);
    paramsMap.put("orderAmount", orderAmount);
    paramsMap.put("vendorSplit", vendorSplit);
    paramsMap.put("notifyUrl", notifyUrl);
    return paramsMap;
  }

  /**
   * Only the exact string "TEST" adds the billpay/ prefix, and UPI and GPAY fall through to the
   * default upi-submit path.
   */
  private String a(String url, b paymentMode) {
    switch (paymentMode) {
      case PHONE_PE:
        return (url.equals("TEST") ? "billpay/" : "") + "/phonepepayment/" + "processpayment";
      case AMAZON:
        return (url.equals("TEST") ? "billpay/" : "") + "/amazonpayment/" + "processpayment";
      default:
        return (url.equals("TEST") ? "billpay/" : "") + "checkout/post/upi-submit";
    }
  }
}
