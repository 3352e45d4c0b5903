/*
 * Builds a payment-status request for a payment mode and hands it to the object returned by the
 * inherited a(), passing the Bundle's token through the inherited b(). The URL is the inherited
 * a(url) result plus a status path for that mode. The fields are orderId, appId and transactionId,
 * plus paymentCode for AMAZON.
 */
package com.dorlera.cashfreesdk.a.c.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class h extends d {

  public void a(
      Context context,
      String url,
      f.b paymentMode,
      Bundle params,
      b responseListener,
      a errorListener) {

    final String completeUrl = a(url) + a(url, paymentMode);

    a()
        .a(
            context,
            completeUrl,
            b(params.getString("token")),
            a(paymentMode, params),
            responseListener,
            errorListener);
  }

  private Map<String, String> a(f.b paymentMode, Bundle params) {
    Log.d("VerifyOrderApi", "Payment verification params");
    Map<String, String> paramsMap = new HashMap<String, String>();
    // getString without a default returns null for a missing key, and HashMap accepts null, so the
    // map then holds a null value.
    String orderId = params.getString("orderId");
    String appId = params.getString("appId");
    String transactionId = params.getString("transactionId");

    paramsMap.put("orderId", orderId);
    Log.d("VerifyOrderApi", "orderId" + orderId);
    paramsMap.put("appId", appId);
    Log.d("VerifyOrderApi", "appId" + appId);
    paramsMap.put("transactionId", transactionId);
    Log.d("VerifyOrderApi", "transactionId" + transactionId);

    if (paymentMode == f.b.AMAZON) {
      String paymentCode = params.getString("paymentCode");
      paramsMap.put("paymentCode", paymentCode);
      Log.d("VerifyOrderApi", "paymentCode" + paymentCode);
    }

    return paramsMap;
  }

  /**
   * With url "TEST" and PHONE_PE the suffix is "billpay/phonepepayment/checkstatus", and UPI and
   * GPAY use upi/checkStatusPayRequest.
   */
  private String a(String url, f.b paymentMode) {
    switch (paymentMode) {
      case PHONE_PE:
        return (url.equals("TEST") ? "billpay/" : "") + "phonepepayment/checkstatus";
      case AMAZON:
        return (url.equals("TEST") ? "billpay/" : "") + "amazonpayment/checkstatus";
      default:
        return (url.equals("TEST") ? "billpay/" : "") + "upi/checkStatusPayRequest";
    }
  }
}
