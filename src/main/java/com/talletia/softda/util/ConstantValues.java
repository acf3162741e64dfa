package com.talletia.softda.util;

/**
 * Public static and not final, so any code can reassign these values.
 */
public class ConstantValues {

    public static long constUpperA = 26;
    public static long constUpperB = 27;
    public static long constUpperC = 28;
    public static long constUpperD = 29;
    public static long constUpperE = 30;
    public static long constUpperF = 31;
    public static long constUpperG = 491;
    public static long constUpperH = 492;
    public static int constUpperI = 0;
    public static int constUpperJ = 0;
    public static long constUpperK = 3;
    public static long constUpperL = 5;
    /**
     * Lower A..Z hold 0..25 in alphabetical order; upper A..F continue with 26..31.
     */
    public static long constLowerA = 0;
    public static long constLowerB = 1;
    public static long constLowerC = 2;
    public static long constLowerD = 3;
    public static long constLowerE = 4;
    public static long constLowerF = 5;
    public static long constLowerG = 6;
    public static long constLowerH = 7;
    public static long constLowerI = 8;
    public static long constLowerJ = 9;
    public static long constLowerK = 10;
    public static long constLowerL = 11;
    public static long constLowerM = 12;
    public static long constLowerN = 13;
    public static long constLowerO = 14;
    public static long constLowerP = 15;
    public static long constLowerQ = 16;
    public static long constLowerR = 17;
    public static long constLowerS = 18;
    public static long constLowerT = 19;
    public static long constLowerU = 20;
    public static long constLowerV = 21;
    public static long constLowerW = 22;
    public static long constLowerX = 23;
    public static long constLowerY = 24;
    public static long constLowerZ = 25;
}
