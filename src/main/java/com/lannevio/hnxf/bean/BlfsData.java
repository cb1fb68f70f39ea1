/*
 * Parses one JSON object into string fields, a list of Files and an FL holder. The constructor
 * builds files from an optional "files" array. It then copies WJM, FJMC and FJLJ by hand from an
 * optional nested "fj" object, and runs setBean last for the plain strings, since setBean cannot
 * fill the List or FL fields. Any JSONException nulls files and fj and skips setBean, so the
 * strings keep their "" defaults.
 */
package com.lannevio.hnxf.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlfsData extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * These default to "" rather than null, and setBean leaves them that way when a key is missing
     * or JSON null, so the getters give non-null text unless a setter stores null.
     */
    private String XJFLAG = "";
    private String GZNR = "";
    private String BLJG = "";
    private String QXJG = "";
    private String FJ = "";
    private String filesum = "";
    private String BLFS = "";
    private String BLSJ = "";

    private List<Files> files = new ArrayList<Files>();
    /**
     * This differs from the String field FJ because setBean matches names case-sensitively: a "FJ"
     * key fills that string, while the "fj" key reaches this FL only through the manual copy in
     * the constructor.
     */
    private FL fj;

    public FL getFj() {
        return fj;
    }

    public void setFj(FL fj) {
        this.fj = fj;
    }

    public BlfsData() {

    }

    /**
     * Example: {"BLFS":"1","files":[{"wjm":"a.jpg"}]} gives BLFS "1", one Files whose wjm is
     * "a.jpg" and whose other four fields are "", an empty FL, and "" in the remaining strings.
     */
    public BlfsData(String result) {
        try {
            files = new ArrayList<Files>();
            // Created before parsing, so a missing "files" or "fj" key still leaves an empty list
            // and an empty FL rather than null.
            fj = new FL();
            JSONObject json = new JSONObject(result);
            if (json.has("files")) {
                JSONArray array = json.getJSONArray("files");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    files.add(new Files(object.toString()));
                }
            }
            if (!json.has("fj")) {
            } else {
                // An empty "fj" string skips the nested read. A non-empty value that is not an
                // object makes getJSONObject throw, and the catch then nulls files and fj.
                if (!TextUtils.isEmpty(json.getString("fj"))) {
                    JSONObject fjo = json.getJSONObject("fj");
                    if (fjo.has("WJM")) {
                        fj.setWJM(fjo.getString("WJM"));
                    }
                    if (fjo.has("FJMC")) {
                        fj.setFJMC(fjo.getString("FJMC"));
                    }
                    if (fjo.has("FJLJ")) {
                        fj.setFJLJ(fjo.getString("FJLJ"));
                    }
                }
            }
            // Runs last, so the scalar fields are written only when every earlier step has
            // succeeded.
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
            files = null;
            fj = null;
        }
    }

    public String getXJFLAG() {
        return XJFLAG;
    }

    public void setXJFLAG(String xJFLAG) {
        XJFLAG = xJFLAG;
    }

    public String getGZNR() {
        return GZNR;
    }

    public void setGZNR(String gZNR) {
        GZNR = gZNR;
    }

    public String getBLSJ() {
        return BLSJ;
    }

    public void setBLSJ(String bLSJ) {
        BLSJ = bLSJ;
    }

    public String getBLJG() {
        return BLJG;
    }

    public void setBLJG(String bLJG) {
        BLJG = bLJG;
    }

    public String getQXJG() {
        return QXJG;
    }

    public void setQXJG(String qXJG) {
        QXJG = qXJG;
    }

    public String getFJ() {
        return FJ;
    }

    public void setFJ(String fJ) {
        FJ = fJ;
    }

    public String getFilesum() {
        return filesum;
    }

    public void setFilesum(String filesum) {
        this.filesum = filesum;
    }

    public String getBLFS() {
        return BLFS;
    }

    public void setBLFS(String bLFS) {
        BLFS = bLFS;
    }

    public List<Files> getFiles() {
        return files;
    }

    public void setFiles(List<Files> files) {
        this.files = files;
    }

    public static class Files extends BaseBean {

        private static final long serialVersionUID = 1L;

        /**
         * Like the outer strings, these default to "", so any field whose key is missing in the
         * JSON still reads as "".
         */
        private String fjMc = "";
        private String exists = "";
        private String fjLj = "";
        private String filesum = "";
        private String wjm = "";

        public Files() {

        }

        public Files(String result) {
            try {
                JSONObject json = new JSONObject(result);
                setBean(json, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getFjMc() {
            return fjMc;
        }

        public void setFjMc(String fjMc) {
            this.fjMc = fjMc;
        }

        public String getExists() {
            return exists;
        }

        public void setExists(String exists) {
            this.exists = exists;
        }

        public String getFjLj() {
            return fjLj;
        }

        public void setFjLj(String fjLj) {
            this.fjLj = fjLj;
        }

        public String getFilesum() {
            return filesum;
        }

        public void setFilesum(String filesum) {
            this.filesum = filesum;
        }

        public String getWjm() {
            return wjm;
        }

        public void setWjm(String wjm) {
            this.wjm = wjm;
        }

    }

    /**
     * Three strings that stay null until set; only the setters fill them, here from the manual
     * copy in the BlfsData constructor.
     */
    public static class FL extends BaseBean {

        private String WJM;
        private String FJMC;
        private String FJLJ;

        public String getWJM() {
            return WJM;
        }

        public void setWJM(String WJM) {
            this.WJM = WJM;
        }

        public String getFJMC() {
            return FJMC;
        }

        public void setFJMC(String FJMC) {
            this.FJMC = FJMC;
        }

        public String getFJLJ() {
            return FJLJ;
        }

        public void setFJLJ(String FJLJ) {
            this.FJLJ = FJLJ;
        }
    }

}
