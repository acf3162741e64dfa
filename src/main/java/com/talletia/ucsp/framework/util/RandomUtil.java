package com.talletia.ucsp.framework.util;

import java.util.Random;

public class RandomUtil
{
    private static final Random RANDOM = new Random();

    /**
     * Returns a random number of exactly length decimal digits: generate(4) gives 1000 to 9999.
     * An int holds at most 9 such digits, so length must be 1 to 9.
     */
    public static int generate(int length)
    {
        if (length < 1 || length > 9)
        {
            throw new IllegalArgumentException("length must be 1 to 9: " + length);
        }
        int low = 1;
        for (int i = 1; i < length; ++i)
        {
            low *= 10;
        }
        return low + RANDOM.nextInt(low * 9);
    }
}
