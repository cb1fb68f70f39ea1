/*
 * Gives the beans that extend it Serializable support and a reflective helper that copies
 * same-named JSON values into a bean's fields.
 */
package com.lannevio.hnxf.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 按字段名从 JSON 中给对象的字段赋值
     *
     * @param obj
     * @param bean
     * @param <T>
     */
    public static <T> void setBean(JSONObject obj, T bean) {
        Class clazz = bean.getClass();
        // getDeclaredFields covers only the runtime class's own fields, not those it inherits from
        // a superclass.
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            Class paramType = f.getType();
            String name = f.getName();
            // Missing keys and JSON nulls are skipped, so field initializers survive: the ""
            // defaults in BlfsData stay "" when a key is absent or null.
            if (!obj.has(name) || obj.isNull(name)) {
                continue;
            }
            try {
                // Only String, int, long, double and the Integer, Boolean, Long and Double
                // wrappers are written; lists, nested beans and primitive booleans are left to the
                // caller.
                if (paramType == String.class) {
                    f.set(bean, obj.getString(name));
                } else if ("int".equals(paramType.getName())) {
                    f.set(bean, obj.getInt(name));
                } else if ("long".equals(paramType.getName())) {
                    f.set(bean, obj.getLong(name));
                } else if ("double".equals(paramType.getName())) {
                    f.set(bean, obj.getDouble(name));
                } else if (paramType == Integer.class) {
                    f.set(bean, obj.getInt(name));
                } else if (paramType == Boolean.class) {
                    f.set(bean, obj.getBoolean(name));
                } else if (paramType == Long.class) {
                    f.set(bean, obj.getLong(name));
                } else if (paramType == Double.class) {
                    f.set(bean, obj.getDouble(name));
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
