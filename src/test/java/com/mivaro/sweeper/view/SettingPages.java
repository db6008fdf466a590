package com.mivaro.sweeper.view;

import android.app.Activity;

import com.mivaro.sweeper.bean.DeviceListItemData;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** For the settings tests: the way a user opens a robot's settings, from the robot list. */
final class SettingPages {

    private SettingPages() {
    }

    /** Robot list -> the robot's dashboard (past its first-visit tips) -> its settings. */
    static DetailSettingActivity open(CloudSession cloud, DeviceBean robot) throws Exception {
        dashboard(cloud, robot);
        RobotDetailActivityTest.closeTips(cloud);
        cloud.device.tap("title_bar_iv_add");
        DetailSettingActivity settings = awaitTop(cloud, DetailSettingActivity.class);
        cloud.awaitLoaded();
        return settings;
    }

    /** Robot list -> the robot's dashboard, once the list has the robot's clean info. */
    static RobotDetailActivity dashboard(CloudSession cloud, DeviceBean robot) throws Exception {
        final Activity list = cloud.openList();
        // The robot's clean info, which its dashboard opens with.
        cloud.awaitTrue("the robot's clean info", () -> {
            for (DeviceListItemData item : ReflectionHelpers.<List<DeviceListItemData>>getField(list, "mDeviceItems")) {
                if (item.getDeviceBean().iotId.equals(robot.iotId)) {
                    return item.getCleanInfoItem().getCleanStatus() != null;
                }
            }
            return false;
        });
        cloud.device.tap(robot.displayName);
        return awaitTop(cloud, RobotDetailActivity.class);
    }

    static <T extends Activity> T awaitTop(CloudSession cloud, final Class<T> type) throws Exception {
        cloud.awaitTrue(type.getSimpleName() + " on top", () -> type.isInstance(cloud.device.top()));
        return type.cast(cloud.device.top());
    }
}
