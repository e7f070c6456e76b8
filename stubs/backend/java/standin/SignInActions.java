/* Part of the backend stand-in (see Backend.java and stubs/README.md): sign-in and accounts. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class SignInActions {

    static void register(final Backend backend) {
        backend.on("login_api", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = backend.userByMobile(request.get("mobileNumber"));
                if (user == null || !user.optString("password").equals(request.get("password"))) {
                    throw new Backend.Fail("Invalid mobile number or password.");
                }
                if (!"Active".equals(user.optString("status", "Active"))) {
                    throw new Backend.Fail("Your account is inactive. Please contact your distributor.");
                }
                user.put("authoKey", backend.token());
                user.put("tokenNumber", backend.token());
                user.put("deviceId", request.get("deviceId"));
                JSONObject reply = Backend.success("Login successful.");
                JSONObject multi = Backend.multi(reply);
                for (String key : new String[]{"userId", "authoKey", "outletId", "tokenNumber", "companyName", "parentId", "userType", "commissionType"}) {
                    multi.put(key, user.optString(key));
                }
                multi.put("currentBalance", Backend.money(user.optDouble("currentBalance")));
                multi.put("utilityBalance", Backend.money(user.optDouble("utilityBalance")));
                multi.put("bank", backend.array("banks"));
                multi.put("account", backend.array("accounts"));
                multi.put("holiday", backend.array("holidays"));
                if ("Retailer".equals(user.optString("userType"))) {
                    JSONArray operators = new JSONArray();
                    for (JSONObject operator : backend.list("operators")) {
                        operators.put(new JSONObject()
                                .put("operatorId", operator.optString("operatorId"))
                                .put("operatorName", operator.optString("operatorName"))
                                .put("instantPayCode", operator.optString("instantPayCode"))
                                .put("serviceName", operator.optString("serviceName"))
                                .put("imgUrl", operator.optString("imgUrl"))
                                .put("planCode", operator.optString("planCode")));
                    }
                    multi.put("operator", operators);
                }
                return reply;
            }
        });
        backend.on("forget_password_api", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = registered(backend, request.get("mobileNumber"));
                user.put("otpAttempt", 0);
                backend.sendOtp("forget_password", user.optString("mobileNumber"));
                return Backend.success("OTP sent to your mobile number.");
            }
        });
        backend.on("new_pass", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = registered(backend, request.get("mobileNumber"));
                if (!backend.checkOtp("forget_password", user.optString("mobileNumber"), request.get("otp"))) {
                    user.put("otpAttempt", user.optInt("otpAttempt") + 1);
                    JSONObject reply = Backend.reply("Fail", "Invalid OTP.");
                    Backend.multi(reply).put("otpAttempt", String.valueOf(user.optInt("otpAttempt")));
                    return reply;
                }
                user.put("password", request.get("password"));
                user.put("otpAttempt", 0);
                return Backend.success("Password changed successfully. Please sign in.");
            }
        });
        backend.on("signup", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                if (backend.userByMobile(request.get("mobileNumber")) != null) {
                    throw new Backend.Fail("This mobile number is already registered.");
                }
                backend.array("users").put(new JSONObject()
                        .put("userId", backend.nextId("users"))
                        .put("mobileNumber", request.get("mobileNumber"))
                        .put("password", request.get("password"))
                        .put("userType", request.get("userType"))
                        .put("commissionType", request.get("commissionType"))
                        .put("companyName", request.get("companyName"))
                        .put("parentId", "1")
                        .put("outletId", "0")
                        .put("status", "Active")
                        .put("currentBalance", 0)
                        .put("utilityBalance", 0));
                return Backend.success("Sign up successful. Please sign in.");
            }
        });
    }

    /** The user with this mobile number; an unknown number is a Fail. */
    static JSONObject registered(Backend backend, String mobile) throws Backend.Fail {
        JSONObject user = backend.userByMobile(mobile);
        if (user == null) {
            throw new Backend.Fail("This mobile number is not registered.");
        }
        return user;
    }
}
