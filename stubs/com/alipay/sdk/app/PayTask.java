// Stand-in for the payment service's app SDK: no payment service is reachable from this machine,
// so a well-formed order ends unpaid (resultStatus "4000") unless a test puts a cashier in place.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Settles an order (its fields by name) and gives the resultStatus; only tests set one. */
    public interface Cashier {
        String pay(Map<String, String> order);
    }

    public static Cashier cashier;

    public PayTask(Activity activity) {
    }

    /** Pays an order string of name=value pairs joined by "&"; gives resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> order = new HashMap<String, String>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        String status;
        if (order.get("out_trade_no") == null || order.get("total_amount") == null) {
            status = "4001";
            result.put("memo", "订单参数错误");
        } else {
            status = cashier == null ? "4000" : cashier.pay(order);
            result.put("memo", "9000".equals(status) ? "支付成功" : "订单支付失败");
        }
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? "out_trade_no=" + order.get("out_trade_no")
                + "&total_amount=" + order.get("total_amount") + "&trade_status=TRADE_SUCCESS" : "");
        return result;
    }
}
