/*
 * Read-only holder for the member response; data carries the agreement flag, the agreement
 * category's name and detail, the member number and the alias. There are no setters, so values
 * come only from whatever fills the private fields.
 */
package com.mivaro.base.login.bean;

/**
 * 会员信息（登录结果）：会员号、昵称，以及是否已同意最新协议（agreementSh 为 0 时需弹出协议更新）
 */
public class AgreenCategoryBean {
    /**
     * Null when never filled, so callers must check it before reading any nested value.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so a value never set reads 0, the case the class comment ties to showing the
         * agreement update.
         */
        private int agreementSh;
        private AgreementCategoryInfoBean agreementCategoryInfo;
        private String custNum;
        private String aliasName;

        public int getAgreementSh() {
            return agreementSh;
        }

        public AgreementCategoryInfoBean getAgreementCategoryInfo() {
            return agreementCategoryInfo;
        }

        public String getCustNum() {
            return custNum;
        }

        public String getAliasName() {
            return aliasName;
        }

        public static class AgreementCategoryInfoBean {
            private String categoryName;
            private String categoryDetail;

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryDetail() {
                return categoryDetail;
            }
        }
    }
}
