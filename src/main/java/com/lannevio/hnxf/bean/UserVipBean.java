/*
 * Parses a login VIP check reply into a bean with a message, a status code and an optional nested
 * user profile. The outer constructor passes the parsed object to the inherited setBean, then
 * builds UserVipInfo from the userInfo value. That class parses the value again and hands it to
 * setBean in turn. JSON errors at either level are printed and swallowed, leaving the affected
 * fields at their defaults.
 */
package com.lannevio.hnxf.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询登录验证vip信息bean
 *
 *
 */

public class UserVipBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public UserVipBean() {
        super();
    }

    public UserVipBean(String json) {
        super();
        try {
            JSONObject jsonObject = new JSONObject(json);
            setBean(jsonObject, this);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves userInfo null rather than building an empty profile.
            if (!jsonObject.isNull("userInfo")) {
                setUserInfo(new UserVipInfo(jsonObject.getString("userInfo")));
            } else {
                // This assignment runs after setBean, so userInfo ends up null here whatever
                // setBean did with the same key.
                userInfo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String msg;
    private String statusCode;
    /**
     * Stays null when the reply has no usable userInfo or fails to parse, so callers must check it
     * before reading the profile.
     */
    private UserVipInfo userInfo;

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

    public UserVipInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserVipInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Nested profile built only from the userInfo value. When it is made with the no-argument
     * constructor, every field keeps its default value.
     */
    public static class UserVipInfo extends BaseBean {
        private static final long serialVersionUID = 1L;
        private String recordid; // 主键
        private String yzbm; // 邮政编码
        private String gzdw; // 工作单位
        private String sjhm; // 手机号码
        private String zz; // 政治面貌
        private String mz; // 民族
        private String zy; // 所在专业
        /**
         * xb is the one int field, so a bean built without parsing, or one whose parse failed,
         * holds 0 here rather than null. As a result, 0 cannot tell a missing value from a real
         * one.
         */
        private int xb; // 性别
        private String txdz; // 通讯地址
        private String dzyx; // 电子邮箱
        private String province;// 省份;
        private String zsxm;
        private String zjhm; // 证件号码
        private String zjlx; // 证件类型
        private String hkszd;
        private String town;
        private String city;
        private String gddh;

        public String getYzbm() {
            return yzbm;
        }

        public void setYzbm(String yzbm) {
            this.yzbm = yzbm;
        }

        public String getGzdw() {
            return gzdw;
        }

        public void setGzdw(String gzdw) {
            this.gzdw = gzdw;
        }

        public String getSjhm() {
            return sjhm;
        }

        public void setSjhm(String sjhm) {
            this.sjhm = sjhm;
        }

        public String getZz() {
            return zz;
        }

        public void setZz(String zz) {
            this.zz = zz;
        }

        public String getMz() {
            return mz;
        }

        public void setMz(String mz) {
            this.mz = mz;
        }

        public String getZy() {
            return zy;
        }

        public void setZy(String zy) {
            this.zy = zy;
        }

        public int getXb() {
            return xb;
        }

        public void setXb(int xb) {
            this.xb = xb;
        }

        public String getTxdz() {
            return txdz;
        }

        public void setTxdz(String txdz) {
            this.txdz = txdz;
        }

        public String getDzyx() {
            return dzyx;
        }

        public void setDzyx(String dzyx) {
            this.dzyx = dzyx;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getZsxm() {
            return zsxm;
        }

        public void setZsxm(String zsxm) {
            this.zsxm = zsxm;
        }

        public String getZjhm() {
            return zjhm;
        }

        public void setZjhm(String zjhm) {
            this.zjhm = zjhm;
        }

        public String getZjlx() {
            return zjlx;
        }

        public void setZjlx(String zjlx) {
            this.zjlx = zjlx;
        }

        public String getHkszd() {
            return hkszd;
        }

        public void setHkszd(String hkszd) {
            this.hkszd = hkszd;
        }

        public String getTown() {
            return town;
        }

        public void setTown(String town) {
            this.town = town;
        }

        public String getRecordid() {
            return recordid;
        }

        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public String getGddh() {
            return gddh;
        }

        public void setGddh(String gddh) {
            this.gddh = gddh;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public UserVipInfo() {
            super();
        }

        /**
         * Unlike the outer bean, nothing nested is handled here and every field is left to
         * setBean. Invalid JSON leaves all strings null and xb at 0.
         */
        public UserVipInfo(String json) {
            super();
            try {
                JSONObject jsonObject = new JSONObject(json);
                setBean(jsonObject, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
