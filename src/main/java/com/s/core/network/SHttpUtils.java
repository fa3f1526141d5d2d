/*
 * Builds and fires asynchronous HTTP requests for the business API, all through one shared
 * AsyncHttpClient. requestApi composes the endpoint from the configured API base, the app project
 * and the platform plugin's name, then hands off to send. send can add app, device and platform
 * fields, signs the map with a timestamp token, and replaces the parameters with an encrypted form
 * when a server public key is configured. An encrypted request gets its listener wrapped so the
 * response is decrypted before the caller sees it.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;

import java.util.Map;

public final class SHttpUtils {

    /**
     * Created once in the static block and given to every SRequest built here, so all these
     * requests share it and the timeout SRequest.execute sets on it.
     */
    private static AsyncHttpClient client = null;// 请求对象，只支持异步

    static {
        client = new AsyncHttpClient();
    }

    /**
     * 发起请求（无请求参数）
     *
     * @param context  上下文
     * @param url      请求地址
     */
    public static SRequest request(Context context, int method, String url, SRequestListenner listener, boolean isAddBaseParams) {
        // Goes straight to send, so url must already be a full address; the API base, project and
        // platform suffix are not added here.
        return send(context, method, url, null, listener, isAddBaseParams);
    }

    /**
     * 请求业务接口
     *
     * @param context  上下文
     * @param url      接口名
     * @param params   请求参数
     */
    public static SRequest requestApi(Context context, int method, String url, Map<String, String> params, SRequestListenner listener, boolean isAddBaseParams) {
        // 接口地址 = SDataCenter.getInstance().getApiURL() + getAppInfo().appProject + "/" + url + "/" + platFormName
        SBasePluginPlatform platformItf = (SBasePluginPlatform) SPluginManager.getInstance().getPlugin(SBasePluginPlatform.class);
        // The URL needs the platform name, so without a registered platform plugin the call throws
        // instead of sending anything.
        if (platformItf == null) {
            throw new RuntimeException("获取平台实例为空");
        }
        String platform = platformItf.getPlatformName();
        // Example: base B, project "p", url "login", platform "x" gives B + "p/login/x"; no
        // separator is inserted after B, so the configured base has to end with one.
        StringBuilder builder = new StringBuilder();
        builder.append(SDataCenter.getInstance().getApiURL())
                .append(SDataCenter.getInstance().getAppInfo().appProject)
                .append("/")
                .append(url)
                .append("/")
                .append(platform);
        return send(context, method, builder.toString(), params, listener, isAddBaseParams);
    }

    /**
     * 请求业务接口，并追加基础参数
     *
     * @param context  上下文
     * @param method   请求方式: GET or POST
     * @param url      接口名
     * @param params   请求参数
     */
    public static SRequest request(Context context, int method, String url, Map<String, String> params, SRequestListenner listener) {
        // Always adds the base parameters and goes through requestApi, so url here is an endpoint
        // name, not a full address.
        return requestApi(context, method, url, params, listener, true);
    }

    // 发起请求
    public static SRequest send(Context context, int method, String url, Map<String, String> params, SRequestListenner listener, boolean isAddBaseParams) {
        // Every field added below goes into this one map, which later becomes the signed and
        // possibly encrypted parameters of the request.
        SMap m = new SMap<>(params);

        // When false, only stime, stoken and channel are added to the caller's parameters.
        if (isAddBaseParams) {
            // 追加应用信息参数
            SPackageInfoHelper packageInfoHelper = new SPackageInfoHelper(context);
            m.put("vcode", String.valueOf(packageInfoHelper.getVersionCode()));
            m.put("vname", packageInfoHelper.getVersionName());
            m.put("app_identifier", packageInfoHelper.getPackageName());
            m.put("app_name", packageInfoHelper.getAppName());
            m.put("chid", packageInfoHelper.attainChannelFromMETAINF());

            // 追加应用版本信息参数
            SBasePluginPlatform platformItf = (SBasePluginPlatform) SPluginManager.getInstance().getPlugin(SBasePluginPlatform.class);
            if (platformItf == null) {
                throw new RuntimeException("获取平台实例为空");
            }
            m.put("vcc", platformItf.getVcc());
            m.put("vhc", SConsts.getVhc());
            m.put("os_platform", SConsts.getOsPlatform());

            // 追加设备信息参数
            SDevicesHelper devicesHelper = new SDevicesHelper(context);
            m.put("udid", devicesHelper.getGuid());
            String oaid = "";
            // OAID is only fetched for non-overseas builds on Android P or later; otherwise oaid
            // stays empty and the check below sends the device GUID under the "imei" key instead.
            if (!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                oaid = devicesHelper.getOAID();
            }
            if(oaid.equals("") || oaid.equals("00000000-0000-0000-0000-000000000000") )
                oaid = devicesHelper.getGuid();
            m.put("imei", oaid);
            // AAID 和 VAID 不能为空值
            if(!TextUtils.isEmpty(devicesHelper.getAAID()))
                m.put("aaid", devicesHelper.getAAID());
            if(!TextUtils.isEmpty(devicesHelper.getVAID()))
                m.put("vaid", devicesHelper.getVAID());
            m.put("device", Build.MODEL);
            m.put("os_platform", SConsts.getOsPlatform());
            m.put("os_vname", Build.VERSION.RELEASE);
            m.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT));
            m.put("resolution", devicesHelper.getScreenResolution("*"));
            m.put("net_env", devicesHelper.getNetworkType());
            m.put("os_brand", Build.BRAND);

            //调试标识
            m.put("debug", SDataCenter.getInstance().isDebug()?"1":"0");
            //语言
            m.put("lang", SDataCenter.getInstance().getLanguageString());

            // 追加平台参数
            m.putAll(platformItf.getPlatformParams());
        }

        // 时间戳
        String stime = String.valueOf(System.currentTimeMillis());

        // 规则stoken=md5(secSign+md5(appProject+stime))
        m.put("stime", stime);
        // stime is already in the map that getSignParams reads from, while channel is put only
        // after stoken is computed and so takes no part in the signature.
        SMap signMap = new SMap<>(m.getSignParams());
        String secSign = signMap.toQueryString();
        // Both hashes use the same stime that is sent with the request, so the token is tied to
        // this call's timestamp.
        m.put("stoken", SUtils.getMD5(secSign + SUtils.getMD5(SDataCenter.getInstance().getAppInfo().appProject + stime)));

        // 追加闪渠参数
        String sonChannel = SDataCenter.getInstance().getSonChannel();
        m.put("channel", sonChannel);


        // These carry the outcome of the block below: a key is kept only when encryptParams
        // returned a result, and only then is the listener wrapped for decryption.
        String privateKey = null;
        boolean encryptionEnabled = false; // 加密是否成功的标记

        // 执行加密流程
        try {
            String serverPublicKey = SDataCenter.getInstance().getSDKParams(context).getString("serverPublicKey");
            // With no serverPublicKey configured, the parameters are sent as built, with the
            // signature in plain form.
            if (TextUtils.isEmpty(serverPublicKey)) {
                SLog.d("serverPublicKey为空，跳过参数加密");
            } else {
                // 调用工具类的通用加密方法
                Map<String, Object> encryptionResult = YGCryptoUtils.encryptParams(m.getParams(), serverPublicKey);
                if (encryptionResult != null) {
                    // 使用加密后的数据更新 SMap
                    Map<String, String> encryptedParams = (Map<String, String>) encryptionResult.get("request_params");

                    privateKey = (String) encryptionResult.get("private_key");
                    // The plain fields are dropped; what gets sent is only the request_params map
                    // from the encryption result.
                    m.clear(); // 清空原有参数
                    m.putAll(encryptedParams); // 添加新的加密参数
                    encryptionEnabled = true;
                    SLog.d("请求参数已加密");
                }
            }
        } catch (Exception e) {
            SLog.e("参数加密异常: " + e.getMessage());
            // 即使出现异常，也继续使用原始参数
        }


        // The request takes m's contents after encryption, so an encrypted call carries only the
        // encrypted fields.
        SRequest request = new SRequest(method, url, m.getParams(), listener);

        if (!TextUtils.isEmpty(privateKey)) {
            request.setPrivateKey(privateKey);
        }

        // With the shared client assigned, execute does not create a new AsyncHttpClient for this
        // request.
        request.client = client;

        // 如果加密流程被启动且成功执行，则包装监听器
        if (encryptionEnabled) {
            SLog.d("请求已加密，包装监听器以支持自动解密。");
            // This runs before execute, and the handler made in execute reads the request's
            // listener field only when the reply arrives, so it calls the wrapping listener.
            wrapWithDecryption(request, listener);
        } else {
            SLog.d("请求未加密，使用原始监听器。");
        }

        // 访问日志
        StringBuilder logBuilder = new StringBuilder();
        // Method 1 is logged as GET and any other value as POST; the query is taken after
        // encryption, so it shows encrypted fields when encryption succeeded.
        logBuilder.append(1 == method ? "GET:" : "POST:")
                .append(url)
                .append("?")
                .append(m.toQueryString());
        SLog.d(logBuilder.toString());

        // Returns as soon as the call starts; results arrive on the listener, and the returned
        // SRequest can be used to cancel the call.
        request.execute();// 执行请求
        return request;
    }

    /**
     * 一个私有的辅助方法，用于为加密请求包装监听器。
     * 它将解密逻辑与核心请求逻辑分离，提高了代码的清晰度。
     *
     * @param request 正在发起的、已设置私钥的 SRequest 对象。
     * @param listener 调用者最初提供的原始监听器。
     */
    private static void wrapWithDecryption(final SRequest request, final SRequestListenner listener) {
        // 将请求的最终监听器，设置为一个我们新创建的匿名内部类。
        // 这个内部类拦截 onSuccess() 的调用，以便在回调原始监听器之前执行解密。
        request.setListener(new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                // The key is read at response time from the request, since send sets one only on
                // requests whose parameters were encrypted.
                String privateKey = request.getPrivateKey();

                // 只有在存在私钥且响应不为空时，才执行解密操作。
                if (TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(response)) {
                    request.clearPrivateKey(); // 无论成功失败，流程结束后都清理私钥
                    listener.onSuccess(response); // 若无需解密，则直接调用原始监听器的成功回调。
                    return;
                }

                // Any exception while decrypting becomes onError with code -1003, so the caller
                // never gets the still-encrypted body as a success.
                try {
                    SLog.d("收到加密响应, 尝试自动解密...");
                    // 使用存储在请求对象中的私钥来解密响应。
                    String decryptedResponse = YGCryptoUtils.decryptResponse(response, privateKey);
                    request.clearPrivateKey(); // **解密成功**后，清理私钥
                    SLog.d("响应自动解密成功，并回调原监听器");
                    // 将解密后的结果一次性传递给原始监听器。
                    listener.onSuccess(decryptedResponse);
                } catch (Exception e) {
                    request.clearPrivateKey(); // 捕获解密中的任何异常，并调用失败回调。

                    SLog.e("响应解密失败: " + e.getMessage());
                    // 将原始监听器切换到失败状态。
                    listener.onError(-1003, "Decryption failed: " + e.getMessage());
                }
            }

            @Override
            public void onError(final int code, final String msg){
                // An error has no body to decrypt, so the key is cleared and the code and message
                // from SRequest's failure handler are passed on unchanged.
                request.clearPrivateKey();
                SLog.e("网络请求失败, code=" + code + ", msg=" + msg);

                listener.onError(code, msg);
            }
        });
    }
}
