/* Part of the backend stand-in (see Backend.java and stubs/README.md): recharge history, complaints, operators margin. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReportActions {

    static void register(final Backend backend) {
        backend.on("action_recharge_report", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                return report(backend, user, Backend.page(recharges(backend, user, false, null), request), false);
            }
        });
        backend.on("action_utility_recharge_report", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                return report(backend, user, Backend.page(recharges(backend, user, true, null), request), true);
            }
        });
        backend.on("action_search_recharge_report", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                return report(backend, user, recharges(backend, user, false, request.get("mobileNumber")), false);
            }
        });
        backend.on("login_resp_final", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                JSONObject recharge = backend.find("recharges", "rechargeId", request.get("rechargeId"));
                if (recharge == null || !recharge.optString("userId").equals(user.optString("userId"))) {
                    throw new Backend.Fail("Recharge not found.");
                }
                if (backend.find("complaints", "rechargeId", recharge.optString("rechargeId")) != null) {
                    throw new Backend.Fail("A complaint is already registered for this recharge.");
                }
                backend.array("complaints").put(new JSONObject()
                        .put("complainId", backend.nextId("complaints"))
                        .put("userId", user.optString("userId"))
                        .put("rechargeId", recharge.optString("rechargeId"))
                        .put("complain", request.get("complain"))
                        .put("status", "Pending")
                        .put("adminRemark", "")
                        .put("solveBy", "")
                        .put("addDate", Backend.now())
                        .put("solveDate", 0));
                return Backend.balances(Backend.success("Your complaint has been registered."), user);
            }
        });
        backend.on("complaint_retailer", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                List<JSONObject> complaints = new ArrayList<>();
                for (JSONObject complaint : backend.list("complaints")) {
                    if (complaint.optString("userId").equals(user.optString("userId"))) {
                        complaints.add(0, complaint);
                    }
                }
                Collections.sort(complaints, newestFirst("addDate"));
                JSONArray data = new JSONArray();
                for (JSONObject complaint : Backend.page(complaints, request)) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"complainId", "rechargeId", "solveBy", "complain", "status", "adminRemark", "addDate", "solveDate"}) {
                        row.put(key, complaint.optString(key));
                    }
                    data.put(row);
                }
                if (data.length() == 0) {
                    throw new Backend.Fail("No complaint found.");
                }
                JSONObject reply = Backend.balances(Backend.success("Success"), user);
                Backend.multi(reply).put("data", data);
                return reply;
            }
        });
        backend.on("commission_details", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject user = request.user();
                long from = Backend.day(request.get("fromDate"));
                long to = Backend.day(request.get("toDate")) + 86400L;
                // operator name -> {recharge total, commission total}, successful recharges only
                Map<String, double[]> totals = new LinkedHashMap<>();
                for (JSONObject recharge : backend.list("recharges")) {
                    long at = recharge.optLong("dateTime");
                    if (recharge.optString("userId").equals(user.optString("userId")) && at >= from && at < to
                            && "Success".equals(recharge.optString("status"))) {
                        double[] total = totals.get(recharge.optString("operatorName"));
                        if (total == null) {
                            total = new double[2];
                            totals.put(recharge.optString("operatorName"), total);
                        }
                        total[0] += recharge.optDouble("amount", 0);
                        total[1] += recharge.optDouble("commission", 0);
                    }
                }
                if (totals.isEmpty()) {
                    throw new Backend.Fail("No record found.");
                }
                JSONArray data = new JSONArray();
                for (Map.Entry<String, double[]> total : totals.entrySet()) {
                    data.put(new JSONObject()
                            .put("operatorName", total.getKey())
                            .put("rechargeAmount", Backend.money(total.getValue()[0]))
                            .put("commissionAmount", Backend.money(total.getValue()[1])));
                }
                JSONObject reply = Backend.balances(Backend.success("Success"), user);
                Backend.multi(reply).put("data", data);
                return reply;
            }
        });
    }

    /** The user's recharges (utility payments when utility), newest first; of one number when given. */
    static List<JSONObject> recharges(Backend backend, JSONObject user, boolean utility, String number) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject recharge : backend.list("recharges")) {
            if (recharge.optString("userId").equals(user.optString("userId")) && recharge.optBoolean("utility") == utility
                    && (number == null || number.equals(recharge.optString("mobileNumber")))) {
                found.add(0, recharge);
            }
        }
        Collections.sort(found, newestFirst("dateTime"));
        return found;
    }

    static Comparator<JSONObject> newestFirst(final String key) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        };
    }

    /** History rows as the history screen reads them; utility rows name their service and have no complainRecord. */
    static JSONObject report(Backend backend, JSONObject user, List<JSONObject> recharges, boolean utility) throws Exception {
        if (recharges.isEmpty()) {
            throw new Backend.Fail("No record found.");
        }
        JSONArray data = new JSONArray();
        for (JSONObject recharge : recharges) {
            String rechargeId = recharge.optString("rechargeId");
            JSONObject row = new JSONObject()
                    .put("rechargeId", rechargeId)
                    .put("userRcId", recharge.optString("userRcId", rechargeId))
                    .put("addDate", String.valueOf(recharge.optLong("dateTime")))
                    .put("mobileNumber", recharge.optString("mobileNumber"))
                    .put("rechargeAmount", Backend.money(recharge.optDouble("amount", 0)))
                    .put("operatorNumber", recharge.optString("operatorNumber", ""))
                    .put("status", recharge.optString("status"))
                    .put("operatorId", recharge.optString("operatorId"));
            if (utility) {
                row.put("serviceName", recharge.optString("serviceName"));
            } else {
                row.put("operatorName", recharge.optString("operatorName"));
                row.put("complainRecord", backend.find("complaints", "rechargeId", rechargeId) == null ? "0" : "1");
            }
            data.put(row);
        }
        JSONObject reply = Backend.balances(Backend.success("Success"), user);
        Backend.multi(reply).put("data", data);
        return reply;
    }

}
