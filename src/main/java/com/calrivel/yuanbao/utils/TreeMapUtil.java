/*
 * Builds the string that request signatures are hashed from. The parameters are copied into a
 * key-sorted TreeMap, optionally together with the login token, and joined as key=value pairs with
 * "&".
 */
package com.calrivel.yuanbao.utils;

import com.calrivel.yuanbao.model.LoginConfig;

import java.util.Map;
import java.util.TreeMap;

/**
 * 生成签名串：按key排序，key=value用&连接，null值不参与
 */
public class TreeMapUtil {

    private static TreeMapUtil instance;

    public static TreeMapUtil getInstance() {
        if (instance == null) {
            instance = new TreeMapUtil();
        }
        return instance;
    }

    public String setMap(Map<String, String> map) {
        Map<String, String> treeMap = new TreeMap<>(map);
        // The token sorts in among the other keys; for example, {mobile=M} plus token T joins as
        // "mobile=M&token=T". A null token is simply left out by join.
        treeMap.put("token", LoginConfig.getInstance().getLoginUser().getToken());
        return join(treeMap);
    }

    public String setNoTokenMap(Map<String, String> map) {
        return join(new TreeMap<>(map));
    }

    private String join(Map<String, String> treeMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            // Null values are skipped entirely and add no separator, so {a=1, b=null, c=3} gives
            // "a=1&c=3". An empty map gives "".
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
