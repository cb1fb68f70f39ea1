/*
 * Parses one uploaded file's JSON into fileName and fileRealName via setBean; the setters also let
 * a caller fill one without any JSON.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的附件: the server's stored name and the original name of one uploaded file.
 */
public class UploadBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String fileName;

    private String fileRealName;

    public UploadBean() {

    }

    /**
     * Text that is not a JSON object is only logged, so both names stay null.
     */
    public UploadBean(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileRealName() {
        return fileRealName;
    }

    public void setFileRealName(String fileRealName) {
        this.fileRealName = fileRealName;
    }
}
