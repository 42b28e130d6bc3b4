/*
 * Wraps a clock-seeded Random. nextIntBetween is inclusive at both ends: (1, 8) gives nextInt(8) +
 * 1, so 1 to 8.
 */
import java.util.Random;

/** Random number generator.
 */
public final class RandomGenerator {
    
    private Random random;

    public RandomGenerator(){
        random = new Random(System.currentTimeMillis());
    }

    public final int nextIntBetween(int min, int max){
        return random.nextInt((max - min) + 1) + min;
    }
}
