package com.dalverix.dalverix_15.driverapp.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * Blocking HTTP call; run it off the main thread.
 */
public class ServiceHandler {

    public static final int POST = 2;

    /**
     * Sends params as a UTF-8 form body by POST, the only method the app uses, and gives the
     * response body, or null when the call fails or the method is not POST.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        if (method != POST) {
            return null;
        }
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            if (params != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
