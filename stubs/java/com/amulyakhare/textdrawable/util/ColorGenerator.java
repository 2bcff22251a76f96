/*
 * Stand-in for com.amulyakhare.textdrawable.util.ColorGenerator of the TextDrawable library
 * (com.amulyakhare:com.amulyakhare.textdrawable), which no registry serves. Written from the app's
 * calls: ColorGenerator.MATERIAL.getRandomColor().
 */
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Picks background colours for letter tiles from a fixed palette.
 */
public class ColorGenerator {

    /**
     * Material Design palette (300 shades), as ARGB.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffdce775,
            0xfffff176, 0xffffd54f, 0xffffb74d, 0xffff8a65, 0xffa1887f, 0xff90a4ae));

    private final List<Integer> mColors;
    private final Random mRandom;

    private ColorGenerator(List<Integer> colorList) {
        mColors = colorList;
        mRandom = new Random(System.currentTimeMillis());
    }

    /**
     * One colour of the palette, chosen at random.
     */
    public int getRandomColor() {
        return mColors.get(mRandom.nextInt(mColors.size()));
    }
}
