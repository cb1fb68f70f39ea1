/*
 * Parses the login reply: msg and statusCode come through setBean, and the "content" member is
 * parsed again as a LoginUserEntity holding zjhm, sjhm and mm. Of the user's fields only mm has a
 * setter, so it alone can be changed after parsing.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回: statusCode, msg and the logged-in user under "content". Cached as LoginUser.txt.
 */
public class LoginUserBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String msg;

    private String statusCode;

    private LoginUserEntity content;

    public LoginUserBean() {

    }

    public LoginUserBean(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
            // Without a "content" key the user stays null, while the msg and statusCode parsed
            // just before are kept.
            if (json.has("content")) {
                setContent(new LoginUserEntity(json.getString("content")));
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

    public LoginUserEntity getContent() {
        return content;
    }

    public void setContent(LoginUserEntity content) {
        this.content = content;
    }

    /**
     * One user record; zjhm and sjhm come only from the parsed JSON, while mm may be replaced
     * afterwards through setMm.
     */
    public static class LoginUserEntity extends BaseBean {
        private static final long serialVersionUID = 1L;

        // 证件号码
        private String zjhm;
        // 手机号码
        private String sjhm;
        // 密码: set to the MD5 of the typed password after login (as sent in "mm"), for the login at the next start
        private String mm;

        public LoginUserEntity() {

        }

        /**
         * Text that is not a JSON object is only logged, leaving zjhm, sjhm and mm null.
         */
        public LoginUserEntity(String result) {
            try {
                JSONObject json = new JSONObject(result);
                setBean(json, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getZjhm() {
            return zjhm;
        }

        public String getSjhm() {
            return sjhm;
        }

        public String getMm() {
            return mm;
        }

        public void setMm(String mm) {
            this.mm = mm;
        }
    }
}
