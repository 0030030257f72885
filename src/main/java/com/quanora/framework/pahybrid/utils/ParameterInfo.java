package com.quanora.framework.pahybrid.utils;

/**
 * 参数解析entity中的一个参数（ParamEntity.parameterInfoList 的元素）
 */
public class ParameterInfo {
}
