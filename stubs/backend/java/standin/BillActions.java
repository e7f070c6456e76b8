/* Part of the backend stand-in (see Backend.java and stubs/README.md): electricity, gas and water bills. */
package standin;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class BillActions {

    static void register(final Backend backend) {
        // electricity: the stored bill of a consumer number (the dialog shows the date as it comes)
        backend.on("electricity_bill_recharge", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject bill = bill(backend, request);
                JSONObject reply = Backend.success("Bill details found.");
                Backend.multi(reply)
                        .put("Customername", bill.optString("customerName"))
                        .put("Duedate", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(bill.optLong("dueDate") * 1000L)))
                        .put("Dueamount", Backend.money(bill.optDouble("dueAmount")))
                        .put("Reference_id", bill.optString("referenceId"));
                return reply;
            }
        });
        // electricity: pays the bill fetched, against its reference id
        backend.on("electricity_recharge", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject bill = bill(backend, request);
                if (!bill.optString("referenceId").equals(request.get("referenceId"))) {
                    throw new Backend.Fail("The bill has changed. Please view bill details again.");
                }
                return pay(backend, request, user, bill);
            }
        });
        backend.on("pay_validate", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                return pay(backend, request, user, bill(backend, request));
            }
        });
        backend.on("water_url", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                return pay(backend, request, user, bill(backend, request));
            }
        });
    }

    /** The stored bill of the consumer number (sent as mobileNumber) with the chosen operator. */
    static JSONObject bill(Backend backend, Backend.Request request) throws Backend.Fail {
        for (JSONObject bill : backend.list("bills")) {
            if (bill.optString("consumerNumber").equals(request.get("mobileNumber"))
                    && bill.optString("operatorId").equals(request.get("operator"))) {
                return bill;
            }
        }
        throw new Backend.Fail("No bill found for this consumer number.");
    }

    /** Deducts the utility wallet, lowers the bill's due amount and records the payment. */
    static JSONObject pay(Backend backend, Backend.Request request, JSONObject user, JSONObject bill) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(request.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Backend.Fail("Please enter a valid amount.");
        }
        double balance = user.optDouble("utilityBalance");
        if (amount > balance) {
            throw new Backend.Fail("Insufficient utility balance.");
        }
        bill.put("dueAmount", Math.max(0, bill.optDouble("dueAmount") - amount));
        JSONObject operator = backend.find("operators", "operatorId", bill.optString("operatorId"));
        RechargeActions.record(backend, user, "utility", operator, bill.optString("consumerNumber"), amount, "Success");
        JSONObject reply = Backend.success("Bill of " + Backend.money(amount) + " paid for " + bill.optString("consumerNumber") + ".");
        Backend.multi(reply)
                .put("currentBalance", Backend.money(user.optDouble("currentBalance")))
                .put("utilityBalance", Backend.money(user.optDouble("utilityBalance")));
        return reply;
    }
}
