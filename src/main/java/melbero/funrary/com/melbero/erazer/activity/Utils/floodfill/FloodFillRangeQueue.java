/*
 * Keeps FloodFillRange spans in the order they were added. head points at the oldest, count says
 * how many are held, and slot (head + count) % length is where the next one goes.
 */
package melbero.funrary.com.melbero.erazer.activity.Utils.floodfill;

/**
 * First-in first-out queue of spans on a circular array that doubles when full.
 */
public class FloodFillRangeQueue {

    private FloodFillRange[] array;
    private int head;
    private int count;

    public FloodFillRangeQueue(int initialSize) {
        // A size of at least 1 means doubling always makes the array grow.
        array = new FloodFillRange[Math.max(1, initialSize)];
    }

    public int getCount() {
        return count;
    }

    public void addToEndOfQueue(FloodFillRange range) {
        if (count == array.length) {
            // Growing copies the spans in order starting from head. Example: a full array of 4
            // with head 3 copies slots 3, 0, 1, 2 into slots 0..3 of an array of 8.
            FloodFillRange[] larger = new FloodFillRange[array.length * 2];
            for (int i = 0; i < count; i++) {
                larger[i] = array[(head + i) % array.length];
            }
            array = larger;
            head = 0;
        }
        array[(head + count) % array.length] = range;
        count++;
    }

    public FloodFillRange removeAndReturnFirstElement() {
        // An empty queue returns null instead of throwing.
        if (count == 0) {
            return null;
        }
        FloodFillRange range = array[head];
        // Clearing the slot stops the array from keeping a span that has already been taken out.
        array[head] = null;
        head = (head + 1) % array.length;
        count--;
        return range;
    }
}
