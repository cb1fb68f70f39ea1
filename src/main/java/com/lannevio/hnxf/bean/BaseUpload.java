/*
 * Parses an upload reply: the top-level object goes to setBean for msg and statusCode, and a
 * "data" member is read as text and parsed again as an UploadBean.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件上传返回: statusCode, msg and the uploaded file under "data".
 */
public class BaseUpload extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String msg;

    private String statusCode;

    private UploadBean data;

    public BaseUpload() {

    }

    public BaseUpload(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
            // Without a "data" key data stays null, so callers must check getData before reading
            // the file names.
            if (json.has("data")) {
                setData(new UploadBean(json.getString("data")));
            }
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

    public UploadBean getData() {
        return data;
    }

    public void setData(UploadBean data) {
        this.data = data;
    }
}
