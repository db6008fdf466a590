package com.mivaro.sweeper.bean;

import java.util.List;

/**
 * The release list of the apps, parsed with Gson: per app type the newest version
 * ("name_code"), where to download it and its MD5, whether the update is forced, what it brings,
 * and per app version the robot firmware versions it works with ("v1,...,vn", oldest first).
 */
public class VersionControlBean {

    private List<VersionContrlBean> version_contrl;

    public List<VersionContrlBean> getVersion_contrl() {
        return version_contrl;
    }

    public static class VersionContrlBean {

        private String app_type;
        private String new_version;
        private String update_url;
        private String update_url_md5;
        private int update_force;
        private UpdateInfoBean update_info;
        private List<AppListBean> app_list;

        public String getApp_type() {
            return app_type;
        }

        public String getNew_version() {
            return new_version;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public String getUpdate_url_md5() {
            return update_url_md5;
        }

        public int getUpdate_force() {
            return update_force;
        }

        public UpdateInfoBean getUpdate_info() {
            return update_info;
        }

        public List<AppListBean> getApp_list() {
            return app_list;
        }

        public static class UpdateInfoBean {

            private String cn;
            private String en;

            public String getCn() {
                return cn;
            }

            public String getEn() {
                return en;
            }
        }

        public static class AppListBean {

            private String app_version;
            private String bot_version;

            public String getApp_version() {
                return app_version;
            }

            public String getBot_version() {
                return bot_version;
            }
        }
    }
}
