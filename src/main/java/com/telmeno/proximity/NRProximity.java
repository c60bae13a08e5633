/*
 * Proximity levels ordered by closeness, from Unknown at 0 up to Immediate at 3.
 */
package com.telmeno.proximity;

public enum NRProximity {
    NRProximityUnknown(0),
    NRProximityFar(1),
    NRProximityNear(2),
    NRProximityImmediate(3);

    private final int level;

    private NRProximity(int level) {
        this.level = level;
    }

    /**
     * Orders closer first: Immediate against Far gives -1, Far against Near gives 1, and equal
     * levels give 0.
     */
    public static int compare(NRProximity p1, NRProximity p2) {
        int result = 0;
        if(p1.level > p2.level) {
            result = -1;
        } else if(p1.level < p2.level) {
            result = 1;
        }

        return result;
    }
}
