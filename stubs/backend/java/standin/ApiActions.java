/* Part of the backend stand-in (see Backend.java and stubs/README.md). */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiActions {

    static void register(final Backend backend) {
        backend.on("member_operator_list", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONArray data = new JSONArray();
                for (JSONObject operator : backend.list("operators")) {
                    data.put(new JSONObject()
                            .put("operatorName", operator.optString("operatorName"))
                            .put("rechargeOperatorCode", operator.optString("rechargeOperatorCode"))
                            .put("serviceName", operator.optString("serviceName")));
                }
                if (data.length() == 0) {
                    throw new Backend.Fail("No operators found.");
                }
                JSONObject reply = Backend.success("Operator list.");
                Backend.multi(reply)
                        .put("currentBalance", Backend.money(user.optDouble("currentBalance")))
                        .put("utilityBalance", Backend.money(user.optDouble("utilityBalance")))
                        .put("data", data);
                return reply;
            }
        });
    }
}
