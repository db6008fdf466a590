package com.mivaro.sweeper.bean;

/**
 * The states of the robot dashboard: cleaning and charging controls, and how the live video is
 * shown.
 */
public class RobotDetailStatusBean {

    public static final int NOT_CLEAN = 0;
    public static final int NOT_CHARGE = 0;

    public static final int NO_PLAY = 0;
    public static final int HALF_SCREEN_PLAY = 1;
    public static final int FULL_SCREEN_PLAY = 2;
    public static final int SMALL_SCREEN_PLAY = 3;
}
