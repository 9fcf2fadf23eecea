// Stand-in for Minecraft: a random source (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    boolean nextBoolean();

    double nextDouble();

    float nextFloat();

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return random.nextInt(bound); }

            public boolean nextBoolean() { return random.nextBoolean(); }

            public double nextDouble() { return random.nextDouble(); }

            public float nextFloat() { return random.nextFloat(); }
        };
    }
}
