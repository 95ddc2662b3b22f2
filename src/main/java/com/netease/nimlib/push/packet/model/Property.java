package com.netease.nimlib.push.packet.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * Tagged string values of a request body, keyed by tag.
 */
public class Property {
    private final Map<Integer, String> map = new TreeMap<>();

    public Map<Integer, String> getMap() {
        return map;
    }
}
