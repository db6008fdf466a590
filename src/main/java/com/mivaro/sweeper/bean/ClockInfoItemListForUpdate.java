package com.mivaro.sweeper.bean;

import java.util.List;

/**
 * A robot's schedules as they travel (Gson): {"name":"auto-work","cnt":n,"clockInfoItemList":
 * [{"id","mode","repeat","status","time":"HH:mm"}]}, the time of day in UTC. The app sends it
 * with CLOCK_INFO, the robot reports it back, and the app caches it per robot.
 */
public class ClockInfoItemListForUpdate {

    private String name;
    private int cnt;
    private List<ClockInfoItemForUpdate> clockInfoItemList;

    public void setName(String name) {
        this.name = name;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public List<ClockInfoItemForUpdate> getClockInfoItemList() {
        return clockInfoItemList;
    }

    public void setClockInfoItemList(List<ClockInfoItemForUpdate> clockInfoItemList) {
        this.clockInfoItemList = clockInfoItemList;
    }

    /** One schedule, its time as "HH:mm". */
    public static class ClockInfoItemForUpdate {

        private int id;
        private int mode;
        private String repeat;
        private boolean status;
        private String time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public boolean isStatusOn() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
