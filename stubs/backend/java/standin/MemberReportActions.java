/* Part of the backend stand-in (see Backend.java and stubs/README.md). */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The reports of a distributor-type account: the transfers it made (paged by wallet, and by dates),
 * what its members owe from those transfers and the payments it received, its complaints, and a
 * member's recharges between dates.
 */
class MemberReportActions {

    static void register(final Backend backend) {
        backend.on("multi_tansferreport", r -> transferReport(backend, r, "recharge", false));
        backend.on("multi_uttansferreport", r -> transferReport(backend, r, "utility", false));
        backend.on("get_Notice", r -> transferReport(backend, r, "Utility".equals(r.get("requestFor")) ? "utility" : "recharge", true));
        backend.on("creditDebit", r -> creditHistory(backend, r));
        backend.on("password_credit", r -> creditPayment(backend, r));
        backend.on("addComplaint", r -> addComplaint(backend, r));
        backend.on("complainHistory", r -> complaints(backend, r));
        backend.on("member_mobile_search", r -> memberRecharges(backend, r, false));
        backend.on("get_utility_history", r -> memberRecharges(backend, r, true));
    }

    /** The transfers this account made from one wallet, newest first; between the request's dates when dated. */
    static JSONObject transferReport(Backend backend, Backend.Request r, String wallet, boolean dated) throws Exception {
        JSONObject user = r.user();
        long from = dated ? Backend.day(r.get("fromDate")) : 0;
        long to = dated ? Backend.day(r.get("toDate")) + 86400 : Long.MAX_VALUE;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject transfer : newestFirst(backend.list("transfers"))) {
            long time = transfer.optLong("dateTime");
            if (user.optString("userId").equals(transfer.optString("fromUserId")) && wallet.equals(transfer.optString("wallet"))
                    && "Transfer".equals(transfer.optString("type")) && time >= from && time < to) {
                JSONObject member = backend.userById(transfer.optString("toUserId"));
                rows.add(new JSONObject().put("transferAmount", Backend.money(transfer.optDouble("amount")))
                        .put("companyName", member.optString("companyName")).put("mobileNumber", member.optString("mobileNumber"))
                        .put("addDate", String.valueOf(time)));
            }
        }
        return page(r, user, rows, "No transfer found.");
    }

    /**
     * Per member, oldest first: a Debit for the unpaid part of each transfer made to it and a Credit
     * for each payment received from it, with the due after each; sent newest first.
     * mobileNumber "0" means all members.
     */
    static JSONObject creditHistory(Backend backend, Backend.Request r) throws Exception {
        JSONObject user = r.user();
        String mobile = r.get("mobileNumber");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : backend.members(user)) {
            if ("0".equals(mobile) || mobile.equals(member.optString("mobileNumber"))) {
                rows.addAll(ledger(backend, user, member));
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(b.optString("addDate")), Long.parseLong(a.optString("addDate")));
            }
        });
        return page(r, user, rows, "No credit history found.");
    }

    /** Records a payment received from a member (debitBy) against what it owes. */
    static JSONObject creditPayment(Backend backend, Backend.Request r) throws Exception {
        JSONObject user = r.user();
        JSONObject member = backend.userById(r.get("debitBy"));
        if (member == null || !user.optString("userId").equals(member.optString("parentId"))) {
            throw new Backend.Fail("Member not found.");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            throw new Backend.Fail("Please enter a valid amount.");
        }
        List<JSONObject> ledger = ledger(backend, user, member);
        double due = ledger.isEmpty() ? 0 : Double.parseDouble(ledger.get(0).optString("currentDue"));
        if (amount > due + 0.001) {
            throw new Backend.Fail("Amount is more than the due amount of ₹ " + Backend.money(due) + ".");
        }
        backend.array("creditPayments").put(new JSONObject().put("paymentId", backend.nextId("creditPayments"))
                .put("userId", user.optString("userId")).put("memberId", member.optString("userId"))
                .put("amount", amount).put("dateTime", Backend.now()));
        return Backend.balances(Backend.success("Payment of ₹ " + Backend.money(amount) + " received from "
                + member.optString("companyName") + "."), user);
    }

    static JSONObject addComplaint(Backend backend, Backend.Request r) throws Exception {
        JSONObject user = r.user();
        if (r.get("complain").trim().isEmpty()) {
            throw new Backend.Fail("Please enter complain.");
        }
        backend.array("complaints").put(new JSONObject().put("complainId", backend.nextId("complaints"))
                .put("userId", user.optString("userId")).put("rechargeId", r.get("rechargeId"))
                .put("complain", r.get("complain")).put("status", "Pending").put("adminRemark", "")
                .put("addDate", Backend.now()).put("solveDate", 0).put("solveBy", ""));
        return Backend.balances(Backend.success("Your complain has been registered."), user);
    }

    /** This account's complaints, newest first. */
    static JSONObject complaints(Backend backend, Backend.Request r) throws Exception {
        JSONObject user = r.user();
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject complaint : backend.list("complaints")) {
            all.add(0, complaint);
        }
        for (JSONObject complaint : all) {
            if (user.optString("userId").equals(complaint.optString("userId"))) {
                rows.add(new JSONObject().put("complainId", complaint.optString("complainId"))
                        .put("rechargeId", complaint.optString("rechargeId")).put("solveBy", complaint.optString("solveBy"))
                        .put("complain", complaint.optString("complain")).put("status", complaint.optString("status"))
                        .put("adminRemark", complaint.optString("adminRemark")).put("addDate", complaint.optString("addDate"))
                        .put("solveDate", complaint.optString("solveDate", "0")));
            }
        }
        return page(r, user, rows, "No complaint found.");
    }

    /** One member's recharges (or utility payments) between the dates, newest first. */
    static JSONObject memberRecharges(Backend backend, Backend.Request r, boolean utility) throws Exception {
        JSONObject user = r.user();
        JSONObject member = backend.userByMobile(r.get("mobileNumber"));
        if (member == null || !user.optString("userId").equals(member.optString("parentId"))) {
            throw new Backend.Fail("No member found with this mobile number.");
        }
        long from = Backend.day(r.get("fromDate"));
        long to = Backend.day(r.get("toDate")) + 86400;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject recharge : newestFirst(backend.list("recharges"))) {
            long time = recharge.optLong("dateTime");
            if (member.optString("userId").equals(recharge.optString("userId")) && recharge.optBoolean("utility") == utility
                    && time >= from && time < to) {
                JSONObject row = new JSONObject().put("addDate", String.valueOf(time))
                        .put("mobileNumber", member.optString("mobileNumber"))
                        .put("rechargeAmount", Backend.money(recharge.optDouble("amount")))
                        .put("status", recharge.optString("status")).put("companyName", member.optString("companyName"))
                        .put("operatorNumber", recharge.optString("mobileNumber"));
                rows.add(utility ? row.put("serviceName", recharge.optString("serviceName"))
                        : row.put("operatorName", recharge.optString("operatorName")));
            }
        }
        return page(r, user, rows, "No recharge found.");
    }

    // ---- helpers

    /** A member's credit entries with the due after each, newest first. */
    static List<JSONObject> ledger(Backend backend, JSONObject user, JSONObject member) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        String userId = user.optString("userId"), memberId = member.optString("userId");
        for (JSONObject transfer : backend.list("transfers")) {
            double unpaid = transfer.optDouble("amount") - transfer.optDouble("paid", 0);
            if (userId.equals(transfer.optString("fromUserId")) && memberId.equals(transfer.optString("toUserId"))
                    && "Transfer".equals(transfer.optString("type")) && unpaid > 0) {
                entries.add(new JSONObject().put("crDr", "Debit").put("amount", unpaid).put("dateTime", transfer.optLong("dateTime")));
            }
        }
        for (JSONObject payment : backend.list("creditPayments")) {
            if (userId.equals(payment.optString("userId")) && memberId.equals(payment.optString("memberId"))) {
                entries.add(new JSONObject().put("crDr", "Credit").put("amount", payment.optDouble("amount")).put("dateTime", payment.optLong("dateTime")));
            }
        }
        Collections.sort(entries, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("dateTime"), b.optLong("dateTime"));
            }
        });
        List<JSONObject> rows = new ArrayList<>();
        double due = 0;
        for (JSONObject entry : entries) {
            due += "Debit".equals(entry.optString("crDr")) ? entry.optDouble("amount") : -entry.optDouble("amount");
            rows.add(0, new JSONObject().put("amount", Backend.money(entry.optDouble("amount"))).put("currentDue", Backend.money(due))
                    .put("crDr", entry.optString("crDr")).put("addDate", String.valueOf(entry.optLong("dateTime")))
                    .put("companyName", member.optString("companyName")).put("mobileNumber", member.optString("mobileNumber"))
                    .put("debitBy", memberId));
        }
        return rows;
    }

    /** Newest first by dateTime; the later recorded first among equal times. */
    static List<JSONObject> newestFirst(Iterable<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            list.add(0, item);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("dateTime"), a.optLong("dateTime"));
            }
        });
        return list;
    }

    /** The 10 rows of the request's page with the account's balances; an empty page is a Fail. */
    static JSONObject page(Backend.Request r, JSONObject user, List<JSONObject> rows, String empty) throws Exception {
        JSONArray data = new JSONArray(Backend.page(rows, r));
        if (data.length() == 0) {
            throw new Backend.Fail(empty);
        }
        JSONObject reply = Backend.balances(Backend.success("Success"), user);
        Backend.multi(reply).put("data", data);
        return reply;
    }
}
