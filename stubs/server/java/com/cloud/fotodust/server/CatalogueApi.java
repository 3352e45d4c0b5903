// Stands in for the app's backend: the endpoints that read its catalogue (plans, taxes, orders
// and subscriptions, help topics, FAQ, settings, the terms and privacy pages) and take feedback.
package com.cloud.fotodust.server;

import com.cloud.fotodust.server.BackendServer.Call;
import com.cloud.fotodust.server.BackendServer.Endpoint;
import com.cloud.fotodust.server.BackendServer.Reply;
import com.cloud.fotodust.server.Store.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

class CatalogueApi {

    private final Store store;

    CatalogueApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, Endpoint> r) {
        r.put("subscription/get-list", this::planList);
        r.put("subscription/tax-list", this::taxList);
        r.put("subscription/generate-token", this::generateToken);
        r.put("subscription/user-subscription", this::userSubscription);
        r.put("topic/get-list", c -> Reply.ok("Topics", "topic", store.catalogue.get("topic")));
        r.put("faq/get-faq", this::faq);
        r.put("settings", c -> Reply.ok("Settings", store.catalogue.getAsJsonObject("settings")));
        r.put("feedback/send-request", this::feedback);
    }

    /** The plan groups; ischeck marks the group of the caller's paid plan (else the catalogue's choice). */
    private Reply planList(Call c) {
        JsonArray groups = store.catalogue.getAsJsonArray("subscription").deepCopy();
        int current = store.currentPlan(c.user).get("_id").getAsInt();
        boolean paid = current != 0;
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            boolean holds = false;
            for (JsonElement p : group.getAsJsonArray("package")) {
                JsonObject pack = p.getAsJsonObject();
                pack.remove("taxes");
                holds |= pack.get("_id").getAsInt() == current;
                for (JsonElement s : pack.has("package") ? pack.getAsJsonArray("package") : new JsonArray()) {
                    holds |= s.getAsJsonObject().get("_id").getAsInt() == current;
                }
            }
            if (paid) {
                group.addProperty("ischeck", holds ? "1" : "0");
            }
        }
        return Reply.ok("Plans", "subscription", groups);
    }

    /** {"user_id", "plan_id"}: the price and the plan's taxes, reckoned on the discounted price if any. */
    private Reply taxList(Call c) {
        JsonObject plan = store.plan(c.num("plan_id"));
        if (plan == null) {
            return Reply.fail("Select a plan");
        }
        double main = amount(plan, "amount"), discounted = amount(plan, "discounted_amount");
        double base = discounted > 0 ? discounted : main, taxSum = 0;
        JsonArray taxes = new JsonArray();
        for (JsonElement t : taxes(plan)) {
            JsonObject tax = t.getAsJsonObject().deepCopy();
            double value = base * tax.get("value").getAsDouble() / 100;
            tax.addProperty("tax_value", money(value));
            taxSum += value;
            taxes.add(tax);
        }
        JsonObject data = new JsonObject();
        data.addProperty("currency", plan.get("currency").getAsString());
        data.addProperty("discount_title", plan.get("discount_label").getAsString());
        data.addProperty("main_amount", money(main));
        data.addProperty("discounted_amount", money(discounted));
        // PlanTaxValue adds main_amount to total_amount when there is no discount.
        data.addProperty("total_amount", money(discounted > 0 ? discounted + taxSum : taxSum));
        data.add("tax", taxes);
        return Reply.ok("Price", data);
    }

    /** {"user_id", "plan_id", "amount" (optional)}: a pending order for the plan's price with taxes. */
    private Reply generateToken(Call c) {
        JsonObject plan = store.plan(c.num("plan_id"));
        if (plan == null) {
            return Reply.fail("Select a plan");
        }
        double discounted = amount(plan, "discounted_amount");
        double base = discounted > 0 ? discounted : amount(plan, "amount"), total = base;
        for (JsonElement t : taxes(plan)) {
            total += base * t.getAsJsonObject().get("value").getAsDouble() / 100;
        }
        Order o = new Order();
        o.orderId = "ORDER" + store.newId();
        o.token = store.newToken();
        o.userId = c.user.id;
        o.planId = plan.get("_id").getAsInt();
        o.amount = money(total);
        o.currency = plan.get("currency").getAsString();
        store.orders.put(o.orderId, o);
        JsonObject data = new JsonObject();
        data.addProperty("token", o.token);
        data.addProperty("orderId", o.orderId);
        data.addProperty("orderAmount", o.amount);
        data.addProperty("orderCurrency", o.currency);
        return Reply.ok("Order created", data);
    }

    /**
     * {"user_id", "orderId", "txStatus", "referenceId", "paymentMode", ...}: the payment result of
     * the caller's order. Only txStatus "SUCCESS" makes the order's plan the user's, for its months ("days").
     */
    private Reply userSubscription(Call c) {
        Order o = store.orders.get(c.str("orderId"));
        if (o == null || o.userId != c.user.id) {
            return Reply.fail("Order not found");
        }
        if (!o.paid) {
            o.txStatus = c.str("txStatus");
            o.referenceId = c.str("referenceId");
            o.paymentMode = c.str("paymentMode");
        }
        if (!o.paid && !o.txStatus.equalsIgnoreCase("SUCCESS")) {
            return Reply.fail("The payment was not completed");
        }
        if (!o.paid) {
            o.paid = true;
            JsonObject plan = store.plan(o.planId);
            c.user.planId = o.planId;
            c.user.planExpiry = LocalDate.now().plusMonths((long) amount(plan, "days")).toString();
        }
        return Reply.ok("Your subscription is active until " + c.user.planExpiry);
    }

    /** {"user_id"} for the general FAQ, {"user_id", "topic_id"} for a topic's or sub-topic's. */
    private Reply faq(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.catalogue.getAsJsonArray("faq")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            if (f.remove("topic_id").getAsInt() == c.num("topic_id")) {
                list.add(f);
            }
        }
        return Reply.ok("FAQ", "faq", list);
    }

    /** {"user_id", "subject" (or "type"), "message" (or "feedback")}, kept with the sender and time. */
    private Reply feedback(Call c) {
        String message = c.has("message") ? c.str("message") : c.str("feedback");
        if (message.isEmpty()) {
            return Reply.fail("Write your feedback");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", c.user.id);
        f.addProperty("subject", c.has("subject") ? c.str("subject") : c.str("type"));
        f.addProperty("message", message);
        f.addProperty("date", Store.now());
        store.feedback.add(f);
        return Reply.ok("Thank you for your feedback");
    }

    /** A catalogue page (term-condition, privacy-policy) as HTML, or null. */
    static String page(Store store, String name) {
        JsonObject pages = store.catalogue.getAsJsonObject("pages");
        if (!pages.has(name)) {
            return null;
        }
        JsonObject p = pages.getAsJsonObject(name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(p.get("title").getAsString()).append("</title></head><body><h1>")
                .append(p.get("title").getAsString()).append("</h1>");
        for (JsonElement para : p.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(para.getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** A package's taxes, or its group package's for a sub-package that lists none. */
    private JsonArray taxes(JsonObject plan) {
        if (plan.has("taxes")) {
            return plan.getAsJsonArray("taxes");
        }
        for (JsonElement g : store.catalogue.getAsJsonArray("subscription")) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("package")) {
                JsonObject pack = p.getAsJsonObject();
                if (pack.has("package") && pack.getAsJsonArray("package").contains(plan)) {
                    return pack.getAsJsonArray("taxes");
                }
            }
        }
        return new JsonArray();
    }

    private static double amount(JsonObject plan, String key) {
        String v = plan.has(key) ? plan.get(key).getAsString() : "";
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
