/*
 * Static helpers that treat null, blank or "null" values as empty, check lists and SparseArrays
 * for content, and fill an object's fields by reflection from a JSON object, a String map or
 * another object of the same type. They also format timestamps, extract regex capture groups and
 * percent-encode non-ASCII text. Map input is turned into JSON and then goes through the same
 * field-filling routine as JSON input. Several helpers catch exceptions, log them through LogUtils
 * and return a fallback instead of throwing.
 */
package com.lib.shiguotao.utils;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtils {
    //判断是否为有效值
    public static boolean isEmpty(Object object)
    {
        try {
            if(object == null)
                return true;

            // An object counts as empty when its string form is exactly "null" or "". Nothing is
            // trimmed here, so a string of spaces is not empty.
            String emptyValue = String.valueOf(object);
            if(emptyValue.equals("null"))
                return true;
            if(emptyValue.equals(""))
                return true;

            return false;
        }catch (Exception e){
            LogUtils.showErrorMessage(e);
            return true;
        }
    }
    //判断是否为有效值
    public static boolean isNotEmpty(Object object)
    {
        try {
            if(object == null)
                return false;

            // Trimming comes first, so "  " and " null " return false here. isEmpty also returns
            // false for these strings.
            String emptyValue = String.valueOf(object).trim();
            if(emptyValue.equals(""))
                return false;
            if(emptyValue.equals("null"))
                return false;

            return true;
        }catch (Exception e){
            LogUtils.showErrorMessage(e);
            return false;
        }
    }
    //判断列表是否有内容
    public static <T> boolean isListNotEmpty(List<T> list)
    {
        try {
            if(list == null)
                return false;

            if(list.size() > 0)
                return true;

            return false;
        }catch (Exception e){
            LogUtils.showErrorMessage(e);
            return false;
        }
    }
    //判断SparseArray是否有内容
    public static  <T> boolean isSparseArrayNotEmpty(SparseArray<T> sparseArray)
    {
        try {
            if(sparseArray == null)
                return false;

            if(sparseArray.size() > 0)
                return true;

            return false;
        }catch (Exception e){
            LogUtils.showErrorMessage(e);
            return false;
        }
    }
    //json转实体
    public static <T> T jsonConvertObject(T resultObject, JSONObject jsonValue)
    {
        // If either argument is null, the target is returned with nothing set.
        if(jsonValue != null && resultObject != null){
            Class<?> cls = resultObject.getClass();
            ArrayList<Field> fieldList = new ArrayList<Field>();
            try {
                // Only fields declared by the object's own class and its direct superclass are
                // considered. Fields higher up are never filled.
                fieldList.addAll(Arrays.asList(cls.getDeclaredFields()));
                fieldList.addAll(Arrays.asList(cls.getSuperclass().getDeclaredFields()));

                List<Field> fieldsToFill = new ArrayList<>();

                int listSize = fieldList.size();
                for (int i = 0;i < listSize;i++) {
                    Field field = fieldList.get(i);
                    // A field is kept only when the JSON has a key equal to its exact name and the
                    // value passes isEmpty. Absent keys, and values that are null, "" or "null",
                    // leave the field's default in place.
                    if(jsonValue.containsKey(field.getName()) && !isEmpty(jsonValue.get(field.getName())))
                        fieldsToFill.add(field);
                }

                fieldList = null;

                for (int i = 0;i < fieldsToFill.size();i++) {
                    String fieldName = fieldsToFill.get(i).getName();
                    fieldsToFill.get(i).setAccessible(true);
                    Class<?> type = fieldsToFill.get(i).getType();
                    String typeName = type.getName();
                    try {
                        // Only String and the primitives int, boolean, float and double are
                        // filled, matched by type name. Wrappers such as Integer and all other
                        // types are skipped. fastjson does the conversion, so a JSON string "12"
                        // sets an int field to 12.
                        if("java.lang.String".equals(typeName)){
                            fieldsToFill.get(i).set(resultObject, jsonValue.getString(fieldName));
                        }else if("int".equals(typeName)){
                            fieldsToFill.get(i).set(resultObject, jsonValue.getInteger(fieldName));
                        }else if("boolean".equals(typeName)){
                            // The field becomes true only when the value reads as the integer 1; 0
                            // or any other number gives false.
                            if(jsonValue.getInteger(fieldName) == 1)
                                fieldsToFill.get(i).set(resultObject, true);
                            else
                                fieldsToFill.get(i).set(resultObject, false);
                        }else if("float".equals(typeName)){
                            fieldsToFill.get(i).set(resultObject, jsonValue.getFloat(fieldName));
                        }else if("double".equals(typeName)){
                            fieldsToFill.get(i).set(resultObject, jsonValue.getDouble(fieldName));
                        }
                    } catch (RuntimeException e) {
                        // A value that does not convert leaves its field as it was; the rest are
                        // still filled.
                        LogUtils.showErrorMessage(e);
                    }
                }

                fieldsToFill = null;
                jsonValue = null;
            }catch (IllegalArgumentException e) {
                LogUtils.showErrorMessage(e);
            } catch (IllegalAccessException e) {
                LogUtils.showErrorMessage(e);
            }catch (Exception e){
                LogUtils.showErrorMessage(e);
            }
        }
        return resultObject;
    }
    //map转实体
    public static <T> T mapConvertObjcet(T resultObject, Map<String,String> resultData)
    {
        if(resultData != null && resultObject != null){
            // The map is written to JSON text and parsed back so it can reuse jsonConvertObject's
            // name matching. Every value therefore arrives as a string, e.g. "3.5" for a double
            // field.
            return jsonConvertObject(resultObject,JSONObject.parseObject(JSONObject.toJSONString(resultData)));
        }
        return resultObject;
    }
    //实体对象转实体对象
    public static <T> T objectConvertObject(T newObject, T oldObject)
    {
        if(newObject != null && oldObject != null){
            try {
                Class<?> newCls = newObject.getClass();
                ArrayList<Field> fieldList = new ArrayList<Field>();
                fieldList.addAll(Arrays.asList(newCls.getDeclaredFields()));
                fieldList.addAll(Arrays.asList(newCls.getSuperclass().getDeclaredFields()));
                Object oldValue = null;
                Object newValue = null;
                for(Field f:fieldList){
                    f.setAccessible(true);
                    oldValue = f.get(oldObject);
                    newValue = f.get(newObject);
                    // Only fields still null on newObject take the old value, so existing
                    // references are kept. Primitive fields read back as boxed, non-null values
                    // and are never copied. An exception ends the loop, and fields already set
                    // stay set.
                    if(newValue == null && oldValue != null)
                        f.set(newObject, oldValue);
                }
            }catch (Exception e){
                LogUtils.showErrorMessage(e);
            }
        }
        return newObject;
    }
    //字符串 为null时 设置值
    public static String isStrNullTo(String string, String toString)
    {
        return string != null ? string : toString;
    }
    //格式化 时间戳
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime(String format, long data)
    {
        // data is milliseconds since the epoch. The result uses the device's default time zone and
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(data);
        return formatter.format(date);
    }
    //截取字符串
    public static String getMatcher(String regex, String content) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        // Each find overwrites str, so the result is capture group 1 of the last match, trimmed.
        // For example, "id=(\\d+)" on "id=1,id=2" gives "2", and no match gives "". The regex
        // needs a capture group, or group(1) throws.
        String str = "";
        while (matcher.find())
            str = matcher.group(1);

        return str.trim();
    }
    /**
     * 截取符合正则表达式的所有字符串
     * @param regex 正则表达式
     * @param content 被截取字符串
     * @return 截取后对应字符串的列表
     */
    public static List<String> getMatcherList(String regex, String content){
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        String str = "";
        // Group 1 of every match is added in order, untrimmed; no match gives an empty list.
        while (matcher.find()) {
            str = matcher.group(1);
            list.add(str);
        }
        return list;
    }
    //将字符串转码为utf-8格式
    public static String toUtf8String(String str) {
        if(isEmpty(str))
            return "";

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Chars 0 to 127, including spaces and '%', pass through unencoded; others become
            // UTF-8 bytes, e.g. '中' becomes "%E4%B8%AD".
            if (c >= 0 && c <= 127) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    // A surrogate pair is one character, encoded whole.
                    int codePoint = str.codePointAt(i);
                    b = new String(Character.toChars(codePoint)).getBytes("utf-8");
                    i += Character.charCount(codePoint) - 1;
                } catch (Exception ex) {
                    System.out.println(ex);
                    // On failure no bytes are appended, so the character is dropped.
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    // Java bytes are signed, so the UTF-8 byte 0xE4 reads as -28, and adding 256
                    // restores 228, giving "E4". Each byte of a multi-byte UTF-8 sequence is at
                    // least 0x80, so the hex always has two digits.
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }
}
