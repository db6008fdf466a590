package com.mivaro.sweeper.bean;

/**
 * The robot's SPIRAL_STATUS while it cleans one spot.
 */
public class FixPointStatusValue {

    public static final String FIX_POINT_ING = "1";
}
