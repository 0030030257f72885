/*
 * Plain holder for one parsed bridge call: the protocol, the target module, the target function
 * and the parameter list, with a getter and a setter for each and a readable toString.
 */
package com.quanora.framework.basiclibrary.utils;

import com.quanora.framework.pahybrid.utils.ParameterInfo;

import java.util.List;

public class ParamEntity {

    //协议类型
    private String                protocol;
    //目标模块
    private String                moduleName;
    //目标方法
    private String                functionName;
    /**
     * The list is stored and returned as given, so changes made by the caller show through the
     * getter.
     */
    private List<ParameterInfo>   parameterInfoList;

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

    public void setParameterInfoList(List<ParameterInfo> parameterInfoList) {
        this.parameterInfoList = parameterInfoList;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    /**
     * Lists every field, and null fields are printed as the text null.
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
