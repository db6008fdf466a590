/*
 * Stand-in: a simulated robot's map and pose (a robot is not rebuilt). A square grid of cells
 * around the origin with a walled room, a dock at one wall and the robot's pose; the robot can be
 * driven, sent to a point or to its dock, and it marks the cells it cleans. toBytes() gives the
 * map in the binary layout the app reads (MapGridParser), chunks() the Base64 pieces that a
 * GET_MAP or LOG_MAP push carries.
 *
 * Layout, little-endian:
 *   0   int32   map version (counts the changes)      4  int32  0
 *   8   int32   width (cells)                        12  int32  height (cells), equal to width
 *   16  float64 cell size (m)
 *   24  width x height bytes, cell (i, j) at 24 + j * width + i
 *       (FREE 0, CLEANED 2, UNKNOWN 5, WALL 10)
 *   then the dock pose and the robot pose, each x, y (m) and theta (rad) as float64.
 * Cell (i, j) has its centre at x = cellSize * (i - (width - 1) / 2), y likewise with j. The app
 * reads rows of `height` cells, which is why the map is square.
 */
package standin.host.robot;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class RobotMap {

    public static final int FREE = 0;
    public static final int CLEANED = 2;
    public static final int UNKNOWN = 5;
    public static final int WALL = 10;

    /** One piece of a map push: data (Base64), sum (pieces in all, "0" for a single one), index. */
    public static final class Chunk {
        public final String data;
        public final String sum;
        public final String index;

        Chunk(String data, String sum, String index) {
            this.data = data;
            this.sum = sum;
            this.index = index;
        }
    }

    private final int size;
    private final double cellSize;
    private final byte[] cells;
    private int version;
    private double x;
    private double y;
    private double theta;
    private double dockX;
    private double dockY;
    private double dockTheta;

    /** A 6 m x 6 m room with a block in it (60 x 60 cells of 10 cm), the robot on its dock. */
    public RobotMap() {
        this(60, 0.1);
    }

    /**
     * size x size cells: unknown outside a room whose walls stand five cells in from the edge, a
     * block of furniture in the room, the dock against the wall at i = 5 facing into the room, and
     * the robot on it.
     */
    public RobotMap(int size, double cellSize) {
        this.size = size;
        this.cellSize = cellSize;
        this.cells = new byte[size * size];
        int lo = 5;
        int hi = size - 6;
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < size; i++) {
                boolean inside = i > lo && i < hi && j > lo && j < hi;
                boolean wall = (i == lo || i == hi) && j >= lo && j <= hi || (j == lo || j == hi) && i >= lo && i <= hi;
                cells[j * size + i] = (byte) (wall ? WALL : inside ? FREE : UNKNOWN);
            }
        }
        for (int j = size * 2 / 3; j < size * 2 / 3 + size / 8; j++) {
            for (int i = size / 2; i < size / 2 + size / 6; i++) {
                cells[j * size + i] = WALL;
            }
        }
        double[] dock = pointOf(lo + 1, size / 2);
        dockX = dock[0];
        dockY = dock[1];
        dockTheta = 0;
        x = dockX;
        y = dockY;
        theta = dockTheta;
    }

    public int size() {
        return size;
    }

    public double cellSize() {
        return cellSize;
    }

    public synchronized int cell(int i, int j) {
        return cells[j * size + i];
    }

    public synchronized void setCell(int i, int j, int value) {
        cells[j * size + i] = (byte) value;
        version++;
    }

    /** The cell of a point, {-1, -1} outside the grid. */
    public int[] cellOf(double px, double py) {
        int i = (int) Math.round(px / cellSize + (size - 1) / 2.0);
        int j = (int) Math.round(py / cellSize + (size - 1) / 2.0);
        if (i < 0 || i >= size || j < 0 || j >= size) {
            return new int[]{-1, -1};
        }
        return new int[]{i, j};
    }

    /** The centre of a cell. */
    public double[] pointOf(int i, int j) {
        return new double[]{cellSize * (i - (size - 1) / 2.0), cellSize * (j - (size - 1) / 2.0)};
    }

    /** Whether the robot may stand on the point: a free or cleaned cell. */
    public synchronized boolean isFree(double px, double py) {
        int[] c = cellOf(px, py);
        if (c[0] < 0) {
            return false;
        }
        int v = cells[c[1] * size + c[0]];
        return v == FREE || v == CLEANED;
    }

    public synchronized double x() {
        return x;
    }

    public synchronized double y() {
        return y;
    }

    public synchronized double theta() {
        return theta;
    }

    public synchronized double dockX() {
        return dockX;
    }

    public synchronized double dockY() {
        return dockY;
    }

    public synchronized double dockTheta() {
        return dockTheta;
    }

    public synchronized void setPose(double px, double py, double ptheta) {
        x = px;
        y = py;
        theta = normalize(ptheta);
        version++;
    }

    public synchronized void turn(double radians) {
        theta = normalize(theta + radians);
        version++;
    }

    /**
     * Drives along the heading (backwards for a negative distance) in half-cell steps, stopping
     * before a cell it may not enter. True when the whole distance was driven.
     */
    public synchronized boolean forward(double distance) {
        double step = cellSize / 2;
        int steps = (int) Math.ceil(Math.abs(distance) / step);
        double dx = Math.cos(theta) * distance / Math.max(steps, 1);
        double dy = Math.sin(theta) * distance / Math.max(steps, 1);
        for (int k = 0; k < steps; k++) {
            if (!isFree(x + dx, y + dy)) {
                version++;
                return false;
            }
            x += dx;
            y += dy;
        }
        version++;
        return true;
    }

    /** Turns towards the point and drives straight to it; true when it got there. */
    public synchronized boolean moveTo(double px, double py) {
        double distance = Math.hypot(px - x, py - y);
        if (distance == 0) {
            return true;
        }
        theta = Math.atan2(py - y, px - x);
        boolean reached = forward(distance);
        if (reached) {
            x = px;
            y = py;
        }
        return reached;
    }

    /** Puts the robot back on its dock. */
    public synchronized void goToDock() {
        setPose(dockX, dockY, dockTheta);
    }

    public synchronized boolean atDock() {
        return Math.hypot(x - dockX, y - dockY) < cellSize / 2;
    }

    /** Marks the free cells within radius (m) of the robot as cleaned; returns how many were new. */
    public synchronized int clean(double radius) {
        int reach = (int) Math.ceil(radius / cellSize);
        int[] c = cellOf(x, y);
        int count = 0;
        for (int j = Math.max(0, c[1] - reach); j <= Math.min(size - 1, c[1] + reach); j++) {
            for (int i = Math.max(0, c[0] - reach); i <= Math.min(size - 1, c[0] + reach); i++) {
                double[] p = pointOf(i, j);
                if (cells[j * size + i] == FREE && Math.hypot(p[0] - x, p[1] - y) <= radius) {
                    cells[j * size + i] = CLEANED;
                    count++;
                }
            }
        }
        version++;
        return count;
    }

    /**
     * One step of a room clean: goes to the next cell not yet cleaned, row by row in alternating
     * directions, and cleans around it. False when nothing is left to clean.
     */
    public synchronized boolean cleanStep(double radius) {
        for (int j = 0; j < size; j++) {
            for (int n = 0; n < size; n++) {
                int i = j % 2 == 0 ? n : size - 1 - n;
                if (cells[j * size + i] == FREE) {
                    double[] p = pointOf(i, j);
                    if (p[0] != x || p[1] != y) {
                        theta = Math.atan2(p[1] - y, p[0] - x);
                    }
                    x = p[0];
                    y = p[1];
                    clean(radius);
                    return true;
                }
            }
        }
        return false;
    }

    /** The cleaned floor in square metres. */
    public synchronized double cleanedArea() {
        int count = 0;
        for (byte c : cells) {
            if (c == CLEANED) {
                count++;
            }
        }
        return count * cellSize * cellSize;
    }

    /** Forgets what was cleaned, for a new run. */
    public synchronized void resetCleaned() {
        for (int k = 0; k < cells.length; k++) {
            if (cells[k] == CLEANED) {
                cells[k] = FREE;
            }
        }
        version++;
    }

    public synchronized byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(24 + cells.length + 48).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(version).putInt(0).putInt(size).putInt(size).putDouble(cellSize);
        buffer.put(cells);
        buffer.putDouble(dockX).putDouble(dockY).putDouble(dockTheta);
        buffer.putDouble(x).putDouble(y).putDouble(theta);
        return buffer.array();
    }

    /**
     * The map as the pushes carry it: Base64 text cut into pieces of at most maxChars characters,
     * numbered from 0; a map that fits in one piece goes as sum "0".
     */
    public List<Chunk> chunks(int maxChars) {
        String text = Base64.getEncoder().encodeToString(toBytes());
        List<Chunk> list = new ArrayList<>();
        if (text.length() <= maxChars) {
            list.add(new Chunk(text, "0", "0"));
            return list;
        }
        int sum = (text.length() + maxChars - 1) / maxChars;
        for (int k = 0; k < sum; k++) {
            String data = text.substring(k * maxChars, Math.min(text.length(), (k + 1) * maxChars));
            list.add(new Chunk(data, String.valueOf(sum), String.valueOf(k)));
        }
        return list;
    }

    private static double normalize(double angle) {
        return Math.atan2(Math.sin(angle), Math.cos(angle));
    }
}
