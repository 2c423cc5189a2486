/*
 * URL-encodes a string in UTF-8 form encoding, so a space becomes "+" and "é" becomes "%C3%A9";
 * should UTF-8 be unsupported, the input is returned unchanged.
 */
package com.gardarel.llkx.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UtilsString {

    public static String encodeStrToUTF8(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
