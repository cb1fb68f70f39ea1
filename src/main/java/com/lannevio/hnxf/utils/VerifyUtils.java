package com.lannevio.hnxf.utils;

import java.util.regex.Pattern;

/**
 * 格式校验.
 */
public class VerifyUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static final Pattern POSTAL_CODE = Pattern.compile("^\\d{6}$");

    /**
     * 邮箱: name@domain with at least one dot in the domain. null is not an e-mail.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 邮政编码: exactly 6 digits.
     */
    public static boolean IsPostalcode(String code) {
        return code != null && POSTAL_CODE.matcher(code).matches();
    }
}
