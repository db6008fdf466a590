/*
 * Mutable holder for one privacy entry: the name shown in a list, the title of the page it opens,
 * and that page's URL. Each field stays null until it is set.
 */
package com.mivaro.iot.login.lib.bean.privacy;

/**
 * 隐私规则列表的一项：显示名、打开后的页面标题、页面地址
 */
public class Privacy {
    private String name;
    private String title;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
