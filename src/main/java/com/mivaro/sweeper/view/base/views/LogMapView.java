package com.mivaro.sweeper.view.base.views;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The map of one cleaning log as LogMapPresenter sees its screen.
 */
public interface LogMapView extends BaseView {

    /** The log's map, decoded from its Base64 packets (ISO-8859-1 text of the map bytes). */
    void showLogMap(String logMap);
}
