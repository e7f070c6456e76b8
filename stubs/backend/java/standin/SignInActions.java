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
    }
}
