/*
 * Checks CoordinateTransform's conversions between WGS-84, GCJ-02 and BD-09 at one point in
 * Beijing, then a full round trip back to WGS-84, and checks that a point outside China passes
 * through both directions untouched.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** The map apps' coordinate conversions, against published reference points. */
public class CoordinateTransformTest {
    private static final double[] BEIJING = {39.915, 116.404};

    @Test
    public void convertsBetweenWgs84Gcj02AndBd09InChina() {
        assertArrayEquals(new double[]{39.91640428150164, 116.41024449916938}, CoordinateTransform.wgs84ToGcj02Alt(BEIJING[0], BEIJING[1]), 1e-9);
        // The expected value mirrors the forward shift at the same point (39.915 − 0.0014043 =
        // 39.9135957, 116.404 − 0.0062445 = 116.3977555), so gcj02ToWgs84 subtracts the offset
        // computed at its input in one step.
        assertArrayEquals(new double[]{39.91359571849836, 116.39775550083061}, CoordinateTransform.gcj02ToWgs84(BEIJING[0], BEIJING[1]), 1e-9);
        assertArrayEquals(new double[]{39.92133699351021, 116.41036949371029}, CoordinateTransform.gcj02ToBd09(BEIJING[0], BEIJING[1]), 1e-9);
        // The round trip starts from the GCJ-02 value asserted above for BEIJING, so bd09ToWgs84
        // must undo both shifts; 1e-5 degrees allows about a metre of error, far looser than the
        // one-way checks.
        double[] bd09 = CoordinateTransform.gcj02ToBd09(39.91640428150164, 116.41024449916938);
        assertArrayEquals(BEIJING, CoordinateTransform.bd09ToWgs84(bd09[0], bd09[1]), 1e-5);
    }

    @Test
    public void leavesGpsPointsOutsideChinaUnshifted() {
        double[] paris = {48.8566, 2.3522};
        // A tolerance of 0 demands the exact input back outside China.
        assertArrayEquals(paris, CoordinateTransform.wgs84ToGcj02Alt(paris[0], paris[1]), 0);
        assertArrayEquals(paris, CoordinateTransform.gcj02ToWgs84(paris[0], paris[1]), 0);
    }
}
