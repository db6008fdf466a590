/*
 * Holds one decoded grid map as plain values: the full cell grid, the bounding box of its known
 * area, and the poses of the robot and its dock. Each value is set and read on its own, and
 * nothing here checks that the lists match the sizes. It works only as a container between
 * MapGridParser and the views that draw the map.
 */
package com.mivaro.sweeper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 栅格地图: the map a robot sends (see MapGridParser). Sizes are in cells, the cell size in
 * metres, poses (trail = robot, dock = charging dock) in metres and radians. The value lists hold
 * one colour per cell; the mid list only the cells of the bounding box of the known area, which
 * starts at (MidStartX, MidStartY) and is Grid_mid_width x Grid_mid_heigth cells.
 */
public class MapGrid {
    /**
     * The full map size in cells. Multiply by cell_size to get metres: 400 cells of 0.05 m span 20
     * m.
     */
    private int grid_width;
    private int grid_heigth;
    private double cell_size;
    /**
     * Both lists start empty rather than null, so a MapGrid with no values set still gives lists
     * that can be iterated. The mid list should hold grid_mid_width × grid_mid_heigth values, for
     * example 1200 for a 40 × 30 box.
     */
    private List<Integer> gridValueList = new ArrayList<>();
    private List<Integer> gridValueMidList = new ArrayList<>();
    /**
     * The size of the known-area box in cells. Its values are in gridValueMidList, not in
     * gridValueList.
     */
    private int grid_mid_width;
    private int grid_mid_heigth;
    /**
     * The cell of the full grid where the known-area box starts. It is in grid cells, not metres.
     */
    private int midStartX;
    private int midStartY;
    /**
     * The robot's pose: x and y in metres, theta in radians. Dividing by cell_size gives cells, so
     * 2.0 m is 40 cells of 0.05 m.
     */
    private double trailX;
    private double trailY;
    private double trailTheta;
    /**
     * The charging dock's pose, in the same units as the robot's pose.
     */
    private double dockTrailX;
    private double dockTrailY;
    private double dockTrailTheta;

    public int getGrid_width() {
        return grid_width;
    }

    public void setGrid_width(int grid_width) {
        this.grid_width = grid_width;
    }

    public int getGrid_heigth() {
        return grid_heigth;
    }

    public void setGrid_heigth(int grid_heigth) {
        this.grid_heigth = grid_heigth;
    }

    public double getCell_size() {
        return cell_size;
    }

    public void setCell_size(double cell_size) {
        this.cell_size = cell_size;
    }

    public List<Integer> getGridValueList() {
        return gridValueList;
    }

    /**
     * Keeps the caller's list object as given, so later changes the caller makes to it show
     * through this getter. The same holds for setGridValueMidList.
     */
    public void setGridValueList(List<Integer> gridValueList) {
        this.gridValueList = gridValueList;
    }

    public List<Integer> getGridValueMidList() {
        return gridValueMidList;
    }

    public void setGridValueMidList(List<Integer> gridValueMidList) {
        this.gridValueMidList = gridValueMidList;
    }

    public int getGrid_mid_width() {
        return grid_mid_width;
    }

    public void setGrid_mid_width(int grid_mid_width) {
        this.grid_mid_width = grid_mid_width;
    }

    public int getGrid_mid_heigth() {
        return grid_mid_heigth;
    }

    public void setGrid_mid_heigth(int grid_mid_heigth) {
        this.grid_mid_heigth = grid_mid_heigth;
    }

    public int getMidStartX() {
        return midStartX;
    }

    public void setMidStartX(int midStartX) {
        this.midStartX = midStartX;
    }

    public int getMidStartY() {
        return midStartY;
    }

    public void setMidStartY(int midStartY) {
        this.midStartY = midStartY;
    }

    public double getTrailX() {
        return trailX;
    }

    public void setTrailX(double trailX) {
        this.trailX = trailX;
    }

    public double getTrailY() {
        return trailY;
    }

    public void setTrailY(double trailY) {
        this.trailY = trailY;
    }

    public double getTrailTheta() {
        return trailTheta;
    }

    public void setTrailTheta(double trailTheta) {
        this.trailTheta = trailTheta;
    }

    public double getDockTrailX() {
        return dockTrailX;
    }

    public void setDockTrailX(double dockTrailX) {
        this.dockTrailX = dockTrailX;
    }

    public double getDockTrailY() {
        return dockTrailY;
    }

    public void setDockTrailY(double dockTrailY) {
        this.dockTrailY = dockTrailY;
    }

    public double getDockTrailTheta() {
        return dockTrailTheta;
    }

    public void setDockTrailTheta(double dockTrailTheta) {
        this.dockTrailTheta = dockTrailTheta;
    }
}
