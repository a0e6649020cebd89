// Replaces Alipay face verify's IService (com.alipay.mobile.android.verify.sdk, not served): starts a verification.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface IService {

    void startService(Map<String, String> params, boolean needDialog, ICallback callback);
}
