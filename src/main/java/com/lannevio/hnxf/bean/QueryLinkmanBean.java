/*
 * Parses the co-signer reply: msg and statusCode go through setBean, then each object of the
 * "data" array becomes a QueryLinkmanEntity with xm, sfzh, areaValues and di, in array order.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉的联名人: the co-signers of one complaint, as the server keeps them.
 */
public class QueryLinkmanBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String msg;

    private String statusCode;

    private List<QueryLinkmanEntity> data;

    public QueryLinkmanBean() {

    }

    public QueryLinkmanBean(String result) {
        try {
            JSONObject json = new JSONObject(result);
            setBean(json, this);
            // Created before the array is read, so a reply without a "data" key still gives an
            // empty list, and only text that is not a JSON object leaves data null. If an element
            // fails, data keeps those before it: with three entries where index 1 is not an
            // object, data holds one entry.
            data = new ArrayList<QueryLinkmanEntity>();
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                data.add(new QueryLinkmanEntity(array.getJSONObject(i).toString()));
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

    public List<QueryLinkmanEntity> getData() {
        return data;
    }

    public void setData(List<QueryLinkmanEntity> data) {
        this.data = data;
    }

    public static class QueryLinkmanEntity extends BaseBean {
        private static final long serialVersionUID = 1L;

        private String xm;
        private String sfzh;
        private String areaValues;
        private String di;

        public QueryLinkmanEntity() {

        }

        /**
         * Text that is not a JSON object is only logged and leaves all four fields null.
         */
        public QueryLinkmanEntity(String result) {
            try {
                JSONObject json = new JSONObject(result);
                setBean(json, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getXm() {
            return xm;
        }

        public String getSfzh() {
            return sfzh;
        }

        public String getAreaValues() {
            return areaValues;
        }

        public String getDi() {
            return di;
        }
    }
}
