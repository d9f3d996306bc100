// Plain stand-in for the Alipay payment SDK (an outside payment service, not rebuilt here): billing answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** payV2 answers as a payment the user cancelled: resultStatus "6001", memo "用户中途取消", result "". */
public class PayTask {
    /**
     * The resultStatus payV2 answers. Test-only hook: tests alone may set it (e.g. to "9000" for a paid answer);
     * no main code sets it.
     */
    public static String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("memo", "6001".equals(testResultStatus) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
