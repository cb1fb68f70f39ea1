/*
 * Carries a city selection as a plain mutable holder: a sender fills the fields through setters
 * and a receiver reads them back through getters, with no validation or parsing. Unlike the
 * classes in the bean package it does not extend BaseBean, so it is not Serializable and setBean
 * never fills it from JSON.
 */
package com.lannevio.hnxf.base;

public class CitySelectEventBean {

    private int type;

    private String WTSDDM;

    private String selectCityId;

    private String selectPidId;

    private String selectCityName;

    private String nowCityName;

    private String glcName;
    /**
     * Stays 0 until setPage is called, and nothing here checks its range.
     */
    private int page;

    private String recordid;

    /**
     * Defaults to false and is reached through isAll() and setAll(), whose names differ from the
     * field's.
     */
    private boolean isAll;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWTSDDM() {
        return WTSDDM;
    }

    public void setWTSDDM(String WTSDDM) {
        this.WTSDDM = WTSDDM;
    }

    public String getSelectCityId() {
        return selectCityId;
    }

    public void setSelectCityId(String selectCityId) {
        this.selectCityId = selectCityId;
    }

    public String getSelectPidId() {
        return selectPidId;
    }

    public void setSelectPidId(String selectPidId) {
        this.selectPidId = selectPidId;
    }

    public String getSelectCityName() {
        return selectCityName;
    }

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    public String getNowCityName() {
        return nowCityName;
    }

    public void setNowCityName(String nowCityName) {
        this.nowCityName = nowCityName;
    }

    public String getGlcName() {
        return glcName;
    }

    public void setGlcName(String glcName) {
        this.glcName = glcName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }
}
