// A small working replacement of the Volley demo's JSON request (com.mani.volleydemo.toolbox
// .MyJsonRequest): a JsonObjectRequest that also sends the signed-in staff's access token, kept in
// AppUtil.tokenid at login, as the "Authorization" header (the header the app's own upload request
// sends); no header while there is no token.
package com.mani.volleydemo.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hittsports.utils.AppUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MyJsonRequest extends JsonObjectRequest {

    public MyJsonRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public MyJsonRequest(String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        String token = AppUtil.tokenid;
        if (token != null && token.length() > 0) {
            headers.put("Authorization", token);
        }
        return headers;
    }
}
