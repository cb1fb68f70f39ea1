/*
 * Builds one record of six string fields from a JSON object, with setBean copying each value whose
 * key matches a field name exactly. A missing key or a JSON null leaves that field null.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FuJians extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are case-sensitive: "recordId" fills recordId, while "recordid" is ignored.
     */
    private String fjLy;
    private String recordId;
    private String fjMc;
    private String ssId;
    private String wjm;
    private String fjLj;

    public FuJians() {

    }

    /**
     * Malformed text is printed and swallowed, so the result is an object with every field null
     * rather than an exception.
     */
    public FuJians(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFjLy() {
        return fjLy;
    }

    public void setFjLy(String fjLy) {
        this.fjLy = fjLy;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getFjMc() {
        return fjMc;
    }

    public void setFjMc(String fjMc) {
        this.fjMc = fjMc;
    }

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getWjm() {
        return wjm;
    }

    public void setWjm(String wjm) {
        this.wjm = wjm;
    }

    public String getFjLj() {
        return fjLj;
    }

    public void setFjLj(String fjLj) {
        this.fjLj = fjLj;
    }

}
