/*
 * Builds web page addresses for three page types. Each address is a fixed base ending in "?", then
 * "&key=value" for each supplied parameter in map iteration order, then a fixed type pair at the
 * end.
 */
package com.zenvavex.daixiaoer.daixiaoer.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WebPathUtil {



    public static String getWebPath(int type) {
        return getWebPath(type, null);
    }

    /**
     * For example, type 1 with {id=5} gives the privacy base, then "&id=5", then the fixed type
     * pair.
     */
    public static String getWebPath(int type, HashMap<String,String> paraMsgs) {

        // Types other than 0, 1 and 2 leave this empty, so the result holds only the appended
        // pairs.
        String url = "";
        switch (type) {
            case 0:
                url = "https://www.loanapp.example/Api/Agreement/reg.html?";
                break;
            case 1:
                url = "https://www.loanapp.example/Api/Agreement/privacy.html?";
                break;
            case 2:
                url = "https://www.loanapp.example/ShopV2/Strategy/cardTool.html?";
                break;
        }
        if(paraMsgs!=null){
            Set<String> keys = paraMsgs.keySet();
            Iterator<String> iterator = keys.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = paraMsgs.get(key);
                url+="&"+key+"="+value;
            }
        }

        return url+="&type=shaybk";
    }

}
