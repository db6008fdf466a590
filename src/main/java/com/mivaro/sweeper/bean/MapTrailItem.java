package com.mivaro.sweeper.bean;

/**
 * 机器人位姿: the robot's pose for MapView.setTrail, x and y in metres, theta as MapView draws it.
 */
public class MapTrailItem {
    private double trailX;
    private double trailY;
    private double trailTheta;

    public double getTrailX() {
        return trailX;
    }

    public double getTrailY() {
        return trailY;
    }

    public double getTrailTheta() {
        return trailTheta;
    }
}
