/*
 * Wraps fastjson parsing: fromJson reads one object into a generic TypeReference type, beanToJson
 * reads a JSON array of tClass elements.
 */
package com.ralvano.app.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class GsonUtil {
    
	/**泛型解析*/
    public synchronized static Object fromJson(String jsonData,TypeReference type) {
    	return JSON.parseObject(jsonData, type);
    }
    
    /**解析json数组*/
    public synchronized static Object beanToJson(String jsondata,Class<?> tClass) {
    	return JSON.parseArray(jsondata, tClass);
    }
    
   
}
