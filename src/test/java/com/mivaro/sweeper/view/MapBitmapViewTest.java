/*
 * Builds a simulated robot map, parses its bytes with MapGridParser, draws it in a 600×600
 * MapBitmapView and collects each bitmap the view passes to its listener. The test checks the
 * bitmap's size, the mapping from the robot's drawn position back to its map cell, and the grey
 * surround that appears once the outline option is turned on.
 */
package com.mivaro.sweeper.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.util.MapGridParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.device.HostRunner;
import standin.host.robot.RobotMap;

/**
 * MapBitmapView draws a parsed map into a bitmap through OpenCV (AppConfig.bindCheckEnabled),
 * with the robot where a tap on it maps back to the robot's cell.
 */
@RunWith(HostRunner.class)
public class MapBitmapViewTest {

    @Test
    public void drawsTheRobotsMap() {
        // OpenCV's native code must load before any drawing that uses it.
        assertTrue(OpenCVLoader.initDebug());
        RobotMap robot = new RobotMap();
        robot.moveTo(0.45, -0.95);
        // Same position, heading turned to 60 degrees.
        robot.setPose(robot.x(), robot.y(), Math.PI / 3);
        MapGrid grid = MapGridParser.getInstance().parseMapGrid(robot.toBytes());
        MapBitmapView view = new MapBitmapView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 600, 600);
        List<Bitmap> drawn = new ArrayList<>();
        view.setmDrawBitmapListen(drawn::add);

        view.setMapData(grid, false);

        // The bitmap is square: the view's side less the padding on both sides.
        int side = 600 - 2 * view.getDefinePadding();
        // A single setMapData yields exactly one bitmap.
        assertEquals(1, drawn.size());
        assertEquals(side, drawn.get(0).getWidth());
        assertEquals(side, drawn.get(0).getHeight());
        int[] cell = robot.cellOf(robot.x(), robot.y());
        // The robot's drawn point maps back to its own cell exactly, with zero tolerance.
        assertArrayEquals(new float[]{cell[0], cell[1]},
                view.screenToMapPosition(view.getRobotRealDrawX(), view.getRobotRealDrawY()), 0);
        // A point outside the map comes back as -10000, -10000.
        assertArrayEquals(new float[]{-10000, -10000}, view.screenToMapPosition(1, 1), 0);

        // With the outline, OpenCV masks the surround grey and leaves the map.
        view.refreshMapWithOptions(false, false, true);
        Bitmap outlined = drawn.get(drawn.size() - 1);
        // Opaque grey in both corners; the map's centre stays another colour.
        assertEquals(0xff808080, outlined.getPixel(0, 0));
        assertEquals(0xff808080, outlined.getPixel(side - 1, side - 1));
        assertNotEquals(0xff808080, outlined.getPixel(view.getMapStartX() + view.getMapScaleWidth() / 2,
                view.getMapStartY() + view.getMapScaleHeight() / 2));
    }
}
