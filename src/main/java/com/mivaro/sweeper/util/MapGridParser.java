/*
 * Decodes a binary map frame into a MapGrid: a 24-byte header holding grid width, height and cell
 * size, then one byte per cell, optionally followed by 24-byte poses of three doubles. Parsing
 * reads the header, checks the length, maps cell values to palette colors while finding the
 * bounding box of cells whose clamped value is not 5, then reads the trail and dock poses from the
 * tail. Synchronized methods let calls on one instance run one at a time, and the coordinate
 * methods convert between world positions and cell indices.
 */
package com.mivaro.sweeper.util;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.qinglian.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MapGridParser {
    /**
     * Palette indexed by a cell value clamped to 0..10; its 11 entries cover exactly that range.
     */
    public static int gridColors[] = {
            0xffe9faf8,
            0xffaddef8,
            0xff9ed9f8,
            0xff8cd2f7,
            0xff7ccbf5,
            0xffefefef,
            0xff6dc4f3,
            0xff5bbef4,
            0xff50bbf6,
            0xff40b5f5,
            0xff30abef
    };//格子颜色
    private static MapGridParser instance;

    private byte[] buffer = {};

    public static MapGridParser getInstance() {
        if (instance == null) {
            instance = new MapGridParser();
        }
        return instance;
    }

    /**
     * Null input gives an empty MapGrid, while a buffer shorter than the header or than its
     * declared grid gives null, so callers must handle both.
     */
    public synchronized MapGrid parseMapGrid(byte[] bytes) {
        long t = System.currentTimeMillis();
        MapGrid mapGrid = new MapGrid();
        if (bytes == null) {
            return mapGrid;
        }
        if (bytes.length < 24) {
            return null;
        }
        // Header fields are little-endian: bytes 8 to 11 are reversed before the big-endian
        // bytesToInt, and bytes 16 to 23 hold the cell size as a double; bytes 0 to 7 are not
        // read.
        int width = CommonUtils.bytesToInt(new byte[]{bytes[11], bytes[10], bytes[9], bytes[8]});
        int height = CommonUtils.bytesToInt(new byte[]{bytes[15], bytes[14], bytes[13], bytes[12]});
        byte[] temp = new byte[8];
        for (int si = 0; si < 8; si++) {
            temp[si] = bytes[16 + si];
        }
        double cellSize = CommonUtils.bytesToDouble(temp);
        Logger.d("grid_width = " + width + " grid_height = " + height + " cellSize = " + cellSize + " bytes size = " + bytes.length);
        mapGrid.setGrid_width(width);
        mapGrid.setGrid_heigth(height);
        mapGrid.setCell_size(cellSize);
        if (!hasGridData(bytes, width, height)) {
            return null;
        }
        mapGrid.setGridValueList(parseGridValues(mapGrid, bytes));
        // Both pose readers find the tail from the width and height stored above, so those setters
        // must run first.
        parseTrailPose(bytes, mapGrid);
        parseDockTrailPose(bytes, mapGrid);
        return mapGrid;
    }

    /**
     * Performs the same steps with the same results as parseMapGrid.
     */
    public synchronized MapGrid parseMapGridFromBytes(byte[] bytes) {
        long t = System.currentTimeMillis();
        MapGrid mapGrid = new MapGrid();
        if (bytes == null) {
            return mapGrid;
        }
        if (bytes.length < 24) {
            return null;
        }
        int width = CommonUtils.bytesToInt(new byte[]{bytes[11], bytes[10], bytes[9], bytes[8]});
        int height = CommonUtils.bytesToInt(new byte[]{bytes[15], bytes[14], bytes[13], bytes[12]});
        byte[] temp = new byte[8];
        for (int si = 0; si < 8; si++) {
            temp[si] = bytes[16 + si];
        }
        double cellSize = CommonUtils.bytesToDouble(temp);
        Logger.d("grid_width = " + width + " grid_height = " + height + " cellSize = " + cellSize + " bytes size = " + bytes.length);
        mapGrid.setGrid_width(width);
        mapGrid.setGrid_heigth(height);
        mapGrid.setCell_size(cellSize);
        if (!hasGridData(bytes, width, height)) {
            return null;
        }
        mapGrid.setGridValueList(parseGridValues(mapGrid, bytes));
        parseTrailPose(bytes, mapGrid);
        parseDockTrailPose(bytes, mapGrid);
        return mapGrid;
    }

    private static boolean hasGridData(byte[] bytes, int width, int height) {
        // The product is taken as long so a large declared width and height cannot wrap the int
        // range and slip past the length check.
        return width >= 0 && height >= 0 && bytes.length >= (long) width * height + 24;
    }

    //设置trailPose
    private synchronized void parseTrailPose(byte[] bytes, MapGrid mapGrid) {


        int len = bytes.length;
        // The tail starts after the 24-byte header and one byte per cell; without a full 24-byte
        // block there the trail pose is left unset.
        int start = mapGrid.getGrid_width() * mapGrid.getGrid_heigth() + 24;
        if (len < start + 24) {
            return;
        }
        // 同时带有回充座位姿时，轨迹位姿在其后
        if (len > start + 24 && len <= start + 48) {
            // A tail of 25 to 48 bytes holds the dock pose first, so the trail pose is read from
            // the second block. Example: width and height 10 put the tail at 124; a 148-byte
            // buffer has the trail at 124, a 172-byte buffer has dock at 124 and trail at 148.
            start = start + 24;
        }
        byte[] temp = new byte[8];
        for (int si = 0; si < 8; si++) {
            temp[si] = bytes[start + si];
        }
        // Each pose is three consecutive little-endian doubles: x, y, then theta.
        double trailX = CommonUtils.bytesToDouble(temp);


        start += 8;
        temp = new byte[8];
        for (int si = 0; si < 8; si++) {
            temp[si] = bytes[start + si];
        }
        double trailY = CommonUtils.bytesToDouble(temp);


        start += 8;
        temp = new byte[8];
        for (int si = 0; si < 8; si++) {
            temp[si] = bytes[start + si];
        }
        double trailTheta = CommonUtils.bytesToDouble(temp);


        mapGrid.setTrailX(trailX);
        mapGrid.setTrailY(trailY);
        mapGrid.setTrailTheta(trailTheta);
    }

    private synchronized void parseDockTrailPose(byte[] bytes, MapGrid mapGrid) {
        int len = bytes.length;
        int start = mapGrid.getGrid_width() * mapGrid.getGrid_heigth() + 24;

        // A tail of 24 bytes or less has no dock pose, so the dock fields are zeroed; a 25 to 48
        // byte tail has it first; longer tails leave the dock fields untouched.
        if (len <= start + 24) {
            mapGrid.setDockTrailX(0d);
            mapGrid.setDockTrailY(0d);
            mapGrid.setDockTrailTheta(0d);
        } else if (len <= start + 48) {
            byte[] temp = new byte[8];
            for (int si = 0; si < 8; si++) {
                temp[si] = bytes[start + si];
            }
            double trailX = CommonUtils.bytesToDouble(temp);


            start += 8;
            temp = new byte[8];
            for (int si = 0; si < 8; si++) {
                temp[si] = bytes[start + si];
            }
            double trailY = CommonUtils.bytesToDouble(temp);


            start += 8;
            temp = new byte[8];
            for (int si = 0; si < 8; si++) {
                temp[si] = bytes[start + si];
            }
            double trailTheta = CommonUtils.bytesToDouble(temp);


            mapGrid.setDockTrailX(trailX);
            mapGrid.setDockTrailY(trailY);
            mapGrid.setDockTrailTheta(trailTheta);

        }


    }

    //设置了gridvalue 相关
    private List<Integer> parseGridValues(MapGrid mapGrid, byte[] bytes) {
        // Returns one color per cell in buffer order and stores on mapGrid the bounding box of
        // cells whose clamped value is not 5, with its start, size and the colors inside it.
        int width = mapGrid.getGrid_width();
        int height = mapGrid.getGrid_heigth();
        int maxX = 0;
        int maxY = 0, minX = 0, minY = 0;
        boolean isFirst = true;
        List<Integer> gridIntValueList = new ArrayList<>();
        List<Integer> gridIntValueMidList = new ArrayList<>();
        try {

            for (int i = 12 * 2; i < width * height + 12 * 2; i++) {
                byte b = bytes[i];
                // Bytes are signed, so raw values of 128 and above are negative and clamp to 0;
                // with the bind check on, values are reduced to 5 when at least 5 and 0 otherwise,
                // using only two palette entries.
                if (!AppConfig.bindCheckEnabled) {
                    if (b >= 10) {
                        b = 10;
                    }
                    if (b <= 0) {
                        b = 0;
                    }
                } else {
                    if (b >= 5) {
                        b = 5;
                    } else {
                        b = 0;
                    }
                }

                if (b != (byte) 0x05) {

                    // The offset is split with height as the inner dimension: with height 4,
                    // offset 9 gives pointX 2 and pointY 1. Offsets only rise, so the last match
                    // holds the largest pointX and the first the smallest, which is why maxY is
                    // overwritten and minY set once.
                    int pointX = (i - 12 * 2) / height;

                    maxY = pointX;
                    if (isFirst) {
                        minY = pointX;
                    }

                    int pointY = (i - 12 * 2) % height;

                    if (isFirst) {
                        isFirst = false;
                        maxX = pointY;
                        minX = pointY;
                    }

                    if (pointY < minX) {
                        minX = pointY;
                    }
                    if (pointY > maxX) {
                        maxX = pointY;
                    }
                }
                gridIntValueList.add(gridColors[b]);
            }

            // If every cell equals 5 the box keeps its initial zeros and becomes a 1×1 region at
            // 0,0.
            mapGrid.setGrid_mid_width(maxX - minX + 1);
            mapGrid.setGrid_mid_heigth(maxY - minY + 1);

            mapGrid.setMidStartX(minX);
            mapGrid.setMidStartY(minY);

            // Copies the colors inside the bounding box in buffer order, splitting each index by
            // height as in the first loop.
            for (int i = 0; i < gridIntValueList.size(); i++) {
                //x轴判断
                int tempX = i % height;
                int tempY = i / height;
                if (tempX >= minX && tempX <= maxX && tempY >= minY && tempY <= maxY) {
                    gridIntValueMidList.add(gridIntValueList.get(i));
                }
            }


            mapGrid.setGridValueMidList(gridIntValueMidList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gridIntValueList;
    }


    /**
     * 坐标转换成格子位置
     *
     * @param x        从-( W - 1 ) / 2 到 ( W - 1 ) / 2
     * @param y        从-( H - 1 ) / 2 到 ( H - 1 ) / 2
     * @param mapGrid 包含地图参数和数据
     * @return 格子索引 in [0, W - 1] × [0, H - 1]
     */
    public int[] toGridIndex(double x, double y, MapGrid mapGrid) {
        // Shifts by half the grid so the origin maps to the middle cell, then rounds; with width 5
        // and cell size 0.05, x 0.1 gives 2+2=4, while x 0.15 gives 5 and returns {-1,-1}.
        int i = (int) Math.round(x / mapGrid.getCell_size() + (mapGrid.getGrid_width() - 1) / 2.0d);
        if (i < 0 || i >= mapGrid.getGrid_width()) {
            return new int[]{-1, -1};
        }
        int j = (int) Math.round(y / mapGrid.getCell_size() + (mapGrid.getGrid_heigth() - 1) / 2.0d);
        if (j < 0 || j >= mapGrid.getGrid_heigth()) {
            return new int[]{-1, -1};
        }
        return new int[]{i, j};
    }

    /**
     * 格子位置转换成坐标
     *
     * @param i        从0 到 W - 1
     * @param j        从0到 H - 1
     * @param mapGrid 包含地图参数和数据
     * @return 格子坐标 in [-( W - 1 ) / 2, ( W - 1 ) / 2] × [-( H - 1 ) / 2, ( H - 1 ) / 2]
     */
    public float[] toCellCoordinates(float i, float j, MapGrid mapGrid) {
        // Inverse of toGridIndex with no rounding or bounds check: width 5, cell size 0.05 and i 4
        // give 0.05×(4−2)=0.1.
        float x = (float) (mapGrid.getCell_size() * (i - (mapGrid.getGrid_width() - 1) / 2.0f));
        float y = (float) (mapGrid.getCell_size() * (j - (mapGrid.getGrid_heigth() - 1) / 2.0f));
        return new float[]{x, y};
    }

    public static int[] diffVector(int[] a, int[] b) {
        int u1 = a[0];
        int v1 = a[1];
        int u2 = b[0];
        int diffV = b[1] - v1;
        return new int[]{diffV, u1};
    }

    public static int[] relativeOffset(int[] grid, int[] robot) {
        // Subtracts grid from robot with grid's components swapped: grid {2,5} and robot {7,3}
        // give {2,1}.
        int du = robot[0] - grid[1];
        int dv = robot[1] - grid[0];
        return new int[]{du, dv};
    }
}
