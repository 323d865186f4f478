// Stand-in for the Alipay SDK's PayTask (billing). There is no Alipay client or service here, so no order is ever
// paid: payV2 answers at once with resultStatus 6001 (not paid, the user left the payment), never 9000.
package com.alipay.sdk.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Context context;

    public PayTask(Context context) {
        this.context = context;
    }

    /** Answers the keys the caller reads: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "not paid: no Alipay client in " + context.getPackageName() + " for order " + orderInfo);
        return answer;
    }
}
