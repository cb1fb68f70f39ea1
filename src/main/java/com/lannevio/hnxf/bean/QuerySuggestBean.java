/*
 * Turns a JSON reply string into a query-suggestion bean. The outer constructor parses the object,
 * hands it to the inherited setBean together with this bean, and then, when a data key exists,
 * passes that value as a string to QuerySuggestEntity. QuerySuggestEntity parses it again and
 * builds its three lists by hand, one element object at a time, before calling setBean for its
 * remaining fields. Parse failures are printed and swallowed, so callers always get an instance
 * and must check fields for null rather than catch exceptions.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询回复内容的bean
 *
 */
public class QuerySuggestBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String msg; //提示信息
    private String statusCode;//返回码
    private QuerySuggestEntity data; //数据

    public QuerySuggestBean() {
        super();
    }

    /**
     * A JSONException from the whole string or from reading data is only printed, so any field not
     * assigned before the failure stays null.
     */
    public QuerySuggestBean(String json) {
        super();
        try {
            JSONObject jsonObject = new JSONObject(json);
            setBean(jsonObject, this);
            // Without a data key, data stays null, so callers must check getData() before use.
            if (jsonObject.has("data")) {
                setData(new QuerySuggestEntity(jsonObject.getString("data")));
            }
        } catch (JSONException e) {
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

    public QuerySuggestEntity getData() {
        return data;
    }

    public void setData(QuerySuggestEntity data) {
        this.data = data;
    }

    /**
     * 列表字段在构造函数中手动解析
     * 其余字段通过setBean()方法从json串中设置
     */
    public static class QuerySuggestEntity extends BaseBean {
        private static final long serialVersionUID = 1L;
        /**
         * Filled by the JSON constructor from the blfsdata array: empty when the key is absent,
         * null after a parse error, and null on an instance made with the no-argument constructor.
         */
        private List<BlfsData> blfsdata; //办理方式

        public List<BlfsData> getBlfsdata() {
            return blfsdata;
        }

        public void setBlfsdata(List<BlfsData> blfsdata) {
            this.blfsdata = blfsdata;
        }

        public List<FuJians> getFuJians() {
            return fuJians;
        }

        public void setFuJians(List<FuJians> fuJians) {
            this.fuJians = fuJians;
        }

        private List<FuJians> fuJians;
        private String FJ; //附件信息
        private String RED_JIANYI;//建议
        private String GZNR;//工作内容
        private String FJLY;//附件来源
        private String RID_FJ;//附件编号
        private String TSNR;
        private String checkFlag;//审核状态

        public String getRED_JIANYI() {
            return RED_JIANYI;
        }

        public void setRED_JIANYI(String rED_JIANYI) {
            RED_JIANYI = rED_JIANYI;
        }

        public String getTSNR() {
            return TSNR;
        }

        public void setTSNR(String tSNR) {
            TSNR = tSNR;
        }

        public String getRID_FJ() {
            return RID_FJ;
        }

        public void setRID_FJ(String rID_FJ) {
            RID_FJ = rID_FJ;
        }

        public String getCheckFlag() {
            return checkFlag;
        }

        public void setCheckFlag(String checkFlag) {
            this.checkFlag = checkFlag;
        }

        public String getFJ() {
            return FJ;
        }

        public void setFJ(String fJ) {
            FJ = fJ;
        }

        public String getFJLY() {
            return FJLY;
        }

        public void setFJLY(String fJLY) {
            FJLY = fJLY;
        }

        public String getXM() {
            return XM;
        }

        public void setXM(String xM) {
            XM = xM;
        }

        private String XM;//姓名

        public QuerySuggestEntity() {
        }

        public QuerySuggestEntity(String json) {
            try {
                // The three lists are created before parsing, so a reply lacking any of these keys
                // still yields an empty list instead of null.
                blfsdata = new ArrayList<BlfsData>();
                fuJians = new ArrayList<FuJians>();
                gzdata =new ArrayList<HfGznrBean>();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("blfsdata")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("blfsdata");
                    // Each element must be a JSON object, otherwise getJSONObject throws and all
                    // three lists are abandoned in the catch below. Each item is turned back into
                    // text with toString and parsed again by the element bean's own constructor.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        blfsdata.add(new BlfsData(obj.toString()));
                    }
                }

                if (jsonObject.has("fuJians")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("fuJians");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        fuJians.add(new FuJians(obj.toString()));
                    }
                }

                // gzdata is filled the same way as blfsdata and fuJians, one HfGznrBean per array
                // element.
                if (jsonObject.has("gzdata")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("gzdata");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        gzdata.add(new HfGznrBean(obj.toString()));
                    }
                }
                // setBean runs last, after the lists, so it is skipped entirely when any list
                // element fails to parse.
                setBean(jsonObject, this);
            } catch (JSONException e) {
                // All three lists are nulled, including those already filled, so a partial parse
                // is not exposed: callers see null, not a truncated list.
                blfsdata = null;
                fuJians = null;
                gzdata = null;
                e.printStackTrace();
            }
        }
        private List<HfGznrBean> gzdata; //回复工作内容

        public String getGZNR() {
            return GZNR;
        }

        public void setGZNR(String gZNR) {
            GZNR = gZNR;
        }

        public List<HfGznrBean> getGzdata() {
            return gzdata;
        }

        public void setGzdata(List<HfGznrBean> gzdata) {
            this.gzdata = gzdata;
        }
        private String XFMDDM;

        public String getXFMDDM() {
            return XFMDDM;
        }

        public void setXFMDDM(String xFMDDM) {
            XFMDDM = xFMDDM;
        }


    }
}
