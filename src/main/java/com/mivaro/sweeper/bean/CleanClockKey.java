package com.mivaro.sweeper.bean;

/**
 * Marks the classes that work with a robot's cleaning schedules (CLOCK_INFO of CommandKey).
 */
public interface CleanClockKey {
}
