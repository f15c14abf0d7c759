/*
 * Holds a country or region's dial code and name. toString joins them as name, a space, then code,
 * which is what a list of these displays.
 */
package com.ralvalor.anchortooldemo.bean;

import java.io.Serializable;

/**
 * 国家地区：区号与名称，列表中以 toString() 显示。
 */
public class AreaBD implements Serializable {
    private String code;
    private String name;

    public AreaBD(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " " + code;
    }
}
