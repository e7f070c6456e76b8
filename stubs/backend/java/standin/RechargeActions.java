/* Part of the backend stand-in (see Backend.java and stubs/README.md): recharges, plans, offers, DTH customers. */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class RechargeActions {

    static void register(final Backend backend) {
        // prepaid and postpaid both post here, keyed by the operator's id
        backend.on("rec_prepaid", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                return recharge(backend, request, Arrays.asList("PRE-PAID", "POST-PAID"));
            }
        });
        backend.on("add_prepaid_dth", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject customer = customer(backend, request);
                JSONObject reply = recharge(backend, request, Arrays.asList("DTH"));
                // a successful recharge reaches the customer's balance
                customer.put("Balance", Backend.money(customer.optDouble("Balance") + Double.parseDouble(request.get("amount"))));
                return reply;
            }
        });
        backend.on("validate_customer_dth", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject customer = customer(backend, request);
                JSONObject record = new JSONObject();
                for (String key : new String[]{"customerName", "Balance", "MonthlyRecharge", "status", "NextRechargeDate", "planname"}) {
                    record.put(key, customer.optString(key));
                }
                JSONObject reply = Backend.success("Customer found.");
                Backend.multi(reply).put("records", new JSONArray().put(record));
                return reply;
            }
        });
        // the operator is its instantPayCode; circle "-1" for DTH; a bare array of plans
        backend.on("plans", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONArray plans = new JSONArray();
                for (JSONObject plan : backend.list("plans")) {
                    if (plan.optString("sp_key").equals(request.get("operator"))
                            && plan.optString("sp_circle").equals(request.get("circleCode"))) {
                        plans.put(plan);
                    }
                }
                if (plans.length() == 0) {
                    throw new Backend.Fail("No plans found.");
                }
                return plans;
            }
        });
        backend.on("offer", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONArray records = new JSONArray();
                for (JSONObject offer : backend.list("offers")) {
                    if (offer.optString("operatorId").equals(request.get("operator"))
                            && offer.optString("mobileNumber").equals(request.get("mobileNumber"))) {
                        records.put(new JSONObject().put("rs", offer.optString("rs")).put("desc", offer.optString("desc")));
                    }
                }
                if (records.length() == 0) {
                    throw new Backend.Fail("No offers found for this number.");
                }
                JSONObject reply = Backend.success("Offers found.");
                Backend.multi(reply).put("records", records);
                return reply;
            }
        });
    }

    /** The stored DTH customer of the request's operator and customer id (sent as mobileNumber). */
    private static JSONObject customer(Backend backend, Backend.Request request) throws Backend.Fail {
        for (JSONObject customer : backend.list("dthCustomers")) {
            if (customer.optString("operatorId").equals(request.get("operator"))
                    && customer.optString("customerId").equals(request.get("mobileNumber"))) {
                return customer;
            }
        }
        throw new Backend.Fail("Customer Id not found.");
    }

    /** A recharge from the recharge wallet to an operator of one of the services. */
    private static JSONObject recharge(Backend backend, Backend.Request request, List<String> services) throws Exception {
        JSONObject user = request.user();
        JSONObject operator = backend.find("operators", "operatorId", request.get("operator"));
        if (operator == null || !services.contains(operator.optString("serviceName"))) {
            throw new Backend.Fail("Please select a valid operator.");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            throw new Backend.Fail("Please enter a valid amount.");
        }
        String number = request.get("mobileNumber");
        if (user.optDouble("currentBalance") < amount) {
            record(backend, user, "recharge", operator, number, amount, "Failure");
            throw new Backend.Fail("Insufficient balance in your recharge wallet.");
        }
        record(backend, user, "recharge", operator, number, amount, "Success");
        JSONObject reply = Backend.success("Recharge of \u20B9 " + Backend.money(amount) + " to " + number + " is successful.");
        Backend.multi(reply)
                .put("currentBalance", Backend.money(user.optDouble("currentBalance")))
                .put("utilityBalance", Backend.money(user.optDouble("utilityBalance")));
        return reply;
    }

    /**
     * Records one recharge (or bill payment) in "recharges". A Success takes the amount from the
     * user's wallet ("recharge": currentBalance, "utility": utilityBalance) and adds a Debit to
     * "ledger"; the caller checks the balance first. Returns the stored recharge.
     */
    static JSONObject record(Backend backend, JSONObject user, String wallet, JSONObject operator, String number,
                             double amount, String status) throws JSONException {
        String balanceKey = "utility".equals(wallet) ? "utilityBalance" : "currentBalance";
        double balance = user.optDouble(balanceKey);
        if ("Success".equals(status)) {
            balance -= amount;
            user.put(balanceKey, balance);
        }
        JSONObject recharge = new JSONObject()
                .put("rechargeId", backend.nextId("recharges"))
                .put("userId", user.optString("userId"))
                .put("mobileNumber", number)
                .put("operatorId", operator.optString("operatorId"))
                .put("operatorName", operator.optString("operatorName"))
                .put("serviceName", operator.optString("serviceName"))
                .put("amount", amount)
                .put("commission", Math.round(amount * operator.optDouble("commission", 0)) / 100.0)
                .put("status", status)
                .put("dateTime", Backend.now())
                .put("balanceAfter", balance)
                .put("utility", "utility".equals(wallet));
        backend.array("recharges").put(recharge);
        if ("Success".equals(status)) {
            backend.array("ledger").put(new JSONObject()
                    .put("userId", user.optString("userId"))
                    .put("wallet", wallet)
                    .put("type", "Debit")
                    .put("amount", amount)
                    .put("balanceAfter", balance)
                    .put("remark", operator.optString("serviceName") + " " + operator.optString("operatorName") + " " + number)
                    .put("dateTime", Backend.now())
                    .put("refId", recharge.optString("rechargeId")));
        }
        return recharge;
    }
}
