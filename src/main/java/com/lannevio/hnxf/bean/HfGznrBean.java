/*
 * Reads a single string from the JSON key "HFGZNR" through setBean; a missing key, a JSON null or
 * malformed text leaves it null.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class HfGznrBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String HFGZNR;

    public HfGznrBean() {

    }

    public HfGznrBean(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getHFGZNR() {
        return HFGZNR;
    }

    public void setHFGZNR(String hFGZNR) {
        HFGZNR = hFGZNR;
    }

}
