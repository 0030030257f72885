/*
 * A HashMap subtype that adds only a fixed serialVersionUID.
 */
package com.quanora.framework.basiclibrary.http.util;

import java.util.HashMap;

/**
 * 解析 XML 得到的数据表
 */
public class PAHashMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
