package com.vivo.newfeaturedemo.v7.fingerprint;

import android.graphics.PointF;
import android.util.FloatMath;

import com.vivo.newfeaturedemo.v7.DemoAppLog;

import java.util.ArrayList;

/**
 * [Build Curve].
 */

public class SmoothCurve {

    private static final String TAG = SmoothCurve.class.getSimpleName();

    //Maximum interval of control point
    private static final int MAX_SCALE = 5;

    //Minimum interval of control point
    private static final int MIN_SCALE = 2;

    //Total path length below which the minimum control point interval is used
    private static final int LIMIT_DISTANCE = 100;

    //Step of the curve parameter between two control points
    private static float STEP = (float) 0.2;
    
    /**
     * [construction curve] Builds a smooth curve from the given points as a
     * chain of quadratic Bezier segments and extends its end.
     * 
     * @param initPoints
     *            The initial points before constructing the control point
     * @return smooth curve
     */
    public static ArrayList<PointF> createCurve(ArrayList<PointF> initPoints) {

        ArrayList<PointF> mPoints = new ArrayList<PointF>();

        // Null gives null. Fewer than two points returns the same list, with no sampling or
        // extension.
        if (initPoints == null) {
            DemoAppLog.d(TAG, "init Points is null");
            return null;
        } else if (initPoints.size() < 2) {
            return initPoints;
        } else if (initPoints.size() == 2) {
            // With two points the first is repeated as the middle control point, so the triple
            // (p0, p0, p1) is the straight segment from p0 to p1.
            mPoints.add(initPoints.get(0));
            mPoints.add(initPoints.get(0));
            mPoints.add(initPoints.get(initPoints.size() - 1));
        } else {
            // Construct the control point
            mPoints = createControlPoint(createControlPointOfDis(initPoints));
        }
        // With STEP 0.2 each Bezier triple gives about six samples, and one extension point is
        // appended at the end.
        return addPointsToLinesFinish(bezier2Points(mPoints, STEP));
    }
    
    /**
     * [construction curve] Builds a smooth curve from the given points as a
     * chain of quadratic Bezier segments, without extending its end.
     * 
     * @param initPoints
     *            The initial points before constructing the control point
     * @param needAddPoints
     *            not used
     * @return smooth curve
     */
    public static ArrayList<PointF> createCurve(ArrayList<PointF> initPoints, boolean needAddPoints) {

        ArrayList<PointF> mPoints = new ArrayList<PointF>();

        if (initPoints == null) {
            DemoAppLog.d(TAG, "init Points is null");
            return null;
        } else if (initPoints.size() < 2) {
            return initPoints;
        } else if (initPoints.size() == 2) {
            mPoints.add(initPoints.get(0));
            mPoints.add(initPoints.get(0));
            mPoints.add(initPoints.get(initPoints.size() - 1));
        } else {
            // Construct the control point
            mPoints = createControlPoint(createControlPointOfDis(initPoints));
        }
        // Same as createCurve(initPoints), except the end is not extended by
        // addPointsToLinesFinish.
        mPoints = bezier2Points(mPoints, STEP);
        return mPoints;
    }


    /**
     * [create point with no sparse points]
     * 
     * @param originPoint
     *            origin initial points
     * @return sparse points
     */
    private static ArrayList<PointF> createControlPointOfDis(ArrayList<PointF> originPoint) {

        if (originPoint == null) {
            DemoAppLog.d(TAG, "createControlPointOfDis: Points is null");
            return null;
        }

        ArrayList<PointF> controlPoints = new ArrayList<PointF>();
        float total_distance = getTotalDistance(originPoint);
        int SCALE = 0;  //Minimum path length between two kept points, larger for longer paths

        // Paths shorter than 100 keep a point every 2 units of path length, longer ones every 5.
        if (total_distance < LIMIT_DISTANCE) {
            SCALE = MIN_SCALE;
        } else {
            SCALE = MAX_SCALE;
        }

        int count = originPoint.size();
        float cur_x = 0;
        float cur_y = 0;
        float distance = 0;

        for (int i = 0; i < count; i++) {

            if (i == 0) {
                controlPoints.add(originPoint.get(i));
                controlPoints.add(originPoint.get(i));
                cur_x = originPoint.get(i).x;
                cur_y = originPoint.get(i).y;

            } else {

                // This is the path length walked since the last kept point, not straight-line
                // distance. Example: with SCALE 5 and points 2 apart the sums are 2, 4, 6, so
                // every third point is kept.
                distance += getTwoPointsDistance(originPoint.get(i - 1), originPoint.get(i));
                
                if (distance >= SCALE) {
                    float cx = (originPoint.get(i).x + cur_x) / 2;
                    float cy = (originPoint.get(i).y + cur_y) / 2;
                    controlPoints.add(new PointF(cx, cy));
                    controlPoints.add(originPoint.get(i));
                    cur_x = originPoint.get(i).x;
                    cur_y = originPoint.get(i).y;
                    distance = 0;
                } else if(i == (count - 1) && distance < SCALE) {
                    controlPoints.add(originPoint.get(i));
                }
            }
        }
        // The last point always ends up twice: once from the branches above and once here. Output:
        // p0, p0, m1, k1, m2, k2, ..., last, last.
        controlPoints.add(originPoint.get(count - 1));

        return controlPoints;

    }

    /**
     * [create point with old algorithm] Inserts midpoints between the kept
     * points so that each segment becomes a quadratic Bezier triple.
     * 
     * @param controlPoints
     *            sparse points
     * @return points before bezier
     */
    private static ArrayList<PointF> createControlPoint(ArrayList<PointF> controlPoints) {

        if (controlPoints == null || controlPoints.size() <= 1) {
            DemoAppLog.d(TAG, "createControlPoint: Points is null");
            return null;
        }

        ArrayList<PointF> mcontrolPoints = new ArrayList<PointF>();
        float cur_x = 0;
        float cur_y = 0;

        // Reads only even indexes from 2, i.e. the midpoints m1, m2, ...; kept points and the last
        // two entries are not read by the loop. Result: p0, m1, mid(m1,m2), m2, ..., then the last
        // input point. With 4 entries (p0, p0, last, last: a path shorter than one interval) the
        // loop does not run, and p0 twice before the last point gives the straight segment, as
        // two input points do.
        for (int i = 2; i < controlPoints.size() - 2; i += 2) {

            if (i == 2) {
                mcontrolPoints.add(controlPoints.get(i - 1));
                mcontrolPoints.add(controlPoints.get(i));
                cur_x = controlPoints.get(i).x;
                cur_y = controlPoints.get(i).y;

            } else {

                float cx = (controlPoints.get(i).x + cur_x) / 2;
                float cy = (controlPoints.get(i).y + cur_y) / 2;
                mcontrolPoints.add(new PointF(cx, cy));
                mcontrolPoints.add(controlPoints.get(i));
                cur_x = controlPoints.get(i).x;
                cur_y = controlPoints.get(i).y;
            }
        }
        if (mcontrolPoints.isEmpty()) {
            mcontrolPoints.add(controlPoints.get(0));
            mcontrolPoints.add(controlPoints.get(1));
        }
        mcontrolPoints.add(controlPoints.get(controlPoints.size() - 1));

        return mcontrolPoints;
    }


    /**
     * [bezier curve conversion coordinates]
     * 
     * @param controlPoints
     *            control point
     * @param step
     *            step of the curve parameter
     * @return points on the bezier curve
     */
    private static ArrayList<PointF> bezier2Points(ArrayList<PointF> controlPoints, float step) {

        if (controlPoints == null) {
            DemoAppLog.d(TAG, "bezier2 Points is null");
            return null;
        }

        ArrayList<PointF> curvePoints = new ArrayList<PointF>();
        PointF[] controlPoint = new PointF[3];
        // Consecutive triples share their end point (0-1-2, 2-3-4, ...). With an even count the
        // final point is unused; with fewer than three the result is empty.
        for (int i = 0; i < controlPoints.size() - 2; i += 2) {
            controlPoint[0] = controlPoints.get(i);
            controlPoint[1] = controlPoints.get(i + 1);
            controlPoint[2] = controlPoints.get(i + 2);
            // j runs from 1 towards 0, so samples go from controlPoint[0] to controlPoint[2]. The
            // float steps need not land exactly on 0, so the last sample may fall short of the
            // segment end.
            for (float j = 1; j >= 0; j -= step) {
                float px = bezier2funcX(j, controlPoint);
                float py = bezier2funcY(j, controlPoint);
                curvePoints.add(new PointF(px, py));
            }
        }
        return curvePoints;
    }

    /**
     * Quadratic Bezier with the weights reversed: u = 1 gives controlP[0], u = 0 gives
     * controlP[2], u = 0.5 gives (p0 + 2·p1 + p2) / 4.
     */
    private static float bezier2funcX(float uu, PointF[] controlP) {
        float part0 = controlP[0].x * uu * uu;
        float part1 = controlP[1].x * 2 * uu * (1 - uu);
        float part2 = controlP[2].x * (1 - uu) * (1 - uu);
        return part0 + part1 + part2;
    }

    private static float bezier2funcY(float uu, PointF[] controlP) {

        float part0 = controlP[0].y * uu * uu;
        float part1 = controlP[1].y * 2 * uu * (1 - uu);
        float part2 = controlP[2].y * (1 - uu) * (1 - uu);
        return part0 + part1 + part2;
    }

    /**
     * [get total distance ]
     * 
     * @param points
     *            points of the path
     * @return total distance
     */
    public static float getTotalDistance(ArrayList<PointF> points) {
        float total_distance = 0;
        // An empty or single-point list gives 0.
        for(int i = 0; i < points.size() - 1; i++) {
            total_distance += getTwoPointsDistance(points.get(i), points.get(i + 1));
        }
        return total_distance;
    }

    /**
     * [get the distance between two points ]
     * 
     * @param p1
     *            first point
     * @param p2
     *            second point
     * @return distance between p1 and p2
     */
    public static float getTwoPointsDistance(PointF p1, PointF p2) {
        float distance = FloatMath.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y)
                * (p2.y - p1.y));
        return distance;
    }

    // Drops inner points where the path is nearly straight or turns straight back
    public static ArrayList<PointF> initPoints(ArrayList<PointF> originPoint) {

        // Null or fewer than two points gives null.
        if (originPoint != null && originPoint.size() > 1) {
            DemoAppLog.i(TAG, "The size of Points is " + originPoint.size());
        } else {
            return null;
        }

        ArrayList<PointF> initPoints = new ArrayList<PointF>();

        for (int i = 0; i < originPoint.size(); i++) {
            float angle = -2;
            if (i > 0 && i < originPoint.size() - 1) {
                // A point is kept when this cosine is above -0.984 and below 1. A cosine of -0.984
                // or less means a nearly straight pass of about 170° or more; 1 means the path
                // turns straight back. A repeated neighbour gives 0/0 = NaN, which fails both
                // tests, so that point is dropped.
                angle = getAngle(originPoint.get(i - 1), originPoint.get(i), originPoint.get(i + 1));
            }

            // -2 marks the first and last point, which are always kept
            if ((angle > -0.984 && angle < 1) || angle == -2) {
                initPoints.add(originPoint.get(i));
            }
        }


        return initPoints;

    }

    private static float getAngle(PointF p1, PointF p2, PointF p3) {
        // Cosine of the angle at p2 between vectors P2P1 and P2P3
        float x = ((p1.x - p2.x) * (p3.x - p2.x));
        float y = ((p1.y - p2.y) * (p3.y - p2.y));
        float c1 = getTwoPointsDistance(p1, p2);
        float c2 = getTwoPointsDistance(p2, p3);
        return (x + y) / (c1 * c2);
    }

    private static ArrayList<PointF> addPointsToLinesFinish(ArrayList<PointF> originPoint) {

        if(originPoint == null) {
            return null;
        } else if(originPoint.size() < 2) {
            return originPoint;
        }
        // With more than 10 samples, the end is extended by mirroring the sample at 96% through
        // the last point. Example: 51 samples give index (int)(50 × 0.96) = 48 and pe = 2·pc −
        // p48. Shorter lists just repeat the last point. The list passed in is changed and
        // returned.
        if (originPoint.size() > 10) {

            PointF pc = originPoint.get(originPoint.size() - 1);
            int index = (int) ((originPoint.size() - 1) * 0.96f);
            PointF ps = originPoint.get(index);

            PointF pe = new PointF(2 * pc.x - ps.x, 2 * pc.y - ps.y);

            originPoint.add(pe);
            return originPoint;
        } else {
            PointF pe = originPoint.get(originPoint.size() - 1);
            originPoint.add(pe);
            return originPoint;
        }
    }
}
