/*
 * Carries a three-level area choice (province, city, conty) between components as a plain mutable
 * holder. Each level keeps a name, a code and an xzqhdm value side by side, and setting one level
 * never touches the others. It does not extend BaseBean, so it is neither Serializable nor filled
 * by setBean.
 */
package com.lannevio.hnxf.bean;

public class AreaSelectEventBean {


    private String WTSDDM;

    private int type;

    private String province;
    private String provinceCode;

    private String city;

    private String cityCode;

    private String conty;
    private String contyCode;

    /**
     * page and pageGetArea are separate counters that both start at 0; setting one leaves the
     * other unchanged.
     */
    private int page;

    private int pageGetArea;
    private String provinceXzqhdm;
    private String cityXzqhdm;
    private String contyXzqhdm;

    public String getXfdw() {
        return xfdw;
    }

    public void setXfdw(String xfdw) {
        this.xfdw = xfdw;
    }

    /**
     * Declared after its accessors, which Java allows; like the other strings it stays null until
     * set.
     */
    private String xfdw;

    public String getXfjCode() {
        return xfjCode;
    }

    public void setXfjCode(String xfjCode) {
        this.xfjCode = xfjCode;
    }

    /**
     * xfjCode follows the same pattern and is independent of the per-level area codes above.
     */
    private String xfjCode;


    /**
     * Both flags default to false and are exposed as isAll()/setAll() and
     * isGetArea()/setGetArea().
     */
    private boolean isAll;
    private boolean isGetArea;

    public String getProvinceXzqhdm() {
        return provinceXzqhdm;
    }

    public void setProvinceXzqhdm(String provinceXzqhdm) {
        this.provinceXzqhdm = provinceXzqhdm;
    }

    public String getContyXzqhdm() {
        return contyXzqhdm;
    }

    public void setContyXzqhdm(String contyXzqhdm) {
        this.contyXzqhdm = contyXzqhdm;
    }

    public String getCityXzqhdm() {
        return cityXzqhdm;
    }

    public int getPageGetArea() {
        return pageGetArea;
    }

    public void setPageGetArea(int pageGetArea) {
        this.pageGetArea = pageGetArea;
    }

    public void setCityXzqhdm(String cityXzqhdm) {
        this.cityXzqhdm = cityXzqhdm;
    }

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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getConty() {
        return conty;
    }

    public void setConty(String conty) {
        this.conty = conty;
    }

    public String getContyCode() {
        return contyCode;
    }

    public void setContyCode(String contyCode) {
        this.contyCode = contyCode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public boolean isGetArea() {
        return isGetArea;
    }

    public void setGetArea(boolean getArea) {
        isGetArea = getArea;
    }
}
