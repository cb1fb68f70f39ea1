/*
 * Plain holder for a reply that lists units with their codes: a status code, a message and a list
 * of DataEntity rows. It has no parsing constructor and neither extends BaseBean nor implements
 * Serializable. Its fields start null and change only through the setters.
 */
package com.lannevio.hnxf.bean;

import java.util.List;

/**
 * 信访单位 对应编码的bean
 *
 */

public class XinFangDanWenBean {


    private String statusCode;
    private String msg;

    /**
     * Null until setData is called, so callers see two different states: an empty list and no list
     * at all.
     */
    private List<DataEntity> data;

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One row per unit. Every column, including numrow and isdelete, is held as a String, so
     * callers must convert values before using them as numbers or flags.
     */
    public static class DataEntity {
        private String recordid;
        private String bljgdm;
        private String bljgmc;
        private String bljglc;
        private String parent;
        private String isdelete;
        private String xzqhdm;
        private String jdlx;
        private String numrow;

        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public void setBljgdm(String bljgdm) {
            this.bljgdm = bljgdm;
        }

        public void setBljgmc(String bljgmc) {
            this.bljgmc = bljgmc;
        }

        public void setBljglc(String bljglc) {
            this.bljglc = bljglc;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setIsdelete(String isdelete) {
            this.isdelete = isdelete;
        }

        public void setXzqhdm(String xzqhdm) {
            this.xzqhdm = xzqhdm;
        }

        public void setJdlx(String jdlx) {
            this.jdlx = jdlx;
        }

        public void setNumrow(String numrow) {
            this.numrow = numrow;
        }

        public String getRecordid() {
            return recordid;
        }

        public String getBljgdm() {
            return bljgdm;
        }

        public String getBljgmc() {
            return bljgmc;
        }

        public String getBljglc() {
            return bljglc;
        }

        public String getParent() {
            return parent;
        }

        public String getIsdelete() {
            return isdelete;
        }

        public String getXzqhdm() {
            return xzqhdm;
        }

        public String getJdlx() {
            return jdlx;
        }

        public String getNumrow() {
            return numrow;
        }
    }
}
