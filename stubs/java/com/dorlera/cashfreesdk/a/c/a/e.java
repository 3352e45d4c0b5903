// Stand-in for the payment gateway SDK's request helper (billing): it never charges and always
// answers unpaid, on the main looper.
package com.dorlera.cashfreesdk.a.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class e {

    static e instance = new e();

    public void a(Context context, String url, String auth, Map<String, String> params,
                  b responseListener, a errorListener) {
        Handler handler = new Handler(Looper.getMainLooper());
        String orderId = params.get("orderId");
        if (orderId == null || orderId.isEmpty()) {
            handler.post(() -> errorListener.a("Missing orderId"));
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("orderId", orderId);
            String orderAmount = params.get("orderAmount");
            reply.put("orderAmount", orderAmount == null ? "" : orderAmount);
            reply.put("txStatus", "FAILED");
            reply.put("txMsg", "Payment not completed");
            reply.put("referenceId", "");
        } catch (JSONException ex) {
            handler.post(() -> errorListener.a(ex.getMessage()));
            return;
        }
        handler.post(() -> responseListener.a(reply.toString()));
    }
}
