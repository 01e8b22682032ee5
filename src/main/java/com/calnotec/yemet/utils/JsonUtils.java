package com.calnotec.yemet.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON 转换
 * 
 * 
 */
public class JsonUtils {

	// Map 转为 JSON 对象文本
	public static String mapToJson(Map<String, Object> map) {
		// An empty map gives "{}"; the text has no added whitespace.
		return new JSONObject(map).toString();
	}

}
