/*
 * Wraps a list of fname/rfname pairs in a Serializable bean. The outer constructor stores the
 * caller's list reference as given, and each AccessoryEntity receives both names together through
 * its constructor.
 */
package com.lannevio.hnxf.bean;

import java.util.List;

public class AccessoryBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<AccessoryEntity> list;

    public AccessoryBean(List<AccessoryEntity> list) {
        this.list = list;
    }

    public List<AccessoryEntity> getList() {
        return list;
    }

    public void setList(List<AccessoryEntity> list) {
        this.list = list;
    }

    /**
     * Extends BaseBean so each entry is Serializable too, which lets the outer bean serialize with
     * its list when the list implementation is itself serializable.
     */
    public static class AccessoryEntity extends BaseBean {

        private static final long serialVersionUID = 1L;

        private String fname;
        private String rfname;

        public AccessoryEntity(String fname, String rfname) {
            this.fname = fname;
            this.rfname = rfname;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public String getRfname() {
            return rfname;
        }

        public void setRfname(String rfname) {
            this.rfname = rfname;
        }

    }

}
