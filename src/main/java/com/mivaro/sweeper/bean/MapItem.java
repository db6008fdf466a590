package com.mivaro.sweeper.bean;

/**
 * 地图数据项: the list element that MapView.setData and MapSurfaceView.setData take. Neither
 * reads a member of it.
 */
public class MapItem {
}
