package PelveTec;

/**
 * Generates ids for entity names. Names are saved, so an id must not repeat across runs either:
 * it is the start time in ms (13 digits) followed by a counter of this run.
 */
public class UniqueIdGenerator {

    private static final long START_TIME = System.currentTimeMillis();
    private static long counter = 0;

    public static synchronized String createId() {
        return START_TIME + "" + (counter++);
    }
}
