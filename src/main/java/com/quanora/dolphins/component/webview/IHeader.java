package com.quanora.dolphins.component.webview;

/**
 * 配置头部
 */
public interface IHeader {

    /**
     * header配置
     *
     * @param title         标题
     * @param isBack        是否有返回
     * @param backCallback  返回回调函数
     * @param data          对应backCallback返回数据
     * @param rightCallback 右按钮回调函数
     * @param rightIcon     右按钮图标
     * @param rightText     右按钮文本
     * @param isShow        是否显示
     * @param lineShow      是否显示底部线
     */
    void onHeader(String title, boolean isBack, String backCallback, String data, String rightCallback, String rightIcon,
                  String rightText, String isShow, String lineShow);

    /**
     * 显示当前页面header
     */
    void showHeader();

    /**
     * 隐藏当前页面header
     */
    void hideHeader();

}
