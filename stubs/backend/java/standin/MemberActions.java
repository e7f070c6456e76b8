/* Part of the backend stand-in (see Backend.java and stubs/README.md): a distributor-type account's
 * members, the balance it sends to them and reverts from them, and the payment requests they send it. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class MemberActions {

    static void register(final Backend backend) {
        backend.on("addNewMember", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                String mobile = request.get("mobileNumber");
                if (!mobile.matches("[0-9]{10}")) {
                    throw new Backend.Fail("Mobile no. should be of 10 digits.");
                }
                if (backend.userByMobile(mobile) != null) {
                    throw new Backend.Fail("This mobile number is already registered.");
                }
                int last = 0;
                for (JSONObject other : backend.list("users")) {
                    last = Math.max(last, other.optInt("userId"));
                }
                // the new member's password goes out by SMS, as the OTPs do
                backend.array("users").put(new JSONObject()
                        .put("userId", String.valueOf(last + 1))
                        .put("mobileNumber", mobile)
                        .put("password", backend.sendOtp("member password", mobile))
                        .put("userType", "Retailer")
                        .put("commissionType", "1")
                        .put("companyName", request.get("companyName"))
                        .put("address", request.get("address"))
                        .put("pincode", request.get("pincode"))
                        .put("parentId", user.optString("userId"))
                        .put("outletId", "0")
                        .put("status", "Active")
                        .put("currentBalance", 0.0)
                        .put("utilityBalance", 0.0)
                        .put("addDate", Backend.now()));
                return Backend.balances(Backend.success("Member registered. The password was sent to " + mobile + "."), user);
            }
        });

        backend.on("transferbalance", transfer(backend, "recharge"));
        backend.on("utilty_transferbalance", transfer(backend, "utility"));
        backend.on("revert_balance", revert(backend, "recharge"));
        backend.on("api_revert_util", revert(backend, "utility"));

        backend.on("auto_suggest", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONArray result = new JSONArray();
                for (JSONObject member : matching(backend, request.user(), request.get("searchKey"))) {
                    result.put(new JSONObject()
                            .put("mobileNumber", member.optString("mobileNumber"))
                            .put("companyName", member.optString("companyName")));
                }
                if (result.length() == 0) {
                    throw new Backend.Fail("No member found.");
                }
                JSONObject reply = Backend.success("Members found.");
                Backend.multi(reply).put("result", result);
                return reply;
            }
        });

        backend.on("MemberlistAPI", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                List<JSONObject> page = Backend.page(backend.members(user), request);
                if (page.isEmpty() && request.multi.optInt("index", 0) == 0) {
                    throw new Backend.Fail("No member found.");
                }
                return rows(page, user);
            }
        });

        backend.on("Searchmember", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                List<JSONObject> found = matching(backend, user, request.get("mobileNumber"));
                if (found.isEmpty()) {
                    throw new Backend.Fail("No member found.");
                }
                return rows(found, user);
            }
        });

        backend.on("change_member_status", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject member = backend.userById(request.get("memberId"));
                if (member == null || !member.optString("parentId").equals(user.optString("userId"))) {
                    throw new Backend.Fail("No such member.");
                }
                String status = request.get("status");
                if (!status.equals("Active") && !status.equals("Cancel")) {
                    throw new Backend.Fail("Invalid status.");
                }
                member.put("status", status);
                return Backend.success(member.optString("companyName") + " is now " + (status.equals("Active") ? "active." : "cancelled."));
            }
        });

        backend.on("receivedpayment_request_otherHandler", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                List<JSONObject> requests = new ArrayList<>();
                for (JSONObject paymentRequest : backend.list("paymentRequests")) {
                    if (paymentRequest.optString("parentId").equals(user.optString("userId"))
                            && paymentRequest.optString("type").equals(request.get("requestFor"))) {
                        requests.add(paymentRequest);
                    }
                }
                Collections.reverse(requests);
                List<JSONObject> page = Backend.page(requests, request);
                if (page.isEmpty() && request.multi.optInt("index", 0) == 0) {
                    throw new Backend.Fail("No payment request found.");
                }
                JSONArray data = new JSONArray();
                for (JSONObject paymentRequest : page) {
                    JSONObject sender = backend.userById(paymentRequest.optString("userId"));
                    String status = paymentRequest.optString("status");
                    data.put(new JSONObject()
                            .put("requestId", paymentRequest.optString("requestId"))
                            .put("paymentId", paymentRequest.optString("paymentReference"))
                            .put("addDate", paymentRequest.optString("dateTime"))
                            .put("requestAmount", Backend.money(paymentRequest.optDouble("amount")))
                            .put("userRemark", paymentRequest.optString("remark"))
                            .put("adminRemark", paymentRequest.optString("adminRemark"))
                            // the app calls a rejected request "Cancel"
                            .put("status", status.equals("Failure") ? "Cancel" : status)
                            .put("bankName", paymentRequest.optString("bankName"))
                            .put("senderName", sender == null ? "" : sender.optString("companyName"))
                            .put("userId", paymentRequest.optString("userId"))
                            .put("mobileNumber", sender == null ? "" : sender.optString("mobileNumber")));
                }
                JSONObject reply = Backend.balances(Backend.success("Payment requests."), user);
                Backend.multi(reply).put("data", data);
                return reply;
            }
        });

        backend.on("UpdatePaymentRequest", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject paymentRequest = pending(backend, user, request.get("requestId"));
                if (!request.get("status").equals("Cancel")) {
                    throw new Backend.Fail("Invalid status.");
                }
                paymentRequest.put("status", "Failure").put("adminRemark", request.get("message"));
                return Backend.balances(Backend.success("Payment request rejected."), user);
            }
        });
    }

    /** Sends an amount from the signed-in account's wallet to a member's; with a requestId, that request is done. */
    static Backend.Action transfer(final Backend backend, final String wallet) {
        return new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject member = member(backend, user, request.get("transferTo"));
                double amount = Backend.amount(request.get("amount"));
                JSONObject paymentRequest = null;
                String requestId = request.get("requestId");
                if (!requestId.isEmpty() && !requestId.equals("0")) {
                    paymentRequest = pending(backend, user, requestId);
                    if (!paymentRequest.optString("userId").equals(member.optString("userId"))) {
                        throw new Backend.Fail("This payment request is from another member.");
                    }
                    if (!paymentRequest.optString("type").toLowerCase(Locale.US).equals(wallet)) {
                        throw new Backend.Fail("This is a " + paymentRequest.optString("type") + " request. Please choose " + paymentRequest.optString("type") + ".");
                    }
                }
                move(backend, user, member, amount, 0, wallet, "Transfer", request.get("message"));
                if (paymentRequest != null) {
                    paymentRequest.put("status", "Success");
                }
                return Backend.balances(Backend.success("₹ " + Backend.money(amount) + " sent to " + member.optString("companyName") + "."), user);
            }
        };
    }

    /** Takes an amount (and the commission, where sent) back from a member's wallet to the signed-in account's. */
    static Backend.Action revert(final Backend backend, final String wallet) {
        return new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject member = member(backend, user, request.get("mobileNumber"));
                double amount = Backend.amount(request.get("amount"));
                double commission = request.multi.optDouble("commission", 0);
                if (!(commission >= 0)) {
                    throw new Backend.Fail("Please enter a valid commission.");
                }
                move(backend, member, user, amount, commission, wallet, "Revert", "");
                return Backend.balances(Backend.success("₹ " + Backend.money(amount + commission) + " reverted from " + member.optString("companyName") + "."), user);
            }
        };
    }

    /** Moves amount plus commission between two accounts' wallet, recording the transfer and a ledger entry per side. */
    static void move(Backend backend, JSONObject from, JSONObject to, double amount, double commission,
                     String wallet, String type, String remark) throws Exception {
        String key = wallet.equals("utility") ? "utilityBalance" : "currentBalance";
        double total = amount + commission;
        if (from.optDouble(key) < total) {
            throw new Backend.Fail(type.equals("Transfer") ? "Insufficient balance." : "The member's balance is less than the amount.");
        }
        long now = Backend.now();
        String transferId = backend.nextId("transfers");
        backend.array("transfers").put(new JSONObject()
                .put("transferId", transferId)
                .put("fromUserId", from.optString("userId"))
                .put("toUserId", to.optString("userId"))
                .put("amount", amount)
                .put("wallet", wallet)
                .put("type", type)
                .put("commission", commission)
                .put("dateTime", now)
                .put("remark", remark)
                .put("paid", 0));
        ledger(backend, from, key, wallet, "Debit", -total, type + " to " + to.optString("companyName"), now, transferId);
        ledger(backend, to, key, wallet, "Credit", total, type + " from " + from.optString("companyName"), now, transferId);
    }

    static void ledger(Backend backend, JSONObject user, String key, String wallet, String type, double change,
                       String remark, long now, String refId) throws Exception {
        double balance = Math.round((user.optDouble(key) + change) * 100) / 100.0;
        user.put(key, balance);
        backend.array("ledger").put(new JSONObject()
                .put("userId", user.optString("userId"))
                .put("wallet", wallet)
                .put("type", type)
                .put("amount", Math.abs(change))
                .put("balanceAfter", balance)
                .put("remark", remark)
                .put("dateTime", now)
                .put("refId", refId));
    }

    /** The signed-in account's member with this mobile number. */
    static JSONObject member(Backend backend, JSONObject user, String mobile) throws Backend.Fail {
        if (mobile.isEmpty()) {
            throw new Backend.Fail("Please enter the member's mobile number.");
        }
        JSONObject member = backend.userByMobile(mobile);
        if (member == null || !member.optString("parentId").equals(user.optString("userId"))) {
            throw new Backend.Fail(mobile + " is not one of your members.");
        }
        return member;
    }

    /** A payment request sent to the signed-in account and still pending. */
    static JSONObject pending(Backend backend, JSONObject user, String requestId) throws Backend.Fail {
        JSONObject paymentRequest = backend.find("paymentRequests", "requestId", requestId);
        if (paymentRequest == null || !paymentRequest.optString("parentId").equals(user.optString("userId"))
                || !paymentRequest.optString("status").equals("Pending")) {
            throw new Backend.Fail("This payment request is not pending.");
        }
        return paymentRequest;
    }

    /** Members whose number or name holds the key. */
    static List<JSONObject> matching(Backend backend, JSONObject user, String key) {
        List<JSONObject> found = new ArrayList<>();
        String lower = key.toLowerCase(Locale.US);
        for (JSONObject member : backend.members(user)) {
            if (!key.isEmpty() && (member.optString("mobileNumber").contains(key)
                    || member.optString("companyName").toLowerCase(Locale.US).contains(lower))) {
                found.add(member);
            }
        }
        return found;
    }

    /** A member list reply. */
    static JSONObject rows(List<JSONObject> members, JSONObject user) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject member : members) {
            data.put(new JSONObject()
                    .put("memberId", member.optString("userId"))
                    .put("companyName", member.optString("companyName"))
                    .put("status", member.optString("status"))
                    .put("currentBalance", Backend.money(member.optDouble("currentBalance")))
                    .put("utilityBalance", Backend.money(member.optDouble("utilityBalance")))
                    .put("mobileNumber", member.optString("mobileNumber"))
                    .put("addDate", member.optString("addDate")));
        }
        JSONObject reply = Backend.balances(Backend.success("Members."), user);
        Backend.multi(reply).put("data", data);
        return reply;
    }

}
