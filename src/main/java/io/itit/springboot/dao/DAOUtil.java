/*
 * Turns a value into a MyBatis placeholder, e.g. alias q and value name give #{q.name}; values
 * starting with # are returned unchanged.
 */
package io.itit.springboot.dao;

import io.itit.springboot.util.StringUtil;

public class DAOUtil {
	public static String getValue(String valueAlias,String value) {
		if(value.startsWith("#")) {
			return value;
		}
		if(StringUtil.isEmpty(valueAlias)) {
			return new StringBuilder().append("#{").append(value).append("}").toString();
		}else {
			return new StringBuilder().append("#{").append(valueAlias).append(".").append(value).append("}").toString();
		}
	}
}
