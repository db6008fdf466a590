package com.mivaro.sweeper.bean;

/**
 * A row of a settings list: its name, a value shown at its right (may be null) and whether an
 * arrow says that the row opens something.
 */
public class SettingItem {

    private String name;
    private String value;
    private boolean displayArrow;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDisplayArrow() {
        return displayArrow;
    }

    public void setDisplayArrow(boolean displayArrow) {
        this.displayArrow = displayArrow;
    }
}
