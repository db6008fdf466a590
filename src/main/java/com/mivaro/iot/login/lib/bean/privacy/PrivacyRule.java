/*
 * Read-only, Serializable pair of category name and HTML detail. With no setters, its fields are
 * filled only reflectively, such as by a JSON parser.
 */
package com.mivaro.iot.login.lib.bean.privacy;

import java.io.Serializable;

/**
 * 更新的隐私规则：分类名称及描述（HTML）
 */
public class PrivacyRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryName;
    private String categoryDetail;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDetail() {
        return categoryDetail;
    }
}
