/*
 * Extracts text with a regular expression's first capture group: either the last match's value,
 * trimmed, or every match's value in order. The pattern is compiled again on each call.
 */
package com.lib.shiguotao.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtils {
    //截取字符串
    public static String getMatcher(String regex, String content) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        String str = "";
        // Later matches overwrite earlier ones, so "v=(\\w+)" on "v=a v=b" returns "b"; no match
        // returns "".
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
        while (matcher.find()) {
            str = matcher.group(1);
            list.add(str);
        }
        return list;
    }
}
