/*
 * Parses a server reply string by handing the JSON object to BaseBean.setBean; the fields have no
 * setters, so msg and statusCode get values only that way.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回信息: the {"statusCode","msg"} reply of the server.
 */
public class BaseReturnMsg extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String msg;

    private String statusCode;

    public BaseReturnMsg() {

    }

    public BaseReturnMsg(String result) {
        // Text that is not a JSON object is only logged, leaving msg and statusCode null.
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
