/*
 * Part of the backend stand-in (see Backend.java and stubs/README.md): money transfer. Remitters
 * and their beneficiaries are kept in "remitters" and "beneficiaries"; the outlet OTP gives a
 * retailer with outletId "0" an outlet id. Account validation and transfers take the utility
 * wallet, record in "moneyTransfers" and add a Debit to "ledger".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

class TransferActions {

    static void register(final Backend backend) {
        // also named get_bene and INT_BF_LIST_URL by the app: one action
        backend.on("getbeneficiarylist", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject remitter = backend.find("remitters", "mobile", request.get("remitterMobile"));
                if (remitter == null || !remitter.optBoolean("verified")) {
                    throw new Backend.Fail("Remitter not registered.");
                }
                JSONArray beneficiaries = new JSONArray();
                for (JSONObject beneficiary : backend.list("beneficiaries")) {
                    if (beneficiary.optString("remitterId").equals(remitter.optString("id"))) {
                        JSONObject row = new JSONObject();
                        for (String key : new String[]{"id", "name", "mobile", "account", "bank", "status", "last_success_date",
                                "last_success_name", "last_success_imps", "ifsc", "imps"}) {
                            row.put(key, beneficiary.optString(key));
                        }
                        beneficiaries.put(row);
                    }
                }
                JSONObject reply = Backend.success(beneficiaries.length() + " beneficiaries.");
                Backend.multi(reply).put("data", new JSONObject().put("remitter", remitter).put("beneficiary", beneficiaries));
                return reply;
            }
        });

        backend.on("remitterregistration", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                String mobile = request.get("remitterMobile");
                if (!mobile.matches("\\d{10}")) {
                    throw new Backend.Fail("Remitter mobile number should be of 10 digits.");
                }
                JSONObject remitter = backend.find("remitters", "mobile", mobile);
                if (remitter != null && remitter.optBoolean("verified")) {
                    throw new Backend.Fail("Remitter already registered.");
                }
                if (remitter == null) {
                    remitter = new JSONObject().put("id", newId(backend, "remitters")).put("mobile", mobile).put("verified", false);
                    backend.array("remitters").put(remitter);
                }
                remitter.put("name", request.get("remitterName")).put("surname", request.get("remitterSurname"))
                        .put("pincode", request.get("pincode"));
                backend.sendOtp("remitter", mobile);
                JSONObject reply = Backend.success("OTP sent to " + mobile + ".");
                Backend.multi(reply).put("data", new JSONObject().put("remitter", remitter));
                return reply;
            }
        });

        backend.on("remitter_verify", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject remitter = backend.find("remitters", "id", request.get("remitterId"));
                if (remitter == null || !remitter.optString("mobile").equals(request.get("remitterMobile"))) {
                    throw new Backend.Fail("Remitter not found.");
                }
                if (!backend.checkOtp("remitter", remitter.optString("mobile"), request.get("otp"))) {
                    throw new Backend.Fail("Invalid OTP.");
                }
                remitter.put("verified", true);
                return Backend.success("Remitter registered successfully.");
            }
        });

        backend.on("get_otp2", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                backend.sendOtp("outlet", user.optString("mobileNumber"));
                return Backend.success("OTP sent to your registered mobile number.");
            }
        });

        backend.on("verifyOutletId", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                if (!backend.checkOtp("outlet", user.optString("mobileNumber"), request.get("otp"))) {
                    throw new Backend.Fail("Invalid OTP.");
                }
                long outletId = 0;
                for (JSONObject other : backend.list("users")) {
                    outletId = Math.max(outletId, other.optLong("outletId"));
                }
                user.put("outletId", String.valueOf(outletId + 1));
                JSONObject reply = Backend.success("Outlet verified successfully.");
                Backend.multi(reply).put("outletId", user.optString("outletId"));
                return reply;
            }
        });

        backend.on("add_bene", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject remitter = backend.find("remitters", "id", request.get("remitterId"));
                if (remitter == null || !remitter.optBoolean("verified")) {
                    throw new Backend.Fail("Remitter not found.");
                }
                String ifsc = request.get("ifsc").toUpperCase(Locale.US);
                if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                    throw new Backend.Fail("Invalid IFSC.");
                }
                JSONObject beneficiary = new JSONObject()
                        .put("id", newId(backend, "beneficiaries"))
                        .put("remitterId", remitter.optString("id"))
                        .put("name", request.get("beneficiaryName"))
                        .put("mobile", request.get("mobileNumber"))
                        .put("account", request.get("accountNumber"))
                        .put("ifsc", ifsc)
                        .put("bank", ifsc.substring(0, 4))
                        .put("status", "0")
                        .put("imps", "1")
                        .put("last_success_date", "")
                        .put("last_success_name", "")
                        .put("last_success_imps", "");
                backend.array("beneficiaries").put(beneficiary);
                backend.sendOtp("beneficiary", beneficiary.optString("id"));
                return Backend.success("Beneficiary added. OTP sent to the remitter's mobile.");
            }
        });

        backend.on("VERIFY_ACCOUNT_OTP_URL", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject beneficiary = beneficiary(backend, request);
                if (!backend.checkOtp("beneficiary", beneficiary.optString("id"), request.get("otp"))) {
                    throw new Backend.Fail("Invalid OTP.");
                }
                beneficiary.put("status", "1");
                return Backend.success("Beneficiary verified successfully.");
            }
        });

        // the app's resend of the beneficiary OTP
        backend.on("ADD_ACCOUNT_URL", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject beneficiary = beneficiary(backend, request);
                if ("1".equals(beneficiary.optString("status"))) {
                    throw new Backend.Fail("Beneficiary already verified.");
                }
                backend.sendOtp("beneficiary", beneficiary.optString("id"));
                return Backend.success("OTP sent again to the remitter's mobile.");
            }
        });

        backend.on("VERIFY_ACCOUNT_URL", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                remitter(backend, request);
                double charge = backend.data.optDouble("accountValidationCharge", 0);
                if (user.optDouble("utilityBalance") < charge) {
                    throw new Backend.Fail("Insufficient balance.");
                }
                JSONObject account = null;
                for (JSONObject known : backend.list("bankAccounts")) {
                    if (known.optString("accountNumber").equals(request.get("accountNumber"))
                            && known.optString("ifsc").equalsIgnoreCase(request.get("ifscCode"))) {
                        account = known;
                    }
                }
                if (account == null) {
                    throw new Backend.Fail("Account not found at the bank.");
                }
                if (charge > 0) {
                    record(backend, user, request, null, charge, "Account validation " + request.get("accountNumber"));
                }
                return Backend.balances(Backend.success("Account validated: " + account.optString("holderName") + "."), user);
            }
        });

        backend.on("TRANSFER_URL", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject remitter = remitter(backend, request);
                JSONObject beneficiary = backend.find("beneficiaries", "id", request.get("beneficiaryId"));
                if (beneficiary == null || !beneficiary.optString("remitterId").equals(remitter.optString("id"))) {
                    throw new Backend.Fail("Beneficiary not found.");
                }
                if (!"1".equals(beneficiary.optString("status"))) {
                    throw new Backend.Fail("Beneficiary is not verified.");
                }
                double amount;
                try {
                    amount = Double.parseDouble(request.get("amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    throw new Backend.Fail("Please enter a valid amount.");
                }
                if (user.optDouble("utilityBalance") < amount) {
                    throw new Backend.Fail("Insufficient balance.");
                }
                String refId = record(backend, user, request, beneficiary, amount,
                        "Money transfer to " + beneficiary.optString("name") + " " + beneficiary.optString("account"));
                beneficiary.put("last_success_date", String.valueOf(Backend.now()))
                        .put("last_success_name", beneficiary.optString("name"))
                        .put("last_success_imps", "1");
                JSONObject reply = Backend.success("Rs. " + Backend.money(amount) + " transferred to " + beneficiary.optString("name")
                        + ". Ref " + refId + ".");
                return Backend.balances(reply, user);
            }
        });

        backend.on("DELETE_ACCOUNT_OTP_URL", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                backend.sendOtp("delete", beneficiary(backend, request).optString("id"));
                return Backend.success("OTP sent to the remitter's mobile.");
            }
        });

        backend.on("DELETE_ACCOUNT_URL", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                request.user();
                JSONObject beneficiary = beneficiary(backend, request);
                if (!backend.checkOtp("delete", beneficiary.optString("id"), request.get("otp"))) {
                    throw new Backend.Fail("Invalid OTP.");
                }
                JSONArray beneficiaries = backend.array("beneficiaries");
                for (int i = 0; i < beneficiaries.length(); i++) {
                    if (beneficiaries.optJSONObject(i) == beneficiary) {
                        beneficiaries.remove(i);
                        break;
                    }
                }
                return Backend.success("Beneficiary deleted successfully.");
            }
        });
    }

    /** One more than the largest id of a list (beneficiaries are deleted, so not the count). */
    static String newId(Backend backend, String name) {
        long id = 0;
        for (JSONObject item : backend.list(name)) {
            id = Math.max(id, item.optLong("id"));
        }
        return String.valueOf(id + 1);
    }

    /** The beneficiary that beneficiaryId names, of the remitter that remitterId names. */
    static JSONObject beneficiary(Backend backend, Backend.Request request) throws Backend.Fail {
        JSONObject beneficiary = backend.find("beneficiaries", "id", request.get("beneficiaryId"));
        if (beneficiary == null || !beneficiary.optString("remitterId").equals(request.get("remitterId"))) {
            throw new Backend.Fail("Beneficiary not found.");
        }
        return beneficiary;
    }

    /** The registered remitter that remitterMobile names. */
    static JSONObject remitter(Backend backend, Backend.Request request) throws Backend.Fail {
        JSONObject remitter = backend.find("remitters", "mobile", request.get("remitterMobile"));
        if (remitter == null || !remitter.optBoolean("verified")) {
            throw new Backend.Fail("Remitter not registered.");
        }
        return remitter;
    }

    /** Takes amount from the utility wallet, records it in "moneyTransfers" and "ledger"; returns its id. */
    static String record(Backend backend, JSONObject user, Backend.Request request, JSONObject beneficiary, double amount,
                         String remark) throws Exception {
        double balance = Math.round((user.optDouble("utilityBalance") - amount) * 100) / 100.0;
        user.put("utilityBalance", balance);
        String refId = backend.nextId("moneyTransfers");
        long now = Backend.now();
        backend.array("moneyTransfers").put(new JSONObject()
                .put("transferId", refId)
                .put("userId", user.optString("userId"))
                .put("remitterMobile", request.get("remitterMobile"))
                .put("beneficiaryId", beneficiary == null ? "" : beneficiary.optString("id"))
                .put("accountNumber", beneficiary == null ? request.get("accountNumber") : beneficiary.optString("account"))
                .put("ifsc", beneficiary == null ? request.get("ifscCode") : beneficiary.optString("ifsc"))
                .put("type", beneficiary == null ? "Validation" : "IMPS")
                .put("amount", amount)
                .put("status", "Success")
                .put("deviceId", request.get("deviceId"))
                .put("dateTime", now));
        backend.array("ledger").put(new JSONObject()
                .put("userId", user.optString("userId"))
                .put("wallet", "utility")
                .put("type", "Debit")
                .put("amount", amount)
                .put("balanceAfter", balance)
                .put("remark", remark)
                .put("dateTime", now)
                .put("refId", refId));
        return refId;
    }

}
