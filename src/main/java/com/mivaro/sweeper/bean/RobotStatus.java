package com.mivaro.sweeper.bean;

/**
 * Marks a screen that shows a robot's status.
 */
public interface RobotStatus {
}
