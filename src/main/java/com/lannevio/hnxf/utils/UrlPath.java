/*
 * Holds the server endpoints as string constants, each made by joining one of three base addresses
 * with a path.
 */
package com.lannevio.hnxf.utils;

/**
 * Every field is a compile-time constant, so the compiler copies its value into each class that
 * reads it, and those classes must be recompiled after a change here.
 */
public class UrlPath {

    /**
     * This host differs from the other two bases; only DOWNFILE is built on it, and the path
     * appended to it starts with a slash.
     */
    public static final String HTTPURL = "http://203.0.113.10:8080";
    /**
     * This base differs from HTTPURL2 only by the trailing slash. Paths joined to it need a
     * leading slash, as in APP_VERSION_URL; paths joined to HTTPURL2 must not have one.
     */
    public static final String HTTPURL20 = "http://portal.service.example:8080";
    public static final String HTTPURL2 = "http://portal.service.example:8080/";

    /**
     * Every endpoint except APP_VERSION_URL and DOWNFILE is HTTPURL2 plus a relative path, so
     * changing HTTPURL2 moves all of them together.
     */
    public static final String LOGIN_URL = HTTPURL2 + "app/LetterVisitApp/Login";
    public static final String IMG_LOGI =HTTPURL2 +"public/indexlogo/indexlogo.png";

    public static final String AREA_URL = HTTPURL2 + "app/LetterVisitApp/getarea";

    public static final String AREA_URL1 = HTTPURL2 + "app/LetterVisitApp/getarea1";

    public static final String MINZU_URL = HTTPURL2 + "app/LetterVisitApp/GetMzCode";

    public static final String ZHIWEI_URL = HTTPURL2 + "app/LetterVisitApp/getzycode";


    public static final String REGISTER_URL = HTTPURL2 + "app/LetterVisitApp/register";

    public static final String PHONE_TEST_CODE_URL = HTTPURL2 + "app/LetterVisitApp/validateforapp";

    //修改发送验证码

    public static final String PHONE_CODE_URL = HTTPURL2 + "app/LetterVisitApp/sendmmsforapp";

    //注册发送验证码
    public static final String PHONE_CODE_REGISTER_URL = HTTPURL2 + "app/LetterVisitApp/sendmmsforappregister";

    //修改密码
    public static final String UPDATE_PASS_URL = HTTPURL2 +"app/LetterVisitApp/updatepwdforapp";

    //修改号码
    public static final String UPDATE_PHONE_URL = HTTPURL2 +"app/LetterVisitApp/updatesjhmforappv2";

    //修改用户
    public static final String USERMSG_BC_URL = HTTPURL2 +"app/LetterVisitApp/updateuserforapp";
    public static final String USERMSG_GET_URL = HTTPURL2 +"app/LetterVisitApp/getuserinfoforapp1";

    public static final String APP_VERSION_URL = HTTPURL20 +"/app/LetterVisitApp/getappversion/01";

    //====================
    public static final String COMPLAIN_TYPE_URL = HTTPURL2 + "app/LetterVisitApp/getcomplainttype";

    public static final String COMPLAIN_URL = HTTPURL2 + "app/LetterVisitApp/tjtsqq";

    public static final String DOWNLOAD_URL = HTTPURL2 + "app/LetterVisitApp/downloadfjforapp";


    public static final String LINKMAN_URL = HTTPURL2 + "app/LetterVisitApp/checkmessageforapp";

    public static final String LINKMAN_MSG_URL = HTTPURL2 + "app/LetterVisitApp/loginoutforapp";

    /**
     * Resolves to the same address as COMPLAIN_TYPE_URL, so both constants reach one endpoint.
     */
    public static final String SUGGESTION_TYPE_URL = HTTPURL2 + "app/LetterVisitApp/getcomplainttype";

    public static final String SUGGEST_URL = HTTPURL2 + "app/LetterVisitApp/tjjyqq";

    public static final String COMPLAIN_MSG_URL = HTTPURL2 + "app/LetterVisitApp/tsxxnr";

    public static final String SUGGEST_MSG_URL = HTTPURL2 + "app/LetterVisitApp/jyxxnr";

    public static final String ELSE_COMPLAIN_URL = HTTPURL2 + "app/LetterVisitApp/qtxfxx";

    public static final String ELSE_COMPLAIN_MSG_URL = HTTPURL2 + "app/LetterVisitApp//xfsxblqk";

    public static final String QUERY_COMPLAIN_URL = HTTPURL2 + "app/LetterVisitApp/cxtsqqxfjxx1";

    public static final String QUERY_SUGGEST_URL = HTTPURL2 + "app/LetterVisitApp/cxtsqqjyxx1";

    public static final String QUERY_ASSESS_URL = HTTPURL2 + "app/LetterVisitApp/pingjia_select";

    public static final String PINGJIA_URL = HTTPURL2 + "app/LetterVisitApp/pingjia";

    public static final String PINGJIA_URL_NEW = HTTPURL2 + "app/LetterVisitApp/hnxf_pingjian";

    public static final String BASE_VERSION_URL = HTTPURL2 + "app/LetterVisitApp/GetDataVersion";

    //信访机构查询接口
    public static final String XINFANGDANWI = HTTPURL2 + "app/LetterVisitApp/region";

    //信访部门评价
    public static final String XFBGPJ = HTTPURL2 + "app/LetterVisitApp/hnxf_xfbmpj";

    public static final String ZRBMPJ =HTTPURL2 +"app/LetterVisitApp/hnxf_zrbmpj";

    /**
     * Ends with a slash, so any text appended to it forms the last path segment.
     */
    public static final String DOWNFILE =HTTPURL+"/zfp/webroot/fileuploadservice/downloadfj/";

    public static final String DOWNLOAD_APP_VERSION =HTTPURL2+"app/LetterVisitApp/updateversionforapp";

    /**
     * Like IMG_LOGI, this points at a resource directly under the base, not under the
     * app/LetterVisitApp/ path that the other endpoints use.
     */
    public static final String TSHTML = HTTPURL2 + "ts.html";
}
