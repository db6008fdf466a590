/*
 * Stand-in: the floor a simulated robot cleans (a robot is not rebuilt): one rectangular room,
 * written in the robot's map format: bytes 8-11 the width and 12-15 the height in cells
 * (little-endian int32), 16-23 the cell size in m (little-endian double), then one byte per cell
 * (0 unknown, 5 wall, 1 cleaned floor), then the dock pose and the robot's pose (x, y, angle as
 * little-endian doubles).
 */
package standin.host.cloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class RobotMap {

    static final double CELL = 0.1;

    final int width;
    final int height;

    RobotMap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The room with the first share of its floor cleaned, row by row, the robot at its end. */
    byte[] bytes(double cleanedShare) {
        ByteBuffer out = ByteBuffer.allocate(24 + width * height + 48).order(ByteOrder.LITTLE_ENDIAN);
        out.position(8);
        out.putInt(width).putInt(height).putDouble(CELL);
        int floor = (width - 2) * (height - 2);
        int cleaned = (int) Math.round(Math.max(0, Math.min(1, cleanedShare)) * floor);
        int seen = 0;
        int lastX = 1;
        int lastY = 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean wall = x == 0 || y == 0 || x == width - 1 || y == height - 1;
                byte cell = 0;
                if (wall) {
                    cell = 5;
                } else if (seen++ < cleaned) {
                    cell = 1;
                    lastX = x;
                    lastY = y;
                }
                out.put(cell);
            }
        }
        out.putDouble(1 * CELL).putDouble(1 * CELL).putDouble(0);
        out.putDouble(lastX * CELL).putDouble(lastY * CELL).putDouble(0);
        return out.array();
    }
}
