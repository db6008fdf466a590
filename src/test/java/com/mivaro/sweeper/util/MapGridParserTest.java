/*
 * Feeds MapGridParser byte arrays, built by RobotMap or by hand, and checks what it reads out.
 * RobotMap's map gives a 60 by 60 grid of 0.1 cells, the robot's and dock's poses, and the floor
 * box inside the walls. The tests also check that toGridIndex and toCellCoordinates round-trip the
 * robot's position. Base64 chunks joined in order must decode to the map's exact bytes. A floor
 * touching row 0 keeps start 0, and truncated input yields null.
 */
package com.mivaro.sweeper.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mivaro.sweeper.bean.MapGrid;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import standin.device.HostRunner;
import standin.host.robot.RobotMap;

/**
 * The robot's map as the app reads it: sizes, cells, poses, and the Base64 chunks of a map push.
 */
@RunWith(HostRunner.class)
public class MapGridParserTest {

    @Test
    public void readsTheRobotsCellsAndPoses() {
        RobotMap robot = new RobotMap();
        robot.moveTo(0.45, -0.95);
        MapGridParser parser = MapGridParser.getInstance();

        MapGrid grid = parser.parseMapGrid(robot.toBytes());

        assertEquals(60, grid.getGrid_width());
        assertEquals(60, grid.getGrid_heigth());
        // A delta of 0 demands exact equality.
        assertEquals(0.1, grid.getCell_size(), 0);
        assertEquals(robot.x(), grid.getTrailX(), 0);
        assertEquals(robot.y(), grid.getTrailY(), 0);
        assertEquals(robot.theta(), grid.getTrailTheta(), 0);
        assertEquals(robot.dockX(), grid.getDockTrailX(), 0);
        assertEquals(robot.dockY(), grid.getDockTrailY(), 0);
        // The box drawn is the floor inside the walls: cells 6 to 53 both ways (with
        // AppConfig.bindCheckEnabled the walls read as grey, like the unknown outside).
        assertEquals(6, grid.getMidStartX());
        assertEquals(6, grid.getMidStartY());
        assertEquals(48, grid.getGrid_mid_width());
        assertEquals(48, grid.getGrid_mid_heigth());

        // Position to cell and back again; the point returned must match the robot's position to
        // within 1e-6.
        int[] cell = parser.toGridIndex(grid.getTrailX(), grid.getTrailY(), grid);
        assertArrayEquals(robot.cellOf(robot.x(), robot.y()), cell);
        float[] point = parser.toCellCoordinates(cell[0], cell[1], grid);
        assertEquals(robot.x(), point[0], 1e-6);
        assertEquals(robot.y(), point[1], 1e-6);

        // Cells of the box, indexed as ManCtrlActivity does for a tap: floor under the robot,
        // the furniture grey.
        List<Integer> mid = grid.getGridValueMidList();
        // 48 × 48 = 2304 cells: the box only, not the full grid.
        assertEquals(48 * 48, mid.size());
        assertEquals(MapGridParser.gridColors[0], (int) mid.get(midIndex(cell[0], cell[1])));
        // Cell (32, 42) is WALL in the robot's map but reads as the grey of gridColors[5] in the
        // box.
        assertEquals(MapGridParser.gridColors[5], (int) mid.get(midIndex(32, 42)));
        assertEquals(RobotMap.WALL, robot.cell(32, 42));
    }

    private static int midIndex(int x, int y) {
        // Row-major index into the 48-wide box, offset by its start of 6. Cell (32, 42) gives 26 +
        // 48 × 36 = 1754.
        return x - 6 + 48 * (y - 6);
    }

    @Test
    public void joinsTheChunksOfAMapPush() throws Exception {
        RobotMap robot = new RobotMap();
        robot.clean(0.3);
        // Split at 1000. The first chunk's sum holds the chunk count as a string, and its index is
        // "0".
        List<RobotMap.Chunk> chunks = robot.chunks(1000);
        assertEquals(String.valueOf(chunks.size()), chunks.get(0).sum);
        assertEquals("0", chunks.get(0).index);

        // Joined in arrival order and decoded once, as SweeperPresenter and LogMapPresenter do.
        StringBuilder joined = new StringBuilder();
        for (RobotMap.Chunk chunk : chunks) {
            joined.append(chunk.data);
        }
        // ISO-8859-1 maps each char to a single byte from 0 to 255, so the decoded string gives
        // back the map's raw bytes unchanged.
        byte[] bytes = CommonUtils.base64Decode(joined.toString()).getBytes("ISO-8859-1");

        assertArrayEquals(robot.toBytes(), bytes);
        assertNotNull(MapGridParser.getInstance().parseMapGrid(bytes));
        // Split at 100000, the sum reads "0" rather than a count.
        assertEquals("0", robot.chunks(100000).get(0).sum);
    }

    @Test
    public void keepsTheTopRowsOfAMapWhoseFloorStartsInRowZero() {
        // A 24-byte header carrying 3 at offsets 8 and 12, followed by 9 cell bytes for a 3 × 3
        // grid.
        byte[] bytes = new byte[24 + 9];
        bytes[8] = 3;
        bytes[12] = 3;
        // Row 0 holds non-zero cells, so the box must start at row 0 and span all 3 rows.
        System.arraycopy(new byte[]{0, 5, 5, 5, 5, 5, 5, 5, 0}, 0, bytes, 24, 9);
        MapGrid grid = MapGridParser.getInstance().parseMapGrid(bytes);
        assertEquals(0, grid.getMidStartY());
        assertEquals(3, grid.getGrid_mid_heigth());
    }

    @Test
    public void refusesAMapCutShort() {
        byte[] bytes = new RobotMap().toBytes();
        // One row short of a 60×60 body (24 + 3540 bytes), then a 20-byte array that is shorter
        // than the header; both must give null.
        assertNull(MapGridParser.getInstance().parseMapGrid(Arrays.copyOf(bytes, 24 + 60 * 59)));
        assertNull(MapGridParser.getInstance().parseMapGrid(Arrays.copyOf(bytes, 20)));
    }
}
