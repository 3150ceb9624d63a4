/*
 * Builds a curl command line that mirrors a request and passes it to Logger.log. Params are first
 * gathered into a JSONObject. GET requests turn those params into a query string. Other methods
 * send a form content type, each header's first value, and only the post_data param as the body.
 */
package com.talvorix.paysdk.plugin;

import com.talvorix.paysdk.net.HttpMethod;
import com.talvorix.paysdk.network.data.HeaderMap;
import com.talvorix.paysdk.network.data.Params;
import com.talvorix.paysdk.net.request.Request2;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTracer {

    public static void logCurl(String url, Request2<String> request, HttpMethod method) {
        StringBuilder curl = new StringBuilder("curl -X ");

        Params<String, Object> params = request.getParams();
        Set<String> keys = params.keySet();
        JSONObject o = new JSONObject();
        for (String key : keys) {
            try {
                o.put(key, params.getValue(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The GET branch appends "&" straight after the URL, so it expects the URL to already
        // contain a query.
        if (method.getName().equals("GET")) {
            curl.append(method.getName());
            curl.append(" ").append("'").append(url).append("&");
            // Strips the JSON quoting to build the query. For example, {"a":"1","b":"2"} becomes
            // a=1&b=2, which holds only for string values.
            curl.append(o.toString().replace("{\"", "").replace("\"}", "")
                    .replace("\":\"", "=").replace("\",\"", "&"));
            curl.append("'");
        } else {
            StringBuilder header = new StringBuilder(" -H \"").append("Content-Type:application/x-www-form-urlencoded").append("\" ");
            HeaderMap headerMap = request.getHeaders();
            // Header names are lowercased, and only value index 0 of each header is shown.
            for (String key : (Set<String>) headerMap.keySet()) {
                header.append(" -H \"").append(key.toLowerCase()).append(":").append((String) headerMap.getValue(key, 0)).append("\" ");
            }
            header.append(" -d  'post_data=").append(params.getValue("post_data")).append("' ");
            curl.append(method.getName()).append(header).append("\"").append(url).append("\"");
        }
        Logger.log(curl.toString());
    }
}
