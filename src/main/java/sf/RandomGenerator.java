/*
 * Shares one java.util.Random through a lazily built singleton and picks whole numbers from a
 * half-open range.
 */
package sf;

import java.util.Random;

public class RandomGenerator {
    private static volatile RandomGenerator instance;

    private final Random random = new Random();

    public static RandomGenerator getInstance() {
        if (instance == null) {
            synchronized (RandomGenerator.class) {
                if (instance == null) {
                    instance = new RandomGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * A number from {@code from} up to, but not including, {@code to}: nextInt(0, 299) gives
     * 0..298.
     */
    public int nextInt(int from, int to) {
        // to must exceed from: a zero or negative span makes Random.nextInt throw
        // IllegalArgumentException.
        return from + random.nextInt(to - from);
    }
}
