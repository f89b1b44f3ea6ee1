/*
 * Builds the web address for one of three pages chosen by type. The map's pairs are appended as
 * "&key=value" and "&type=shaybk" is always added last. For example, type 1 with {a=b} gives the
 * privacy page base followed by "&a=b&type=shaybk". An unknown type leaves the base empty.
 */
package com.zenvavex.daixiaoer.utils;

import java.util.HashMap;
import java.util.Set;

public class WebPathUtil
{
    public static String getWebPath(int type)
    {
        return getWebPath(type, null);
    }

    /**
     * @param type 0：注册协议，1：隐私协议；2：额度计算器
     */
    public static String getWebPath(int type, HashMap<String, String> map)
    {
        String path = "";
        switch (type)
        {
            case 0:
                path = "https://www.loanapp.example/Api/Agreement/reg.html?";
                break;
            case 1:
                path = "https://www.loanapp.example/Api/Agreement/privacy.html?";
                break;
            case 2:
                path = "https://www.loanapp.example/ShopV2/Strategy/cardTool.html?";
                break;
        }
        if (map != null)
        {
            Set<String> keys = map.keySet();
            // Pairs are appended in HashMap iteration order, which is not defined.
            for (String key : keys)
            {
                String value = map.get(key);
                path += "&" + key + "=" + value;
            }
        }
        path += "&type=shaybk";
        return path;
    }
}
