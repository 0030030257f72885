/*
 * Holds the four pieces parsed from a native-call request: protocol, module name, function name
 * and the list of parameter descriptions, each set and read through plain accessors.
 */
package com.quanora.framework.pahybrid.utils;

import java.util.List;

/**
 * 参数解析entity类
 */

public class ParamEntity {
    /**
     * 1.解析出 协议
     */
    private String protocol;
    /**
     * 2.解析出 模块
     */
    private String moduleName;
    /**
     * 3.解析出 方法名
     */
    private String functionName;
    /**
     * 4.解析出 参数
     */
    private List<ParameterInfo> parameterInfoList;


    public String getFunctionName() {
        return functionName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<ParameterInfo> getParameterInfoList() {
        return parameterInfoList;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getParameterInfoList.
     */
    public void setParameterInfoList(List<ParameterInfo> parameterInfoList) {
        this.parameterInfoList = parameterInfoList;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Fields that were never set print as null; the parameter list is printed by the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "ParamEntity{" +
                "protocol='" + protocol + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", functionName='" + functionName + '\'' +
                ", parameterInfoList=" + parameterInfoList +
                '}';
    }
}
