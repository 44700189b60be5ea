package com.mivorio.dev712252.app763417;

/** A colour a grid square uses; 0 means unset. */
public class ColorSpec {
    public int color;

    public ColorSpec(int color) {
        this.color = color;
    }
}
