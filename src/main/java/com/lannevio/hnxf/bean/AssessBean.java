/*
 * Parses a JSON response with msg, statusCode and an optional data object into a Serializable
 * bean. The outer constructor copies the two strings through setBean. Only when a "data" key
 * exists does it pass that value as text to AssessEntity, which fills its thirteen string fields
 * the same way. A field stays null when its key is missing or JSON null, and parse failures are
 * printed rather than thrown, so callers have to null-check data and the strings.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String msg;

    private String statusCode;

    /**
     * Because its type is AssessEntity, setBean skips it; only the explicit branch in the parsing
     * constructor or setData set it.
     */
    private AssessEntity data;

    public AssessBean() {

    }

    public AssessBean(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
            if (json.has("data")) {
                // The data value is read as a string and parsed again; if that text is not a JSON
                // object, AssessEntity catches the error and all its fields stay null.
                setData(new AssessEntity(json.getString("data")));
            }
        } catch (JSONException e) {
            // Reached for malformed result text; the bean is still returned, with only the fields
            // set before the failure.
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public AssessEntity getData() {
        return data;
    }

    public void setData(AssessEntity data) {
        this.data = data;
    }

    public static class AssessEntity extends BaseBean {

        private static final long serialVersionUID = 1L;

        /**
         * Every field is a String, so setBean fills each one from the JSON key spelled exactly
         * like the field, numrow included.
         */
        private String recordid;
        private String xfbmmyz;
        private String xfbmpjnr;
        private String xfbmpjsj;
        private String xfbmpjzt;

        private String issend;
        private String sjly;
        private String ssxfjid;
        private String zrdwmyz;
        private String zrdwpjnr;
        private String zrdwpjsj;
        private String zrdwpjzt;
        private String numrow;


        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public void setXfbmmyz(String xfbmmyz) {
            this.xfbmmyz = xfbmmyz;
        }

        public void setXfbmpjnr(String xfbmpjnr) {
            this.xfbmpjnr = xfbmpjnr;
        }

        public void setZrdwmyz(String zrdwmyz) {
            this.zrdwmyz = zrdwmyz;
        }

        public void setZrdwpjnr(String zrdwpjnr) {
            this.zrdwpjnr = zrdwpjnr;
        }

        public void setSsxfjid(String ssxfjid) {
            this.ssxfjid = ssxfjid;
        }

        public void setIssend(String issend) {
            this.issend = issend;
        }

        public void setSjly(String sjly) {
            this.sjly = sjly;
        }

        public void setXfbmpjzt(String xfbmpjzt) {
            this.xfbmpjzt = xfbmpjzt;
        }

        public void setXfbmpjsj(String xfbmpjsj) {
            this.xfbmpjsj = xfbmpjsj;
        }

        public void setZrdwpjzt(String zrdwpjzt) {
            this.zrdwpjzt = zrdwpjzt;
        }

        public void setZrdwpjsj(String zrdwpjsj) {
            this.zrdwpjsj = zrdwpjsj;
        }

        public void setNumrow(String numrow) {
            this.numrow = numrow;
        }

        public String getRecordid() {
            return recordid;
        }

        public String getXfbmmyz() {
            return xfbmmyz;
        }

        public String getXfbmpjnr() {
            return xfbmpjnr;
        }

        public String getZrdwmyz() {
            return zrdwmyz;
        }

        public String getZrdwpjnr() {
            return zrdwpjnr;
        }

        public String getSsxfjid() {
            return ssxfjid;
        }

        public String getIssend() {
            return issend;
        }

        public String getSjly() {
            return sjly;
        }

        public String getXfbmpjzt() {
            return xfbmpjzt;
        }

        public String getXfbmpjsj() {
            return xfbmpjsj;
        }

        public String getZrdwpjzt() {
            return zrdwpjzt;
        }

        public String getZrdwpjsj() {
            return zrdwpjsj;
        }

        public String getNumrow() {
            return numrow;
        }


        /**
         * This is the only constructor, so every AssessEntity is built from JSON text; invalid
         * text leaves all fields null instead of throwing.
         */
        public AssessEntity(String result) {
            try {
                JSONObject json = new JSONObject(result);
                setBean(json, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
