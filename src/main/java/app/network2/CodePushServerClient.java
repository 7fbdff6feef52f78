/*
 * Sends download reports for update packages to an update server as JSON posts. The constructor
 * copies connection settings out of a config map. reportStatusDownload builds the request body
 * from those settings and the package label. post hands the body to a JsonPostClient and turns the
 * raw result into a plain success or failure for the caller.
 */
package app.network2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodePushServerClient {
    public String serverUrl;
    public String appVersion;
    public String clientUniqueId;
    public String deploymentKey;
    public boolean ignoreAppVersion;
    public JsonPostClient httpClient;


    /**
     * Each string setting is copied only when its value is a String; any other type leaves that
     * field null. When the ignoreAppVersion key exists, its value must be a Boolean, or the
     * unboxing cast throws.
     */
    public CodePushServerClient(JsonPostClient httpClient, Map<String, Object> config) {
        this.httpClient = httpClient;
        if(config.get("serverUrl") instanceof String){
            serverUrl = (String) config.get("serverUrl");
            // Makes sure the base ends in a slash so endpoint paths can be appended directly. For
            // example, a serverUrl of 'base' becomes 'base/', and the report URL becomes
            // 'base/reportStatus/download'.
            if(!serverUrl.endsWith("/")){
                serverUrl += "/";
            }
        }
        if(config.get("appVersion") instanceof String){
            appVersion = (String) config.get("appVersion");
        }
        if(config.get("clientUniqueId") instanceof String ){
            clientUniqueId = (String) config.get("clientUniqueId");
        }
        if(config.get("deploymentKey") instanceof String){
            deploymentKey = (String) config.get("deploymentKey");
        }
        if(config.containsKey("ignoreAppVersion")){
            ignoreAppVersion = (boolean) config.get("ignoreAppVersion");
        }
    }

    //向服务器上报下载状态
    public void reportStatusDownload(Map<String,Object> upToDatePackage,final PromiseCallback callback){
        final String url = serverUrl + "reportStatus/download";

        JSONObject body = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset id or deployment key is left
            // out of the body.
            body.put("clientUniqueId",clientUniqueId);
            body.put("deploymentKey", deploymentKey);
            if(upToDatePackage!=null && upToDatePackage.containsKey("label")){
                body.put("label",upToDatePackage.get("label"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(url, body, callback);
    }



    /**
     * The transport's isOk flag is never read. A non-null reason means failure. Otherwise any
     * statusCode other than 200 fails with the text 'statusCode:body', e.g. '500:oops'. Only a 200
     * succeeds, and success never carries data.
     */
    public final void post(String url, JSONObject json, final PromiseCallback callback){
        httpClient.postJson(url, json, new PromiseCallback() {
            @Override
            public void onResult(boolean isOk, String reason, Map<String, Object> data){
                if(callback != null){
                    if(reason != null){
                        callback.onResult(false,reason,null);
                    }else if((Integer)data.get("statusCode") != 200){
                        callback.onResult(false, data.get("statusCode") + ":" + data.get("body"),null);
                    }else{
                        callback.onResult(true,null,null);
                    }
                }
            }
        });
    }
}
