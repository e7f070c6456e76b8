/* Part of the backend stand-in (see Backend.java and stubs/README.md): add money, password, feedback,
 * payment requests, ledger and utility reports, received report, margin rates and messages. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class CommonActions {

    static void register(final Backend backend) {
        backend.on("getopayOrderID_url", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                double amount = Backend.amount(request.get("amount"));
                String orderId = "ORD" + Backend.now() + backend.nextId("addMoneyOrders");
                backend.array("addMoneyOrders").put(new JSONObject().put("orderId", orderId)
                        .put("userId", user.optString("userId")).put("amount", amount)
                        .put("status", "Pending").put("dateTime", Backend.now()));
                JSONObject reply = Backend.success("Order created.");
                Backend.multi(reply).put("OrderId", orderId);
                return reply;
            }
        });

        backend.on("link_change_password", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                if (!user.optString("password").equals(request.get("password"))) {
                    throw new Backend.Fail("Old password is incorrect.");
                }
                if (request.get("newPassword").length() < 6) {
                    throw new Backend.Fail("Password should be of minimum 6 characters.");
                }
                user.put("password", request.get("newPassword"));
                return Backend.balances(Backend.success("Password changed successfully."), user);
            }
        });

        backend.on("link_feedback", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                if (request.get("message").trim().isEmpty()) {
                    throw new Backend.Fail("Please enter your feedback.");
                }
                backend.array("feedback").put(new JSONObject().put("feedbackId", backend.nextId("feedback"))
                        .put("userId", user.optString("userId")).put("message", request.get("message"))
                        .put("dateTime", Backend.now()));
                return Backend.success("Thankyou for your feedback.");
            }
        });

        // A payment request to the sender's parent, for the Recharge or Utility wallet.
        backend.on("addpaymentrequest", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                double amount = Backend.amount(request.get("amount"));
                String type = request.get("requestFor");
                if (!type.equals("Recharge") && !type.equals("Utility")) {
                    throw new Backend.Fail("Invalid request type.");
                }
                if (request.get("bankName").isEmpty() || request.get("paymentId").isEmpty()) {
                    throw new Backend.Fail("Please enter the bank and the payment reference.");
                }
                backend.array("paymentRequests").put(new JSONObject()
                        .put("requestId", backend.nextId("paymentRequests"))
                        .put("userId", user.optString("userId")).put("parentId", user.optString("parentId"))
                        .put("type", type).put("amount", amount).put("bankName", request.get("bankName"))
                        .put("paymentReference", request.get("paymentId")).put("remark", request.get("remark"))
                        .put("status", "Pending").put("dateTime", Backend.now()));
                return Backend.balances(Backend.success("Payment request sent."), user);
            }
        });

        // The sender's own requests of one type, newest first.
        backend.on("getwithdrawalrequest", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : backend.list("paymentRequests")) {
                    if (item.optString("userId").equals(user.optString("userId"))
                            && item.optString("type").equals(request.get("requestFor"))) {
                        rows.add(item);
                    }
                }
                JSONArray data = new JSONArray();
                for (JSONObject item : Backend.page(rows, request)) {
                    data.put(new JSONObject().put("requestId", item.optString("requestId"))
                            .put("paymentId", item.optString("paymentReference"))
                            .put("addDate", item.optString("dateTime"))
                            .put("requestAmount", Backend.money(item.optDouble("amount")))
                            .put("userRemark", item.optString("remark"))
                            .put("adminRemark", item.optString("adminRemark"))
                            // the app calls a rejected request "Cancel"
                            .put("status", item.optString("status").equals("Failure") ? "Cancel" : item.optString("status"))
                            .put("bankName", item.optString("bankName")));
                }
                if (data.length() == 0) {
                    throw new Backend.Fail("No payment request found.");
                }
                return list(user, "data", data);
            }
        });

        // The recharge wallet's movements between two dates (dd-MM-yyyy), newest first.
        backend.on("ledgerReport", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                long from = Backend.day(request.get("fromDate"));
                long to = Backend.day(request.get("toDate")) + 24 * 60 * 60;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : movements(backend, user, "recharge")) {
                    if (item.optLong("dateTime") >= from && item.optLong("dateTime") < to) {
                        rows.add(item);
                    }
                }
                return list(user, "result", rows(backend, Backend.page(rows, request)));
            }
        });

        // The utility wallet's movements, newest first.
        backend.on("utilityReport", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONArray result = rows(backend, Backend.page(movements(backend, user, "utility"), request));
                if (result.length() == 0) {
                    throw new Backend.Fail("No record found.");
                }
                return list(user, "result", result);
            }
        });

        // Balance received by the user into one wallet between two dates, newest first.
        backend.on("bankAgent_receivedUtilityAndRechgRptList", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                long from = Backend.day(request.get("fromDate"));
                long to = Backend.day(request.get("toDate")) + 24 * 60 * 60;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : backend.list("transfers")) {
                    if (item.optString("toUserId").equals(user.optString("userId"))
                            && item.optString("wallet").equalsIgnoreCase(request.get("requestFor"))
                            && item.optLong("dateTime") >= from && item.optLong("dateTime") < to) {
                        rows.add(item);
                    }
                }
                Collections.reverse(rows);
                JSONArray data = new JSONArray();
                for (JSONObject item : Backend.page(rows, request)) {
                    JSONObject sender = backend.userById(item.optString("fromUserId"));
                    data.put(new JSONObject().put("transferAmount", Backend.money(item.optDouble("amount")))
                            .put("addDate", item.optString("dateTime"))
                            .put("companyName", sender == null ? "Company" : sender.optString("companyName")));
                }
                if (data.length() == 0) {
                    throw new Backend.Fail("No record found.");
                }
                return list(user, "data", data);
            }
        });

        // Margin rates per operator.
        backend.on("action_9", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONArray data = new JSONArray();
                for (JSONObject rate : backend.list("marginRates")) {
                    JSONObject operator = backend.find("operators", "operatorId", rate.optString("operatorId"));
                    data.put(new JSONObject().put("operatorName", operator.optString("operatorName"))
                            .put("commissionPercentage", rate.optString("commission"))
                            .put("amountType", rate.optString("amountType")));
                }
                if (data.length() == 0) {
                    throw new Backend.Fail("No margin rates found.");
                }
                return list(user, "data", data);
            }
        });

        // Messages, newest first.
        backend.on("action_15", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : backend.list("messages")) {
                    rows.add(0, item);
                }
                JSONArray data = new JSONArray();
                for (JSONObject item : Backend.page(rows, request)) {
                    data.put(new JSONObject().put("notificationId", item.optString("notificationId"))
                            .put("notification", item.optString("notification"))
                            .put("addDate", item.optString("dateTime")));
                }
                if (data.length() == 0) {
                    throw new Backend.Fail("No messages found.");
                }
                return list(user, "data", data);
            }
        });
    }

    /** The user's movements of one wallet, newest first. */
    static List<JSONObject> movements(Backend backend, JSONObject user, String wallet) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : backend.list("ledger")) {
            if (item.optString("userId").equals(user.optString("userId")) && item.optString("wallet").equals(wallet)) {
                rows.add(0, item);
            }
        }
        return rows;
    }

    /** Ledger rows as both report screens read them; a payment's number comes from its record. */
    static JSONArray rows(Backend backend, List<JSONObject> items) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject item : items) {
            String wallet = item.optString("wallet");
            JSONObject payment = backend.find("recharges", "rechargeId", item.optString("refId"));
            if (payment != null && !item.optString("remark").contains(payment.optString("mobileNumber"))) {
                payment = null; // a transfer's id, not this payment's
            }
            result.put(new JSONObject().put("PAYMENT_TO", item.optString("remark"))
                    .put("STATUS", "Success")
                    .put("DATE_TIME", item.optString("dateTime"))
                    .put("USERBALANCE", Backend.money(item.optDouble("balanceAfter")))
                    .put("CREDIT_DEBIT", item.optString("type").toUpperCase(Locale.US))
                    .put("TRANSFERTYPE", wallet.isEmpty() ? "" : wallet.substring(0, 1).toUpperCase(Locale.US) + wallet.substring(1))
                    .put("AMOUNT", Backend.money(item.optDouble("amount")))
                    .put("MOBILENUMBER", payment == null ? "" : payment.optString("mobileNumber")));
        }
        return result;
    }

    static JSONObject list(JSONObject user, String key, JSONArray rows) throws Exception {
        JSONObject reply = Backend.balances(Backend.success("Success"), user);
        Backend.multi(reply).put(key, rows);
        return reply;
    }
}
