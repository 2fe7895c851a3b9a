/*
 * Draws a background bitmap and grows stroked paths over it, frame by frame, along curves sampled
 * from fixed tables of Bezier control points. A success call queues a Handler message chain for
 * one of twelve slots: the first message samples that slot's table into six point lists, and each
 * later message appends one midpoint quadratic per list to the slot's six paths every 16 ms until
 * progress passes 100. A failure call samples the chosen table with needAddPoints false and runs
 * two ObjectAnimator passes through setFailedProgress, first into a set of six paths drawn with
 * paint, then into a second set drawn with paintFailed, and resets both sets when the second pass
 * ends. Per-slot fields for the last sample and the cached list sizes carry state from one frame
 * to the next, and onDraw repaints everything on each invalidate. Detach recycles the bitmap,
 * drops queued frames, the handler and the paints, and empties the stages and success paths;
 * reattach restores the handler and reruns init.
 */
package com.vivo.newfeaturedemo.v7.fingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

import java.util.ArrayList;

/**
 * State is spread over parallel fields named by slot number and letter: mPathNx holds the drawn
 * stroke, mPointNxX and mPointNxY the last sample used as the next control point, and sizeNx the
 * sample count cached at progress 0, for N from 0 to 11 and x from A to F matching a Stage's
 * arrayList1 to arrayList6. Slot N is drawn from the table FingerEnrolPoints.StageN+1, because the
 * handler passes the slot number as successNumber.
 */
public class FingerEnrolAnimView extends View {
    public static final String TAG = "FingerEnrolAnimViewV3";
    /**
     * Scale applied to every sampled Bezier point. It is static, so init on any instance
     * overwrites it for every instance: density 2 sets 1.0, density 4 sets 1.8, and other
     * densities leave whatever value was last set, which starts at 1.3.
     */
    public static float precent = 1.3f;
    /**
     * Drawn at the top-left corner under every path; recycled and set to null on detach, then
     * decoded again by init when the view is attached again.
     */
    public Bitmap bitmap;
    /**
     * Strokes the bitmap draw, all 72 success paths and the six paths of the first failure pass.
     */
    public Paint paint;
    /**
     * Strokes only the second-pass failure paths; it is wider than paint, 4.5 against 3.0, or 3.0
     * against 1.8 at density 2.
     */
    public Paint paintFailed;
    public Paint paintForPoint;
    /**
     * These lists are static, so they are shared by every instance; the add methods below append
     * one float[]{x, y} per PointF and clearPoints empties all six together.
     */
    static ArrayList<float[]> redPoints = new ArrayList<>();
    static ArrayList<float[]> greenPoints = new ArrayList<>();
    static ArrayList<float[]> yellowPoints = new ArrayList<>();
    static ArrayList<float[]> bluePoints = new ArrayList<>();
    static ArrayList<float[]> cyanPoints = new ArrayList<>();
    static ArrayList<float[]> whitePoints = new ArrayList<>();
    /**
     * Extended by setFailedProgress while isForerunner is true, during the 400 ms first pass, and
     * drawn with paint.
     */
    private final Path mFailedBluePathA = new Path();
    private final Path mFailedBluePathB = new Path();
    private final Path mFailedBluePathC = new Path();
    private final Path mFailedBluePathD = new Path();
    private final Path mFailedBluePathE = new Path();
    private final Path mFailedBluePathF = new Path();
    /**
     * Extended during the 600 ms second pass from the same sampled points and drawn after the
     * first set with the wider paintFailed, so these strokes are painted over the first-pass
     * strokes along the same curves.
     */
    private final Path mFailedGrayPathA = new Path();
    private final Path mFailedGrayPathB = new Path();
    private final Path mFailedGrayPathC = new Path();
    private final Path mFailedGrayPathD = new Path();
    private final Path mFailedGrayPathE = new Path();
    private final Path mFailedGrayPathF = new Path();
    long timeDelay = 10;
    /**
     * Picks which failure set setFailedProgress appends to; playEnrolFailedAnimator sets it true
     * and the first pass's end listener sets it false before the second pass starts.
     */
    private boolean isForerunner = true;
    /**
     * True from the start of the first failure pass until the second pass ends; setFailedValues
     * drops any failure request that arrives while it is set.
     */
    private boolean isFailedRunning = false;


    /**
     * Every constructor runs init, which builds the three paints, decodes the bitmap and applies
     * the density rules to the stroke widths and to the static precent.
     */
    public FingerEnrolAnimView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The constructor used when the view is inflated from layout XML; it runs the same init.
     */
    public FingerEnrolAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Same init as the other constructors; defStyle only reaches the View superclass.
     */
    public FingerEnrolAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Copies each PointF into a new two-element array in the static redPoints list, so later
     * changes to the PointF objects do not reach the list. An empty input adds nothing; a null
     * input throws from the for-each loop.
     */
    @Deprecated
    public static void addRedPoint(ArrayList<PointF> points){
        for(PointF mPointF:points){
            redPoints.add(new float[]{mPointF.x, mPointF.y});
        }
    }
    /**
     * Same copying as addRedPoint, into the static greenPoints list.
     */
    @Deprecated
    public static void addGreenPoint(ArrayList<PointF> points){
        for(PointF mPointF:points){
            greenPoints.add(new float[]{mPointF.x, mPointF.y});
        }
    }
    /**
     * Same copying as addRedPoint, into the static yellowPoints list.
     */
    @Deprecated
    public static void addYellowPoint(ArrayList<PointF> points){
        for(PointF mPointF:points){
            yellowPoints.add(new float[]{mPointF.x, mPointF.y});
        }
    }
    /**
     * Same copying as addRedPoint, into the static bluePoints list.
     */
    @Deprecated
    public static void addBluePoint(ArrayList<PointF> points){
        for(PointF mPointF:points){
            bluePoints.add(new float[]{mPointF.x, mPointF.y});
        }
    }
    /**
     * Same copying as addRedPoint, into the static cyanPoints list.
     */
    @Deprecated
    public static void addCyanPoint(ArrayList<PointF> points){
        for(PointF mPointF:points){
            cyanPoints.add(new float[]{mPointF.x, mPointF.y});
        }
    }
    /**
     * Same copying as addRedPoint, into the static whitePoints list.
     */
    @Deprecated
    public static void addWhitePoint(ArrayList<PointF> points){
        for(PointF mPointF:points){
            whitePoints.add(new float[]{mPointF.x, mPointF.y});
        }
    }
    /**
     * Empties all six static lists at once; because they are static, this clears them for every
     * instance.
     */
    @Deprecated
    public static void clearPoints(){
        redPoints.clear();
        greenPoints.clear();
        yellowPoints.clear();
        bluePoints.clear();
        cyanPoints.clear();
        whitePoints.clear();
    }

    // Cubic Bezier point at t, scaled by precent
    private static PointF calculateBezierPoint(float t, PointF s, PointF c1, PointF c2, PointF e) {
        // Bernstein weights are u cubed, 3u²t, 3ut² and t cubed, which sum to 1. At t = 0.5 they
        // are 0.125, 0.375, 0.375 and 0.125; for the single segment of Stage4.line1 that gives
        // (165.375, 382.375), which precent 1.3 scales to about (214.99, 497.09).
        float u = 1 - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;

        PointF p = new PointF(s.x * uuu, s.y * uuu);    //first term
        p.x += 3 * uu * t * c1.x; //second term
        p.y += 3 * uu * t * c1.y;
        p.x += 3 * u * tt * c2.x; //third term
        p.y += 3 * u * tt * c2.y;
        p.x += ttt * e.x; //fourth term
        p.y += ttt * e.y;
        // Scaling comes after the curve is evaluated, so the result depends on precent at call
        // time; points sampled before an init changes precent keep the old scale.
        p.x *= precent;
        p.y *= precent;
        return p;
    }

    // Quadratic Bezier point at t, scaled by precent
    private static PointF calculateBezierPoint(float t, PointF s, PointF c, PointF e) {
        // Weights are u², 2ut and t². For Stage1.line4 at t = 0.5: x = 0.25·207 + 0.5·259 +
        // 0.25·277 = 250.5 and y = 0.25·321 + 0.5·295 + 0.25·228 = 284.75, scaled by 1.3 to
        // (325.65, 370.175).
        float u = 1 - t;
        float tt = t * t;
        float uu = u * u;

        PointF p = new PointF(s.x * uu, s.y * uu);    //first term
        p.x += 2 * t * u * c.x; //second term
        p.y += 2 * t * u * c.y;
        p.x += tt * e.x; //third term
        p.y += tt * e.y;
        p.x *= precent;
        p.y *= precent;
        return p;
    }

    /**
     * Flattens every segment of one line into a single list in table order. A segment of three
     * points is treated as quadratic and any other length as cubic, which reads indices 0 to 3, so
     * each segment must hold three or four points. Where a segment starts at the previous
     * segment's end, as in the Stage tables, that shared point is sampled twice. An empty line
     * gives an empty list.
     */
    private static ArrayList<PointF> getAllPointsWithBezier(float[][][] points) {
        ArrayList<PointF> arrayList = new ArrayList<>();
        for(float[][] line:points){
            if(line.length == 3){
                // Steps of 0.2 give t = 0, 0.2, 0.4, 0.6, 0.8 and about 1.0; the 1.09 bound keeps
                // the last step even though repeated float additions leave it slightly off 1.0,
                // and stops before 1.2. That is six samples per quadratic segment.
                for (float t = 0.0f; t <= 1.09f; t += 0.2f) {
                    PointF pointF = calculateBezierPoint(t,
                            new PointF(line[0][0], line[0][1]),
                            new PointF(line[1][0], line[1][1]),
                            new PointF(line[2][0], line[2][1]));
                    arrayList.add(pointF);
                    // Logs once per quadratic sample, so six lines per quadratic segment.
                    DemoAppLog.i(TAG, "length == 3....");
                }
            }else {
                // Steps of 0.1 with the 1.04 bound give eleven samples, t = 0 up to about 1.0;
                // Stage1.line1, with three cubic segments, yields 33 points before smoothing.
                for (float t = 0.0f; t <= 1.04f; t += 0.1f) {
                    PointF pointF = calculateBezierPoint(t,
                            new PointF(line[0][0], line[0][1]),
                            new PointF(line[1][0], line[1][1]),
                            new PointF(line[2][0], line[2][1]),
                            new PointF(line[3][0], line[3][1]));
                    arrayList.add(pointF);
                }
            }
        }
        return arrayList;
    }
    /**
     * Builds one string of "(x, y), " pairs by repeated concatenation and logs it as a single
     * line; an empty list logs only the prefix.
     */
    @Deprecated
    static void printAllPoints(ArrayList<PointF> arrayList){
        String c = "";
        for(PointF o:arrayList){
            c = c + "("+ o.x +", "+ o.y+ "), ";
        }
        DemoAppLog.i(TAG, "c: " + c);
    }
    /**
     * Sums the straight distances between consecutive points, the length of the polyline. For
     * (0,0), (3,4), (3,10) it returns 5 + 6 = 11. With zero or one point the loop bound size()-1
     * is at most 0, so the result is 0.
     */
    @Deprecated
    static float getTotalDistance(ArrayList<PointF> arrayList){
        float a = 0;
        for(int i=0; i < arrayList.size()-1; i++){
            a = a + getTwoPointsDistance(arrayList.get(i), arrayList.get(i+1));
        }
        return a;
    }

    /**
     * Euclidean distance through FloatMath.sqrt; from (0,0) to (3,4) it returns 5.
     */
    @Deprecated
    static float getTwoPointsDistance(PointF start, PointF end){
        float a = FloatMath.sqrt((end.x - start.x) * (end.x - start.x)
                + (end.y - start.y) * (end.y -start.y));
        return a;
    }
    /**
     * Static sample data: three cubic segments chained end to start, with (304,616) and (351,721)
     * as the shared joints. createPoints samples all three in one loop, concatenates them in chain
     * order and passes the result through SmoothCurve into points.
     */
    @Deprecated
    static class BezierLinePoints{
        /**
         * Control points are in unscaled units; calculateBezierPoint multiplies every sample by
         * precent.
         */
        static PointF start = new PointF(437, 473);
        static PointF end = new PointF(304, 616);
        static PointF c1 = new PointF(431, 567);
        static PointF c2 = new PointF(323, 576);
        static PointF start2 = new PointF(304, 616);
        static PointF end2 = new PointF(351, 721);
        static PointF c12 = new PointF(271, 675);
        static PointF c22 = new PointF(314, 720);
        static PointF start3 = new PointF(351, 721);
        static PointF end3 = new PointF(620, 412);
        static PointF c13 = new PointF(415, 727);
        static PointF c23 = new PointF(601, 625);
        /**
         * Reassigned by createPoints, so a reference taken before that call keeps pointing at the
         * old list.
         */
        static ArrayList<PointF> points = new ArrayList<>();
        static ArrayList<PointF> arrayList = new ArrayList<>();
        static ArrayList<PointF> arrayList1 = new ArrayList<>();
        static ArrayList<PointF> arrayList2 = new ArrayList<>();

        /**
         * Empties all four lists; createPoints appends without clearing, so calling it twice
         * without clear doubles the samples.
         */
        static void clear(){
            points.clear();
            arrayList.clear();
            arrayList1.clear();
            arrayList2.clear();
        }
        static void createPoints(){
            // The bound is exactly 1.0, so whether the t = 1 end sample is taken depends on how
            // the twenty additions of 0.05 round; each t is applied to all three segments in the
            // same pass.
            for (float t = 0.0f; t <= 1.0f; t += 0.05f) {
                PointF point = calculateBezierPoint(t, start, c1, c2, end);
                arrayList.add(point);
                PointF point1 = calculateBezierPoint(t, start2, c12, c22, end2);
                arrayList1.add(point1);
                PointF point2 = calculateBezierPoint(t, start3, c13, c23, end3);
                arrayList2.add(point2);
            }
            // arrayList itself is extended, so after this it holds segment 1, then 2, then 3,
            // running along the chain.
            arrayList.addAll(arrayList1);
            arrayList.addAll(arrayList2);

            // The smoothed result replaces points, with true passed for the flag.
            points = SmoothCurve.createCurve(arrayList, true);
        }
    }

    /**
     * Turns a stage number into a Stage whose six lists hold sampled, smoothed points for the six
     * lines of one of the twelve coordinate tables below.
     */
    static class FingerEnrolPoints{
        /**
         * Static scratch value shared by all callers: it holds the start time during createPoints
         * and then the elapsed nanoseconds, which are logged.
         */
        static long createTimes = 0;
        /**
         * pageIndex 0 to 11 picks Stage1 to Stage12, and any other value, including negatives,
         * falls back to Stage12. Each call builds a new Stage with new lists, but the Stage refers
         * to the static tables rather than copies. needAddPoints goes unchanged to
         * SmoothCurve.createCurve for all six lines: success frames pass true and the failure path
         * passes false.
         */
        static Stage createPoints(int pageIndex, boolean needAddPoints){
            DemoAppLog.i(TAG, "createPoints.. pageIndex: " + pageIndex);
            createTimes = System.nanoTime();
            Stage page;
            if(pageIndex == 0){
                page = new Stage(Stage1.line1, Stage1.line2, Stage1.line3, Stage1.line4
                        , Stage1.line5, Stage1.line6);
            }else if(pageIndex == 1){
                page = new Stage(Stage2.line1, Stage2.line2, Stage2.line3, Stage2.line4
                        , Stage2.line5, Stage2.line6);
            }else if(pageIndex == 2){
                page = new Stage(Stage3.line1, Stage3.line2, Stage3.line3, Stage3.line4
                        , Stage3.line5, Stage3.line6);
            }else if(pageIndex == 3){
                page = new Stage(Stage4.line1, Stage4.line2, Stage4.line3, Stage4.line4
                        , Stage4.line5, Stage4.line6);
            }else if(pageIndex == 4){
                page = new Stage(Stage5.line1, Stage5.line2, Stage5.line3, Stage5.line4
                        , Stage5.line5, Stage5.line6);
            }else if(pageIndex == 5){
                page = new Stage(Stage6.line1, Stage6.line2, Stage6.line3, Stage6.line4
                        , Stage6.line5, Stage6.line6);
            }else if(pageIndex == 6){
                page = new Stage(Stage7.line1, Stage7.line2, Stage7.line3, Stage7.line4
                        , Stage7.line5, Stage7.line6);
            }else if(pageIndex == 7){
                page = new Stage(Stage8.line1, Stage8.line2, Stage8.line3, Stage8.line4
                        , Stage8.line5, Stage8.line6);
            }else if(pageIndex == 8){
                page = new Stage(Stage9.line1, Stage9.line2, Stage9.line3, Stage9.line4
                        , Stage9.line5, Stage9.line6);
            }else if(pageIndex == 9){
                page = new Stage(Stage10.line1, Stage10.line2, Stage10.line3, Stage10.line4
                        , Stage10.line5, Stage10.line6);
            }else if(pageIndex == 10){
                page = new Stage(Stage11.line1, Stage11.line2, Stage11.line3, Stage11.line4
                        , Stage11.line5, Stage11.line6);
            }else if(pageIndex ==11){
                page = new Stage(Stage12.line1, Stage12.line2, Stage12.line3, Stage12.line4
                        , Stage12.line5, Stage12.line6);
            }else {
                // An out-of-range pageIndex, for example 12 or -1, reuses Stage12's tables.
                page = new Stage(Stage12.line1, Stage12.line2, Stage12.line3, Stage12.line4
                        , Stage12.line5, Stage12.line6);
            }

            // add to arrayList
            page.arrayList1 = getAllPointsWithBezier(page.line1);
            // Each line is sampled and then smoothed, and the smoothed list replaces the raw one;
            // the empty lists made by the Stage field initialisers are replaced rather than
            // filled.
            page.arrayList1 = SmoothCurve.createCurve(page.arrayList1, needAddPoints);
            page.arrayList2 = getAllPointsWithBezier(page.line2);
            page.arrayList2 = SmoothCurve.createCurve(page.arrayList2, needAddPoints);
            page.arrayList3 = getAllPointsWithBezier(page.line3);
            page.arrayList3 = SmoothCurve.createCurve(page.arrayList3, needAddPoints);
            page.arrayList4 = getAllPointsWithBezier(page.line4);
            page.arrayList4 = SmoothCurve.createCurve(page.arrayList4, needAddPoints);
            page.arrayList5 = getAllPointsWithBezier(page.line5);
            page.arrayList5 = SmoothCurve.createCurve(page.arrayList5, needAddPoints);
            page.arrayList6 = getAllPointsWithBezier(page.line6);
            page.arrayList6 = SmoothCurve.createCurve(page.arrayList6, needAddPoints);
            // Elapsed time for building the whole stage, in nanoseconds, measured from the start
            // value stored at the top of this call.
            createTimes = System.nanoTime() - createTimes;
            DemoAppLog.i(TAG, "createPoints.. pageIndex: " + pageIndex
                    + ", lostTime: " + createTimes);
            return page;
        }

        /**
         * Pairs six control-point tables, line1 to line6, with six point lists, arrayList1 to
         * arrayList6; setFailedProgress and the setStage methods read only the lists, and a line
         * with an empty table yields no samples.
         */
        static class Stage{
            float[][][] line1;
            float[][][] line2;
            float[][][] line3;
            float[][][] line4;
            float[][][] line5;
            float[][][] line6;
            ArrayList<PointF> arrayList1 = new ArrayList<>();
            ArrayList<PointF> arrayList2 = new ArrayList<>();
            ArrayList<PointF> arrayList3 = new ArrayList<>();
            ArrayList<PointF> arrayList4 = new ArrayList<>();
            ArrayList<PointF> arrayList5 = new ArrayList<>();
            ArrayList<PointF> arrayList6 = new ArrayList<>();

            Stage(float[][][] line1, float[][][] line2, float[][][] line3, float[][][] line4, float[][][] line5, float[][][] line6) {
                this.line1 = line1;
                this.line2 = line2;
                this.line3 = line3;
                this.line4 = line4;
                this.line5 = line5;
                this.line6 = line6;
            }
            /**
             * Empties the six lists in place, so any caller still holding them sees them empty.
             */
            void clearList(){
                arrayList1.clear();
                arrayList2.clear();
                arrayList3.clear();
                arrayList4.clear();
                arrayList5.clear();
                arrayList6.clear();
            }
            /**
             * Also drops this Stage's references to the tables; the static tables themselves stay
             * intact, so a later createPoints for the same index still works.
             */
            void clearAll(){
                clearList();
                line6 = null;
                line5 = null;
                line4 = null;
                line3 = null;
                line2 = null;
                line1 = null;
            }
        }

        /**
         * Table for pageIndex 0, used by slot 0. Each line is an array of segments; a segment is
         * {start, control, end} or {start, control1, control2, end} in unscaled units. Here line3
         * and line4 have one segment each, line4 being quadratic, and line5 and line6 are empty.
         */
        static class Stage1{
            static float[][][] line1 = {
                    {{211, 161}, {208, 133}, {224, 117}, {242,114}},
                    {{242, 114},{257,112}, {285,118}, {293,151}},
                    {{293,151}, {301,191}, {299,262}, {244,309}}};
            static float[][][] line2 = {
                    {{268,199}, {271,164}, {263, 136}, {246, 141}},
                    {{246, 141},{229,147}, {242, 172}, {241, 199}},
                    {{241,199}, {239,226}, {224, 257}, {211,269}}};
            static float[][][] line3 = {
                    {{250, 155}, {255,171}, {260, 204}, {247, 234}}};
            static float[][][] line4 = {
                    {{207, 321}, {259, 295}, {277, 228}}};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }

        /**
         * Table for pageIndex 1, used by slot 1; all six lines have points, so all six of that
         * slot's paths get strokes.
         */
        static class Stage2{
            static float[][][] line1 = {
                    {{322,163}, {340,286}, {249, 349}, {203,366}},
                    {{203, 366},{157,384}, {115,343}, {142,297}}};
            static float[][][] line2 = {
                    {{206,275}, {197,288}, {177, 295}, {167,305}},
                    {{167, 305},{157,315},{157,334},{172,342}},
                    {{172,342},{187,350}, {215, 336}, {248, 305}}};
            static float[][][] line3 = {
                    {{244, 242}, {234,266},{215,290}, {188,304}},
                    {{188, 304},{162,319},{175,340},{200,326}}};
            static float[][][] line4 = {
                    {{266,211}, {262,256},{229,297},{186,320}}};
            static float[][][] line5 = {
                    {{244,128},{284,120},{288,177},{277,227}}};
            static float[][][] line6 = {
                    {{292,121}, {310,140},{313,187},{308,210}}};
        }
        /**
         * Table for pageIndex 2; line1 has three chained cubic segments and line6 is empty.
         */
        static class Stage3{
            static float[][][] line1 = {
                    {{218, 233}, {210,258},{198,268},{163,292}},
                    {{163, 292},{128,316},{152,370},{197,353}},
                    {{197,353}, {243,337}, {306,284},{309,203}}};
            static float[][][] line2 = {
                    {{212,170}, {222,268},{163,263},{143,295}}};
            static float[][][] line3 = {
                    {{236, 130}, {207,142},{242,184},{219,230}}};
            static float[][][] line4 = {
                    {{335, 157}, {347,236},{314,316},{238,363}}};
            static float[][][] line5 = {
                    {{252,87},{270,88},{311,99},{321,154}}};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 3; three lines of one cubic segment each, with line4 to line6 empty.
         */
        static class Stage4{
            static float[][][] line1 = {
                    {{122,341}, {130,385},{191,400},{238, 363}}};
            static float[][][] line2 = {
                    {{199,173}, {216,280},{110,250},{121,336}}};
            static float[][][] line3 = {
                    {{284,346}, {335,295},{351,245},{351, 191}}};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 4; the same layout as Stage4, three single-segment lines.
         */
        static class Stage5{
            static float[][][] line1 = {
                    {{126,398}, {149,413},{183,417},{217, 405}}};
            static float[][][] line2 = {
                    {{231,401}, {280,379},{321,337},{344, 289}}};
            static float[][][] line3 = {
                    {{197,160}, {191,115},{243,78},{285,113}}};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 5; three single-segment lines, line4 to line6 empty.
         */
        static class Stage6{
            static float[][][] line1 = {
                    {{121,373}, {151,414},{224,405},{278,352}}};
            static float[][][] line2 = {
                    {{214,422}, {272,409},{322,358},{352, 307}}};
            static float[][][] line3 = {
                    {{174,127}, {185,55},{323, 45},{335,156}}};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }

        /**
         * Table for pageIndex 6; line4 chains three cubic segments, line5 and line6 are empty.
         */
        static class Stage7{
            static float[][][] line1 = {
                    {{147,423}, {162,428},{185,430},{203, 425}}};
            static float[][][] line2 = {
                    {{166,443}, {216,449},{280,415},{310, 382}}};
            static float[][][] line3 = {
                    {{348,280}, {363,245},{371, 192},{362,148}}};
            static float[][][] line4 = {
                    {{117,289}, {139,252},{172,252},{183,219}},
                    {{183,219}, {193,187},{178,155},{188,125}},
                    {{188,125}, {197,100},{226,87},{240,87}}};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 7; line4 chains two cubic segments, line5 and line6 are empty.
         */
        static class Stage8{
            static float[][][] line1 = {
                    {{275, 428}, {311,406},{336,381},{355, 354}}};
            static float[][][] line2 = {
                    {{254, 46}, {299,47},{349,78},{361, 142}}};
            static float[][][] line3 = {
                    {{317, 375}, {352,339},{383,292},{392, 221}}};
            static float[][][] line4 = {
                    {{120,250}, {167,218},{159,195},{156, 159}},
                    {{156,159}, {153,122},{168,81},{218,65}}};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 8; line2 and line3 chain two segments each, line4 to line6 are
         * empty.
         */
        static class Stage9{
            static float[][][] line1 = {
                    {{357, 296}, {381,248},{385,177},{371, 124}}};
            static float[][][] line2 = {
                    {{120,267}, {129,253},{160,239},{168,217}},
                    {{168,217}, {177,195},{168,170},{172,137}}};
            static float[][][] line3 = {
                    {{119,216}, {138,202},{126,181},{128, 139}},
                    {{128,139}, {131,97},{165,47},{219,35}}};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 9; three single-segment lines.
         */
        static class Stage10{
            static float[][][] line1 = {
                    {{218,467},{260, 459},{292,438},{305,426}}};
            static float[][][] line2 = {
                    {{315,419},{339,402},{366,368},{382,339}}};
            static float[][][] line3 = {
                    {{228,63},{299,49},{351, 98},{351,181}}};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 10; only line1 and line2 have points.
         */
        static class Stage11{
            static float[][][] line1 = {
                    {{185,458},{217, 457},{253,442},{267,433}}};
            static float[][][] line2 = {
                    {{229,33},{288,24},{350,53},{369,121}}};
            static float[][][] line3 = {};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }
        /**
         * Table for pageIndex 11 and for any out-of-range index; line2 is one quadratic segment
         * and line3 chains three cubic segments.
         */
        static class Stage12{
            static float[][][] line1 = {
                    {{255,471},{300,456},{353,413},{373,379}}};
            static float[][][] line2 = {
                    {{360,347},{382,315},{389,290}}};
            static float[][][] line3 = {
                    {{120,234},{140,222},{145,205},{142,173}},
                    {{142,173},{138,141},{143,106},{171,79}},
                    {{171,79},{199,52},{227,47},{243,46}}};
            static float[][][] line4 = {};
            static float[][][] line5 = {};
            static float[][][] line6 = {};
        }

    }

    /**
     * Runs from every constructor and again from onAttachedToWindow after a detach, so it must
     * rebuild everything detach sets to null: the three paints and the bitmap. It also reapplies
     * the density rules to the static precent each time.
     */
    private void init(Context context){
        DemoAppLog.i(TAG, "init..");
        // Each paint is set up in the instance initialiser of an anonymous Paint subclass;
        // setColor replaces the whole ARGB value, so the alpha it carries decides the final alpha,
        // not the earlier setAlpha call.
        paint = new Paint() {
            {
                setAntiAlias(true);
                setStyle(Paint.Style.STROKE);
                setStrokeCap(Paint.Cap.ROUND);
                setStrokeWidth(3.0f);
                setAlpha(255);
                setColor(Color.argb(255, 9, 177, 255));
            }
        };
        paintForPoint = new Paint(){
            {
                setAntiAlias(true);
                setStyle(Paint.Style.STROKE);
                setStrokeCap(Paint.Cap.ROUND);
                setStrokeWidth(3.0f);
                setColor(Color.RED);
            }
        };
        paintFailed = new Paint() {
            {
                setAntiAlias(true);
                setStyle(Paint.Style.STROKE);
                setStrokeCap(Paint.Cap.ROUND);
                setStrokeWidth(4.5f);
                setAlpha(255);
                setColor(Color.argb(255, 227, 227, 227));
            }
        };
        // Decoded here and recycled on detach.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fp_background);
        // density is compared exactly, so only 2.0, 3.0 and 4.0 match; a density such as 2.75
        // keeps the widths and colours set above and whatever precent was last set.
        float density = context.getResources().getDisplayMetrics().density;
        if(density == 2){

            // At density 2 points are not scaled and both strokes are thinner.
            precent = 1.0f;
            paint.setStrokeWidth(1.8f);
            paintFailed.setStrokeWidth(3.0f);
        }else if(density == 3){

            // Density 3 only changes the second-pass colour; precent is left as it was.
            paintFailed.setColor(Color.argb(255,  199, 199, 199));
        }else if(density == 4){

            // Density 4 scales every sampled point by 1.8.
            precent = 1.8f;
        }
    }

    /**
     * Redraws the full picture on every invalidate: bitmap first, then the 72 success paths slot
     * by slot, then the two failure sets. A path that has had no moveTo yet is empty and draws
     * nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn at its own pixel size from the top-left corner and sits under every
        // stroke.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Slot 0, built by setStage0 from Stage1's table; each later group of six is the next
        // slot.
        canvas.drawPath(mPath0A, paint);
        canvas.drawPath(mPath0B, paint);
        canvas.drawPath(mPath0C, paint);
        canvas.drawPath(mPath0D, paint);
        canvas.drawPath(mPath0E, paint);
        canvas.drawPath(mPath0F, paint);

        canvas.drawPath(mPath1A, paint);
        canvas.drawPath(mPath1B, paint);
        canvas.drawPath(mPath1C, paint);
        canvas.drawPath(mPath1D, paint);
        canvas.drawPath(mPath1E, paint);
        canvas.drawPath(mPath1F, paint);

        canvas.drawPath(mPath2A, paint);
        canvas.drawPath(mPath2B, paint);
        canvas.drawPath(mPath2C, paint);
        canvas.drawPath(mPath2D, paint);
        canvas.drawPath(mPath2E, paint);
        canvas.drawPath(mPath2F, paint);

        canvas.drawPath(mPath3A, paint);
        canvas.drawPath(mPath3B, paint);
        canvas.drawPath(mPath3C, paint);
        canvas.drawPath(mPath3D, paint);
        canvas.drawPath(mPath3E, paint);
        canvas.drawPath(mPath3F, paint);

        canvas.drawPath(mPath4A, paint);
        canvas.drawPath(mPath4B, paint);
        canvas.drawPath(mPath4C, paint);
        canvas.drawPath(mPath4D, paint);
        canvas.drawPath(mPath4E, paint);
        canvas.drawPath(mPath4F, paint);

        canvas.drawPath(mPath5A, paint);
        canvas.drawPath(mPath5B, paint);
        canvas.drawPath(mPath5C, paint);
        canvas.drawPath(mPath5D, paint);
        canvas.drawPath(mPath5E, paint);
        canvas.drawPath(mPath5F, paint);

        canvas.drawPath(mPath6A, paint);
        canvas.drawPath(mPath6B, paint);
        canvas.drawPath(mPath6C, paint);
        canvas.drawPath(mPath6D, paint);
        canvas.drawPath(mPath6E, paint);
        canvas.drawPath(mPath6F, paint);

        canvas.drawPath(mPath7A, paint);
        canvas.drawPath(mPath7B, paint);
        canvas.drawPath(mPath7C, paint);
        canvas.drawPath(mPath7D, paint);
        canvas.drawPath(mPath7E, paint);
        canvas.drawPath(mPath7F, paint);

        canvas.drawPath(mPath8A, paint);
        canvas.drawPath(mPath8B, paint);
        canvas.drawPath(mPath8C, paint);
        canvas.drawPath(mPath8D, paint);
        canvas.drawPath(mPath8E, paint);
        canvas.drawPath(mPath8F, paint);

        canvas.drawPath(mPath9A, paint);
        canvas.drawPath(mPath9B, paint);
        canvas.drawPath(mPath9C, paint);
        canvas.drawPath(mPath9D, paint);
        canvas.drawPath(mPath9E, paint);
        canvas.drawPath(mPath9F, paint);

        canvas.drawPath(mPath10A, paint);
        canvas.drawPath(mPath10B, paint);
        canvas.drawPath(mPath10C, paint);
        canvas.drawPath(mPath10D, paint);
        canvas.drawPath(mPath10E, paint);
        canvas.drawPath(mPath10F, paint);

        // Slot 11, built by setStage11 from Stage12's table.
        canvas.drawPath(mPath11A, paint);
        canvas.drawPath(mPath11B, paint);
        canvas.drawPath(mPath11C, paint);
        canvas.drawPath(mPath11D, paint);
        canvas.drawPath(mPath11E, paint);
        canvas.drawPath(mPath11F, paint);

        // draw failed
        canvas.drawPath(mFailedBluePathA, paint);
        canvas.drawPath(mFailedBluePathB, paint);
        canvas.drawPath(mFailedBluePathC, paint);
        canvas.drawPath(mFailedBluePathD, paint);
        canvas.drawPath(mFailedBluePathE, paint);
        canvas.drawPath(mFailedBluePathF, paint);

        // The second-pass paths go last with paintFailed, so while that pass runs they are painted
        // over the finished first-pass strokes.
        canvas.drawPath(mFailedGrayPathA, paintFailed);
        canvas.drawPath(mFailedGrayPathB, paintFailed);
        canvas.drawPath(mFailedGrayPathC, paintFailed);
        canvas.drawPath(mFailedGrayPathD, paintFailed);
        canvas.drawPath(mFailedGrayPathE, paintFailed);
        canvas.drawPath(mFailedGrayPathF, paintFailed);
    }

    /**
     * Public entry point. A failure plays the two-pass blue-then-gray stroke over the stage for
     * successNumber. A success queues frame 0 of that stage's success animation. While the view is
     * detached, the handler is null and success requests are ignored.
     */
    public void playEnrolAnimator(boolean isFailed, int successNumber, int failedNumber){
        // On failure, successNumber picks the table, with out-of-range values falling back to
        // Stage12. On success the message carries successNumber as both what and arg2 and progress
        // 0 as arg1; the handler only has cases for what values 0 to 11, so any other number
        // queues a message that does nothing.
        if(isFailed){
            setFailedValues(successNumber, failedNumber);
        }else {
            if(handler != null){
                // obtainMessage(what, arg1, arg2) fills the three fields; each frame of the chain
                // copies what and arg2 forward unchanged and only arg1 grows.
                handler.obtainMessage(successNumber, 0, successNumber).sendToTarget();
            }
        }
    }

    /**
     * A request during a running failure animation returns before mStageFailed is replaced, so the
     * running passes keep reading the stage they started with.
     */
    private void setFailedValues(int successNumber, int failedNumber) {
        if(isFailedRunning){
            DemoAppLog.i(TAG, "mFailedAnim is running, return ...");
            return;
        }
        // Samples with needAddPoints false, unlike the success frames, which pass true.
        mStageFailed = FingerEnrolPoints.createPoints(successNumber, false);
        playEnrolFailedAnimator("failedProgress", failedNumber);
    }

    /**
     * Clears both failure sets, so after the second pass ends neither set is drawn until the next
     * failure starts.
     */
    private void resetFailedPath() {
        DemoAppLog.i(TAG, "resetFailedPath.. ");
        mFailedBluePathA.reset();
        mFailedBluePathB.reset();
        mFailedBluePathC.reset();
        mFailedBluePathD.reset();
        mFailedBluePathE.reset();
        mFailedBluePathF.reset();
        mFailedGrayPathA.reset();
        mFailedGrayPathB.reset();
        mFailedGrayPathC.reset();
        mFailedGrayPathD.reset();
        mFailedGrayPathE.reset();
        mFailedGrayPathF.reset();
    }

    /**
     * Runs two passes of the same property from 0 to 99: 400 ms into the first set, then, from the
     * first pass's end listener, 600 ms into the second set. ObjectAnimator finds the setter by
     * the property name, so "failedProgress" drives setFailedProgress, and renaming either side
     * stops the animation reaching the view.
     */
    private void playEnrolFailedAnimator(final String propertyName, int failedNumber){
        DemoAppLog.i(TAG, "playEnrolFailedAnimator.. failedNumber: " + failedNumber);
        // Both flags are set before start so the first animated value already goes to the
        // first-pass paths.
        this.isForerunner = true;
        this.isFailedRunning = true;
        // Top value 99: for a 21-point list the last index reached is (20·99)/100 = 19.8,
        // truncated to 19.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, propertyName, 0, 99);
        // Eased timing, so the sample index advances slowly at both ends of each pass and fastest
        // in the middle.
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(400);
        mAnimator.addListener(new AnimatorListenerAdapter(){


            @Override
            public void onAnimationEnd(Animator animation) {
                // the blue pass is done, now draw the gray pass
                isForerunner = false;
                // isForerunner is cleared before the second animator starts, so its first value,
                // 0, moves the second-set paths to their first points.
                DemoAppLog.i(TAG, "playEnrolFailedAnimator.. END.. ");
                // FingerEnrolAnimView.this is needed because inside the listener plain this is the
                // listener, which has no failedProgress setter.
                ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(FingerEnrolAnimView.this, propertyName, 0, 99);
                mAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimator2.setDuration(600);
                mAnimator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only here does the running flag drop, so the guard in setFailedValues
                        // covers both passes, about one second in total.
                        isFailedRunning = false;
                        resetFailedPath();
                    }
                });
                mAnimator2.start();
            }

        });

        mAnimator.start();

    }

    /**
     * Last sample per failure line, shared by both passes; each pass re-seeds them at progress 0
     * from the first point of each list.
     */
    private float mFailedSingularAX, mFailedSingularAY, mFailedSingularBX, mFailedSingularBY, mFailedSingularCX, mFailedSingularCY, mFailedSingularDX, mFailedSingularDY, mFailedSingularEX, mFailedSingularEY, mFailedSingularFX, mFailedSingularFY;
    /**
     * Set by setFailedValues before the first pass starts; setFailedProgress reads it with no null
     * check, so it must be set before any animator value arrives.
     */
    private FingerEnrolPoints.Stage mStageFailed;
    /**
     * Receives the animator values from 0 to 99 as a percentage of each list's last index. At 0,
     * each non-empty line's path gets a moveTo to its first sample; at later values it appends a
     * quadratic from the stored last sample towards the new one. isForerunner decides which of the
     * two path sets is extended, and one invalidate at the end covers all six lines.
     */
    public void setFailedProgress(float progress) {
        ArrayList<PointF> arrayList1 = mStageFailed.arrayList1;
        ArrayList<PointF> arrayList2 = mStageFailed.arrayList2;
        ArrayList<PointF> arrayList3 = mStageFailed.arrayList3;
        ArrayList<PointF> arrayList4 = mStageFailed.arrayList4;
        ArrayList<PointF> arrayList5 = mStageFailed.arrayList5;
        ArrayList<PointF> arrayList6 = mStageFailed.arrayList6;

        // index = (size − 1)·progress/100, truncated; with 31 points and progress 50 that is
        // 30·50/100 = 15. For an empty list the value is negative but never used, because each
        // branch below checks the size first.
        int index1 = (int)((arrayList1.size()-1)*progress/(100));
        int index2 = (int)((arrayList2.size()-1)*progress/(100));
        int index3 = (int)((arrayList3.size()-1)*progress/(100));
        int index4 = (int)((arrayList4.size()-1)*progress/(100));
        int index5 = (int)((arrayList5.size()-1)*progress/(100));
        int index6 = (int)((arrayList6.size()-1)*progress/(100));
        PointF pointA, pointB, pointC, pointD, pointE, pointF;

        // The same six branches serve both passes; only the target path objects differ.
        Path mFailedPathA = isForerunner?mFailedBluePathA:mFailedGrayPathA;
        Path mFailedPathB = isForerunner?mFailedBluePathB:mFailedGrayPathB;
        Path mFailedPathC = isForerunner?mFailedBluePathC:mFailedGrayPathC;
        Path mFailedPathD = isForerunner?mFailedBluePathD:mFailedGrayPathD;
        Path mFailedPathE = isForerunner?mFailedBluePathE:mFailedGrayPathE;
        Path mFailedPathF = isForerunner?mFailedBluePathF:mFailedGrayPathF;
        // Exact comparison: a contour is started only when the animator delivers 0, its start
        // value, on its first frame.
        if(progress == 0){
            if(arrayList1.size() > 0){
                pointA = arrayList1.get(0);
                mFailedSingularAX = pointA.x;
                mFailedSingularAY = pointA.y;
                // moveTo starts a new contour without resetting the path, so the path keeps any
                // earlier contour until resetFailedPath runs.
                mFailedPathA.moveTo(mFailedSingularAX, mFailedSingularAY);
            }
            if(arrayList2.size() > 0){
                pointB = arrayList2.get(0);
                mFailedSingularBX = pointB.x;
                mFailedSingularBY = pointB.y;
                mFailedPathB.moveTo(mFailedSingularBX, mFailedSingularBY);
            }
            if(arrayList3.size() > 0){
                pointC = arrayList3.get(0);
                mFailedSingularCX = pointC.x;
                mFailedSingularCY = pointC.y;
                mFailedPathC.moveTo(mFailedSingularCX, mFailedSingularCY);
            }
            if(arrayList4.size() > 0){
                pointD = arrayList4.get(0);
                mFailedSingularDX = pointD.x;
                mFailedSingularDY = pointD.y;
                mFailedPathD.moveTo(mFailedSingularDX, mFailedSingularDY);
            }
            if(arrayList5.size() > 0){
                pointE = arrayList5.get(0);
                mFailedSingularEX = pointE.x;
                mFailedSingularEY = pointE.y;
                mFailedPathE.moveTo(mFailedSingularEX, mFailedSingularEY);
            }
            if(arrayList6.size() > 0){
                pointF = arrayList6.get(0);
                mFailedSingularFX = pointF.x;
                mFailedSingularFY = pointF.y;
                mFailedPathF.moveTo(mFailedSingularFX, mFailedSingularFY);
            }
        }else {
            // Midpoint smoothing: the previous sample is the control point and the midpoint
            // between it and the new sample is the end. With previous (100, 200) and new (110,
            // 220) the call is quadTo(100, 200, 105, 210), so the stroke always ends half a step
            // behind the latest sample.
            if(arrayList1.size() > 0){
                pointA = arrayList1.get(index1);
                float x1 = pointA.x;
                float y1 = pointA.y;
                float x2 = mFailedSingularAX;
                float y2 = mFailedSingularAY;

                float cX = (x1 + x2) / 2;
                float cY = (y1 + y2) / 2;
                mFailedPathA.quadTo(x2, y2, cX, cY);
                // The new sample becomes the next control point. When the index has not advanced,
                // the first repeat draws from the last midpoint to the sample itself and further
                // repeats add zero-length curves.
                mFailedSingularAX = x1;
                mFailedSingularAY = y1;
            }

            if(arrayList2.size() > 0){
                pointB = arrayList2.get(index2);
                float x1 = pointB.x;
                float y1 = pointB.y;
                float x2 = mFailedSingularBX;
                float y2 = mFailedSingularBY;

                float cX = (x1 + x2) / 2;
                float cY = (y1 + y2) / 2;
                mFailedPathB.quadTo(x2, y2, cX, cY);
                mFailedSingularBX = x1;
                mFailedSingularBY = y1;
            }

            if(arrayList3.size() > 0){
                pointC = arrayList3.get(index3);
                float x1 = pointC.x;
                float y1 = pointC.y;
                float x2 = mFailedSingularCX;
                float y2 = mFailedSingularCY;

                float cX = (x1 + x2) / 2;
                float cY = (y1 + y2) / 2;
                mFailedPathC.quadTo(x2, y2, cX, cY);
                mFailedSingularCX = x1;
                mFailedSingularCY = y1;
            }

            if(arrayList4.size() > 0){
                pointD = arrayList4.get(index4);
                float x1 = pointD.x;
                float y1 = pointD.y;
                float x2 = mFailedSingularDX;
                float y2 = mFailedSingularDY;

                float cX = (x1 + x2) / 2;
                float cY = (y1 + y2) / 2;
                mFailedPathD.quadTo(x2, y2, cX, cY);
                mFailedSingularDX = x1;
                mFailedSingularDY = y1;
            }

            if(arrayList5.size() > 0){
                pointE = arrayList5.get(index5);
                float x1 = pointE.x;
                float y1 = pointE.y;
                float x2 = mFailedSingularEX;
                float y2 = mFailedSingularEY;

                float cX = (x1 + x2) / 2;
                float cY = (y1 + y2) / 2;
                mFailedPathE.quadTo(x2, y2, cX, cY);
                mFailedSingularEX = x1;
                mFailedSingularEY = y1;
            }

            if(arrayList6.size() > 0){
                pointF = arrayList6.get(index6);
                float x1 = pointF.x;
                float y1 = pointF.y;
                float x2 = mFailedSingularFX;
                float y2 = mFailedSingularFY;

                float cX = (x1 + x2) / 2;
                float cY = (y1 + y2) / 2;
                mFailedPathF.quadTo(x2, y2, cX, cY);
                mFailedSingularFX = x1;
                mFailedSingularFY = y1;
            }
        }
        // Requests a redraw so onDraw shows the segments added to whichever set was extended.
        invalidate();
    }

    /**
     * Slot 0's six strokes, drawn with paint. They are reset only on detach, so a second success
     * play for slot 0 adds a new contour while the earlier strokes stay drawn.
     */
    private Path mPath0A = new Path();
    private Path mPath0B = new Path();
    private Path mPath0C = new Path();
    private Path mPath0D = new Path();
    private Path mPath0E = new Path();
    private Path mPath0F = new Path();
    /**
     * Rebuilt at every progress-0 frame of slot 0; it stays null until the first success for 0,
     * and clearStage skips it while null.
     */
    private FingerEnrolPoints.Stage mStage0 = null;

    /**
     * One frame of slot 0's success stroke. At progress 0 it builds a new Stage from Stage1's
     * table, caches the six list sizes and moves each path to its first sample; at later progress
     * it appends one midpoint quadratic per non-empty line. Stage1's line5 and line6 tables are
     * empty, so sampling gives nothing for them.
     */
    private void setStage0(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Only the progress-0 frame samples; later frames index into the lists kept in mStage0
            // using the cached sizes.
            mStage0 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage0.arrayList1;
            arrayList2 = mStage0.arrayList2;
            arrayList3 = mStage0.arrayList3;
            arrayList4 = mStage0.arrayList4;
            arrayList5 = mStage0.arrayList5;
            arrayList6 = mStage0.arrayList6;
            // The locals above are assigned only in this branch; the sizes go into fields because
            // later frames skip this branch and still need them.
            size0A = arrayList1.size();
            size0B = arrayList2.size();
            size0C = arrayList3.size();
            size0D = arrayList4.size();
            size0E = arrayList5.size();
            size0F = arrayList6.size();
        }

        // With 50 points and progress 48: 49·48/100 = 23.52, truncated to 23. Progress 100 reaches
        // index size − 1, the last sample.
        index1 = (int)((size0A-1)*progress/(100));
        index2 = (int)((size0B-1)*progress/(100));
        index3 = (int)((size0C-1)*progress/(100));
        index4 = (int)((size0D-1)*progress/(100));
        index5 = (int)((size0E-1)*progress/(100));
        index6 = (int)((size0F-1)*progress/(100));
        PointF point;

        // A new contour starts here without a reset, which is why repeated plays leave the earlier
        // strokes in place.
        if(progress == 0){
            if(size0A > 0){
                point = mStage0.arrayList1.get(0);
                mPoint0AX = point.x;
                mPoint0AY = point.y;
                mPath0A.moveTo(mPoint0AX, mPoint0AY);
            }

            if(size0B > 0){
                point = mStage0.arrayList2.get(0);
                mPoint0BX = point.x;
                mPoint0BY = point.y;
                mPath0B.moveTo(mPoint0BX, mPoint0BY);
            }

            if(size0C > 0){
                point = mStage0.arrayList3.get(0);
                mPoint0CX = point.x;
                mPoint0CY = point.y;
                mPath0C.moveTo(mPoint0CX, mPoint0CY);
            }

            if(size0D > 0){
                point = mStage0.arrayList4.get(0);
                mPoint0DX = point.x;
                mPoint0DY = point.y;
                mPath0D.moveTo(mPoint0DX, mPoint0DY);
            }
            if(size0E > 0){
                point = mStage0.arrayList5.get(0);
                mPoint0EX = point.x;
                mPoint0EY = point.y;
                mPath0E.moveTo(mPoint0EX, mPoint0EY);
            }

            if(size0F > 0){
                point = mStage0.arrayList6.get(0);
                mPoint0FX = point.x;
                mPoint0FY = point.y;
                mPath0F.moveTo(mPoint0FX, mPoint0FY);
            }
        }else {
            // Frames step progress by 4, so a 50-point line advances about two samples per frame
            // (49·4/100 = 1.96); only the samples landed on become control points, and those in
            // between are skipped.
            if(size0A > 0){
                point = mStage0.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint0AX;
                y2 = mPoint0AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                // With previous (60, 80) and new (70, 100) this is quadTo(60, 80, 65, 90); the
                // next frame starts from (65, 90).
                mPath0A.quadTo(x2, y2, cX, cY);
                mPoint0AX = x1;
                mPoint0AY = y1;
            }

            if(size0B > 0){
                point = mStage0.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint0BX;
                y2 = mPoint0BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath0B.quadTo(x2, y2, cX, cY);
                mPoint0BX = x1;
                mPoint0BY = y1;
            }

            if(size0C > 0){
                point = mStage0.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint0CX;
                y2 = mPoint0CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath0C.quadTo(x2, y2, cX, cY);
                mPoint0CX = x1;
                mPoint0CY = y1;
            }

            if(size0D > 0){
                point = mStage0.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint0DX;
                y2 = mPoint0DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath0D.quadTo(x2, y2, cX, cY);
                mPoint0DX = x1;
                mPoint0DY = y1;
            }

            if(size0E > 0){
                point = mStage0.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint0EX;
                y2 = mPoint0EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath0E.quadTo(x2, y2, cX, cY);
                mPoint0EX = x1;
                mPoint0EY = y1;
            }

            if(size0F > 0){
                point = mStage0.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint0FX;
                y2 = mPoint0FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath0F.quadTo(x2, y2, cX, cY);
                mPoint0FX = x1;
                mPoint0FY = y1;
            }
        }
    }

    /**
     * Slot 1's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath1A = new Path();
    private Path mPath1B = new Path();
    private Path mPath1C = new Path();
    private Path mPath1D = new Path();
    private Path mPath1E = new Path();
    private Path mPath1F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 1; null until the first success for 1.
     */
    private FingerEnrolPoints.Stage mStage1 = null;

    /**
     * One frame of slot 1, following the same steps as setStage0 but with Stage2's table, whose
     * six lines all have points, so all six paths get strokes.
     */
    private void setStage1(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Stage2.line1 has two cubic segments, 22 raw samples before smoothing.
            mStage1 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage1.arrayList1;
            arrayList2 = mStage1.arrayList2;
            arrayList3 = mStage1.arrayList3;
            arrayList4 = mStage1.arrayList4;
            arrayList5 = mStage1.arrayList5;
            arrayList6 = mStage1.arrayList6;
            size1A = arrayList1.size();
            size1B = arrayList2.size();
            size1C = arrayList3.size();
            size1D = arrayList4.size();
            size1E = arrayList5.size();
            size1F = arrayList6.size();
        }

        // With 60 points and progress 76: 59·76/100 = 44.84, truncated to 44.
        index1 = (int)((size1A-1)*progress/(100));
        index2 = (int)((size1B-1)*progress/(100));
        index3 = (int)((size1C-1)*progress/(100));
        index4 = (int)((size1D-1)*progress/(100));
        index5 = (int)((size1E-1)*progress/(100));
        index6 = (int)((size1F-1)*progress/(100));
        PointF point;

        // Each non-empty list moves its path to sample 0 and stores it as the first control point.
        if(progress == 0){
            if(size1A > 0){
                point = mStage1.arrayList1.get(0);
                mPoint1AX = point.x;
                mPoint1AY = point.y;
                mPath1A.moveTo(mPoint1AX, mPoint1AY);
            }
            if(size1B > 0){
                point = mStage1.arrayList2.get(0);
                mPoint1BX = point.x;
                mPoint1BY = point.y;
                mPath1B.moveTo(mPoint1BX, mPoint1BY);
            }
            if(size1C > 0){
                point = mStage1.arrayList3.get(0);
                mPoint1CX = point.x;
                mPoint1CY = point.y;
                mPath1C.moveTo(mPoint1CX, mPoint1CY);
            }
            if(size1D > 0){
                point = mStage1.arrayList4.get(0);
                mPoint1DX = point.x;
                mPoint1DY = point.y;
                mPath1D.moveTo(mPoint1DX, mPoint1DY);
            }
            if(size1E > 0){
                point = mStage1.arrayList5.get(0);
                mPoint1EX = point.x;
                mPoint1EY = point.y;
                mPath1E.moveTo(mPoint1EX, mPoint1EY);
            }
            if(size1F > 0){
                point = mStage1.arrayList6.get(0);
                mPoint1FX = point.x;
                mPoint1FY = point.y;
                mPath1F.moveTo(mPoint1FX, mPoint1FY);
            }
        }else {
            // Later frames use the sample at the new index and the stored one; with previous (40,
            // 50) and new (44, 58) this appends quadTo(40, 50, 42, 54).
            if(size1A > 0){
                point = mStage1.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint1AX;
                y2 = mPoint1AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath1A.quadTo(x2, y2, cX, cY);
                mPoint1AX = x1;
                mPoint1AY = y1;
            }

            if(size1B > 0){
                point = mStage1.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint1BX;
                y2 = mPoint1BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath1B.quadTo(x2, y2, cX, cY);
                mPoint1BX = x1;
                mPoint1BY = y1;
            }

            if(size1C > 0){
                point = mStage1.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint1CX;
                y2 = mPoint1CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath1C.quadTo(x2, y2, cX, cY);
                mPoint1CX = x1;
                mPoint1CY = y1;
            }

            if(size1D > 0){
                point = mStage1.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint1DX;
                y2 = mPoint1DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath1D.quadTo(x2, y2, cX, cY);
                mPoint1DX = x1;
                mPoint1DY = y1;
            }

            if(size1E > 0){
                point = mStage1.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint1EX;
                y2 = mPoint1EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath1E.quadTo(x2, y2, cX, cY);
                mPoint1EX = x1;
                mPoint1EY = y1;
            }

            if(size1F > 0){
                point = mStage1.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint1FX;
                y2 = mPoint1FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath1F.quadTo(x2, y2, cX, cY);
                mPoint1FX = x1;
                mPoint1FY = y1;
            }
        }
    }

    /**
     * Slot 2's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath2A = new Path();
    private Path mPath2B = new Path();
    private Path mPath2C = new Path();
    private Path mPath2D = new Path();
    private Path mPath2E = new Path();
    private Path mPath2F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 2; null until the first success for 2.
     */
    private FingerEnrolPoints.Stage mStage2 = null;

    /**
     * One frame of slot 2, drawn from Stage3's table. Its line6 table is empty, so sampling gives
     * nothing for that line and the size check skips it when its list is empty.
     */
    private void setStage2(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;
        if(progress == 0){
            // Stage3.line1 chains three cubic segments, 33 raw samples before smoothing, with each
            // joint point sampled twice.
            mStage2 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage2.arrayList1;
            arrayList2 = mStage2.arrayList2;
            arrayList3 = mStage2.arrayList3;
            arrayList4 = mStage2.arrayList4;
            arrayList5 = mStage2.arrayList5;
            arrayList6 = mStage2.arrayList6;
            size2A = arrayList1.size();
            size2B = arrayList2.size();
            size2C = arrayList3.size();
            size2D = arrayList4.size();
            size2E = arrayList5.size();
            size2F = arrayList6.size();
        }

        // With 33 points and progress 20: 32·20/100 = 6.4, truncated to 6.
        index1 = (int)((size2A-1)*progress/(100));
        index2 = (int)((size2B-1)*progress/(100));
        index3 = (int)((size2C-1)*progress/(100));
        index4 = (int)((size2D-1)*progress/(100));
        index5 = (int)((size2E-1)*progress/(100));
        index6 = (int)((size2F-1)*progress/(100));
        PointF point;

        // The stored start points are what the first progress-4 frame uses as control points.
        if(progress == 0){
            if(size2A > 0){
                point = mStage2.arrayList1.get(0);
                mPoint2AX = point.x;
                mPoint2AY = point.y;
                mPath2A.moveTo(mPoint2AX, mPoint2AY);
            }
            if(size2B > 0){
                point = mStage2.arrayList2.get(0);
                mPoint2BX = point.x;
                mPoint2BY = point.y;
                mPath2B.moveTo(mPoint2BX, mPoint2BY);
            }
            if(size2C > 0){
                point = mStage2.arrayList3.get(0);
                mPoint2CX = point.x;
                mPoint2CY = point.y;
                mPath2C.moveTo(mPoint2CX, mPoint2CY);
            }
            if(size2D > 0){
                point = mStage2.arrayList4.get(0);
                mPoint2DX = point.x;
                mPoint2DY = point.y;
                mPath2D.moveTo(mPoint2DX, mPoint2DY);
            }
            if(size2E > 0){
                point = mStage2.arrayList5.get(0);
                mPoint2EX = point.x;
                mPoint2EY = point.y;
                mPath2E.moveTo(mPoint2EX, mPoint2EY);
            }
            if(size2F > 0){
                point = mStage2.arrayList6.get(0);
                mPoint2FX = point.x;
                mPoint2FY = point.y;
                mPath2F.moveTo(mPoint2FX, mPoint2FY);
            }
        }else {
            // Each line keeps its own control point, so lines of different lengths advance at
            // different rates but all reach their last sample at progress 100.
            if(size2A > 0){
                point = mStage2.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint2AX;
                y2 = mPoint2AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath2A.quadTo(x2, y2, cX, cY);
                mPoint2AX = x1;
                mPoint2AY = y1;
            }
            if(size2B > 0){
                point = mStage2.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint2BX;
                y2 = mPoint2BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath2B.quadTo(x2, y2, cX, cY);
                mPoint2BX = x1;
                mPoint2BY = y1;
            }
            if(size2C > 0){
                point = mStage2.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint2CX;
                y2 = mPoint2CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath2C.quadTo(x2, y2, cX, cY);
                mPoint2CX = x1;
                mPoint2CY = y1;
            }
            if(size2D > 0){
                point = mStage2.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint2DX;
                y2 = mPoint2DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath2D.quadTo(x2, y2, cX, cY);
                mPoint2DX = x1;
                mPoint2DY = y1;
            }
            if(size2E > 0){
                point = mStage2.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint2EX;
                y2 = mPoint2EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath2E.quadTo(x2, y2, cX, cY);
                mPoint2EX = x1;
                mPoint2EY = y1;
            }
            if(size2F > 0){
                point = mStage2.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint2FX;
                y2 = mPoint2FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath2F.quadTo(x2, y2, cX, cY);
                mPoint2FX = x1;
                mPoint2FY = y1;
            }
        }
    }



    /**
     * Slot 3's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath3A = new Path();
    private Path mPath3B = new Path();
    private Path mPath3C = new Path();
    private Path mPath3D = new Path();
    private Path mPath3E = new Path();
    private Path mPath3F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 3; null until the first success for 3.
     */
    private FingerEnrolPoints.Stage mStage3 = null;

    private void setStage3(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Each single cubic segment yields eleven raw samples before smoothing.
            mStage3 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage3.arrayList1;
            arrayList2 = mStage3.arrayList2;
            arrayList3 = mStage3.arrayList3;
            arrayList4 = mStage3.arrayList4;
            arrayList5 = mStage3.arrayList5;
            arrayList6 = mStage3.arrayList6;
            size3A = arrayList1.size();
            size3B = arrayList2.size();
            size3C = arrayList3.size();
            size3D = arrayList4.size();
            size3E = arrayList5.size();
            size3F = arrayList6.size();
        }

        // With 11 points and progress 36: 10·36/100 = 3.6, truncated to 3.
        index1 = (int)((size3A-1)*progress/(100));
        index2 = (int)((size3B-1)*progress/(100));
        index3 = (int)((size3C-1)*progress/(100));
        index4 = (int)((size3D-1)*progress/(100));
        index5 = (int)((size3E-1)*progress/(100));
        index6 = (int)((size3F-1)*progress/(100));
        PointF point;

        // Only lists with a cached size above 0 get a moveTo; an empty list leaves its path empty
        // for the whole chain.
        if(progress == 0){
            if(size3A > 0){
                point = mStage3.arrayList1.get(0);
                mPoint3AX = point.x;
                mPoint3AY = point.y;
                mPath3A.moveTo(mPoint3AX, mPoint3AY);
            }
            if(size3B > 0){
                point = mStage3.arrayList2.get(0);
                mPoint3BX = point.x;
                mPoint3BY = point.y;
                mPath3B.moveTo(mPoint3BX, mPoint3BY);
            }
            if(size3C > 0){
                point = mStage3.arrayList3.get(0);
                mPoint3CX = point.x;
                mPoint3CY = point.y;
                mPath3C.moveTo(mPoint3CX, mPoint3CY);
            }
            if(size3D > 0){
                point = mStage3.arrayList4.get(0);
                mPoint3DX = point.x;
                mPoint3DY = point.y;
                mPath3D.moveTo(mPoint3DX, mPoint3DY);
            }
            if(size3E > 0){
                point = mStage3.arrayList5.get(0);
                mPoint3EX = point.x;
                mPoint3EY = point.y;
                mPath3E.moveTo(mPoint3EX, mPoint3EY);
            }
            if(size3F > 0){
                point = mStage3.arrayList6.get(0);
                mPoint3FX = point.x;
                mPoint3FY = point.y;
                mPath3F.moveTo(mPoint3FX, mPoint3FY);
            }
        }else {
            // The control point is the previous sample and the end is the midpoint, so each
            // frame's curve meets the previous one at that midpoint.
            if(size3A > 0){
                point = mStage3.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint3AX;
                y2 = mPoint3AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath3A.quadTo(x2, y2, cX, cY);
                mPoint3AX = x1;
                mPoint3AY = y1;
            }
            if(size3B > 0){
                point = mStage3.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint3BX;
                y2 = mPoint3BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath3B.quadTo(x2, y2, cX, cY);
                mPoint3BX = x1;
                mPoint3BY = y1;
            }
            if(size3C > 0){
                point = mStage3.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint3CX;
                y2 = mPoint3CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath3C.quadTo(x2, y2, cX, cY);
                mPoint3CX = x1;
                mPoint3CY = y1;
            }
            if(size3D > 0){
                point = mStage3.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint3DX;
                y2 = mPoint3DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath3D.quadTo(x2, y2, cX, cY);
                mPoint3DX = x1;
                mPoint3DY = y1;
            }
            if(size3E > 0){
                point = mStage3.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint3EX;
                y2 = mPoint3EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath3E.quadTo(x2, y2, cX, cY);
                mPoint3EX = x1;
                mPoint3EY = y1;
            }
            if(size3F > 0){
                point = mStage3.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint3FX;
                y2 = mPoint3FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath3F.quadTo(x2, y2, cX, cY);
                mPoint3FX = x1;
                mPoint3FY = y1;
            }
        }
    }

    /**
     * Slot 4's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath4A = new Path();
    private Path mPath4B = new Path();
    private Path mPath4C = new Path();
    private Path mPath4D = new Path();
    private Path mPath4E = new Path();
    private Path mPath4F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 4; null until the first success for 4.
     */
    private FingerEnrolPoints.Stage mStage4 = null;
    private void setStage4(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Sampling happens once per play, on the progress-0 frame; the 25 frames after it only
            // read the lists.
            mStage4 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage4.arrayList1;
            arrayList2 = mStage4.arrayList2;
            arrayList3 = mStage4.arrayList3;
            arrayList4 = mStage4.arrayList4;
            arrayList5 = mStage4.arrayList5;
            arrayList6 = mStage4.arrayList6;
            size4A = arrayList1.size();
            size4B = arrayList2.size();
            size4C = arrayList3.size();
            size4D = arrayList4.size();
            size4E = arrayList5.size();
            size4F = arrayList6.size();
        }

        // With 11 points and progress 100: 10·100/100 = 10, the last index.
        index1 = (int)((size4A-1)*progress/(100));
        index2 = (int)((size4B-1)*progress/(100));
        index3 = (int)((size4C-1)*progress/(100));
        index4 = (int)((size4D-1)*progress/(100));
        index5 = (int)((size4E-1)*progress/(100));
        index6 = (int)((size4F-1)*progress/(100));
        PointF point;

        // moveTo adds a contour to a path that is not reset between plays.
        if(progress == 0){
            if(size4A > 0){
                point = mStage4.arrayList1.get(0);
                mPoint4AX = point.x;
                mPoint4AY = point.y;
                mPath4A.moveTo(mPoint4AX, mPoint4AY);
            }
            if(size4B > 0){
                point = mStage4.arrayList2.get(0);
                mPoint4BX = point.x;
                mPoint4BY = point.y;
                mPath4B.moveTo(mPoint4BX, mPoint4BY);
            }
            if(size4C > 0){
                point = mStage4.arrayList3.get(0);
                mPoint4CX = point.x;
                mPoint4CY = point.y;
                mPath4C.moveTo(mPoint4CX, mPoint4CY);
            }
            if(size4D > 0){
                point = mStage4.arrayList4.get(0);
                mPoint4DX = point.x;
                mPoint4DY = point.y;
                mPath4D.moveTo(mPoint4DX, mPoint4DY);
            }
            if(size4E > 0){
                point = mStage4.arrayList5.get(0);
                mPoint4EX = point.x;
                mPoint4EY = point.y;
                mPath4E.moveTo(mPoint4EX, mPoint4EY);
            }
            if(size4F > 0){
                point = mStage4.arrayList6.get(0);
                mPoint4FX = point.x;
                mPoint4FY = point.y;
                mPath4F.moveTo(mPoint4FX, mPoint4FY);
            }
        }else {
            // Each branch reads its list through mStage4, so the lists must not be emptied while
            // the chain runs; detach removes queued frames before emptying them.
            if(size4A > 0){
                point = mStage4.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint4AX;
                y2 = mPoint4AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath4A.quadTo(x2, y2, cX, cY);
                mPoint4AX = x1;
                mPoint4AY = y1;
            }
            if(size4B > 0){
                point = mStage4.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint4BX;
                y2 = mPoint4BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath4B.quadTo(x2, y2, cX, cY);
                mPoint4BX = x1;
                mPoint4BY = y1;
            }
            if(size4C > 0){
                point = mStage4.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint4CX;
                y2 = mPoint4CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath4C.quadTo(x2, y2, cX, cY);
                mPoint4CX = x1;
                mPoint4CY = y1;
            }
            if(size4D > 0){
                point = mStage4.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint4DX;
                y2 = mPoint4DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath4D.quadTo(x2, y2, cX, cY);
                mPoint4DX = x1;
                mPoint4DY = y1;
            }
            if(size4E > 0){
                point = mStage4.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint4EX;
                y2 = mPoint4EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath4E.quadTo(x2, y2, cX, cY);
                mPoint4EX = x1;
                mPoint4EY = y1;
            }
            if(size4F > 0){
                point = mStage4.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint4FX;
                y2 = mPoint4FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath4F.quadTo(x2, y2, cX, cY);
                mPoint4FX = x1;
                mPoint4FY = y1;
            }
        }
    }

    /**
     * Slot 5's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath5A = new Path();
    private Path mPath5B = new Path();
    private Path mPath5C = new Path();
    private Path mPath5D = new Path();
    private Path mPath5E = new Path();
    private Path mPath5F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 5; null until the first success for 5.
     */
    private FingerEnrolPoints.Stage mStage5 = null;
    private void setStage5(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Raw sample counts before smoothing are eleven per line for the three non-empty
            // lines.
            mStage5 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage5.arrayList1;
            arrayList2 = mStage5.arrayList2;
            arrayList3 = mStage5.arrayList3;
            arrayList4 = mStage5.arrayList4;
            arrayList5 = mStage5.arrayList5;
            arrayList6 = mStage5.arrayList6;
            size5A = arrayList1.size();
            size5B = arrayList2.size();
            size5C = arrayList3.size();
            size5D = arrayList4.size();
            size5E = arrayList5.size();
            size5F = arrayList6.size();
        }

        // With 11 points and progress 4: 10·4/100 = 0.4, truncated to 0, so the second frame
        // reuses sample 0 and appends a zero-length curve.
        index1 = (int)((size5A-1)*progress/(100));
        index2 = (int)((size5B-1)*progress/(100));
        index3 = (int)((size5C-1)*progress/(100));
        index4 = (int)((size5D-1)*progress/(100));
        index5 = (int)((size5E-1)*progress/(100));
        index6 = (int)((size5F-1)*progress/(100));
        PointF point;

        // The start samples are stored as the control points for the next frame.
        if(progress == 0){
            if(size5A > 0){
                point = mStage5.arrayList1.get(0);
                mPoint5AX = point.x;
                mPoint5AY = point.y;
                mPath5A.moveTo(mPoint5AX, mPoint5AY);
            }
            if(size5B > 0){
                point = mStage5.arrayList2.get(0);
                mPoint5BX = point.x;
                mPoint5BY = point.y;
                mPath5B.moveTo(mPoint5BX, mPoint5BY);
            }
            if(size5C > 0){
                point = mStage5.arrayList3.get(0);
                mPoint5CX = point.x;
                mPoint5CY = point.y;
                mPath5C.moveTo(mPoint5CX, mPoint5CY);
            }
            if(size5D > 0){
                point = mStage5.arrayList4.get(0);
                mPoint5DX = point.x;
                mPoint5DY = point.y;
                mPath5D.moveTo(mPoint5DX, mPoint5DY);
            }
            if(size5E > 0){
                point = mStage5.arrayList5.get(0);
                mPoint5EX = point.x;
                mPoint5EY = point.y;
                mPath5E.moveTo(mPoint5EX, mPoint5EY);
            }
            if(size5F > 0){
                point = mStage5.arrayList6.get(0);
                mPoint5FX = point.x;
                mPoint5FY = point.y;
                mPath5F.moveTo(mPoint5FX, mPoint5FY);
            }
        }else {
            // With previous (120, 30) and new (130, 50) this appends quadTo(120, 30, 125, 40).
            if(size5A > 0){
                point = mStage5.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint5AX;
                y2 = mPoint5AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath5A.quadTo(x2, y2, cX, cY);
                mPoint5AX = x1;
                mPoint5AY = y1;
            }
            if(size5B > 0){
                point = mStage5.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint5BX;
                y2 = mPoint5BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath5B.quadTo(x2, y2, cX, cY);
                mPoint5BX = x1;
                mPoint5BY = y1;
            }
            if(size5C > 0){
                point = mStage5.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint5CX;
                y2 = mPoint5CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath5C.quadTo(x2, y2, cX, cY);
                mPoint5CX = x1;
                mPoint5CY = y1;
            }
            if(size5D > 0){
                point = mStage5.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint5DX;
                y2 = mPoint5DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath5D.quadTo(x2, y2, cX, cY);
                mPoint5DX = x1;
                mPoint5DY = y1;
            }
            if(size5E > 0){
                point = mStage5.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint5EX;
                y2 = mPoint5EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath5E.quadTo(x2, y2, cX, cY);
                mPoint5EX = x1;
                mPoint5EY = y1;
            }
            if(size5F > 0){
                point = mStage5.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint5FX;
                y2 = mPoint5FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath5F.quadTo(x2, y2, cX, cY);
                mPoint5FX = x1;
                mPoint5FY = y1;
            }
        }
    }

    /**
     * Slot 6's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath6A = new Path();
    private Path mPath6B = new Path();
    private Path mPath6C = new Path();
    private Path mPath6D = new Path();
    private Path mPath6E = new Path();
    private Path mPath6F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 6; null until the first success for 6.
     */
    private FingerEnrolPoints.Stage mStage6 = null;
    private void setStage6(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Stage7.line4 gives 33 raw samples before smoothing, three times as many as the
            // single-segment lines.
            mStage6 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage6.arrayList1;
            arrayList2 = mStage6.arrayList2;
            arrayList3 = mStage6.arrayList3;
            arrayList4 = mStage6.arrayList4;
            arrayList5 = mStage6.arrayList5;
            arrayList6 = mStage6.arrayList6;
            size6A = arrayList1.size();
            size6B = arrayList2.size();
            size6C = arrayList3.size();
            size6D = arrayList4.size();
            size6E = arrayList5.size();
            size6F = arrayList6.size();
        }

        // With 33 points and progress 64: 32·64/100 = 20.48, truncated to 20.
        index1 = (int)((size6A-1)*progress/(100));
        index2 = (int)((size6B-1)*progress/(100));
        index3 = (int)((size6C-1)*progress/(100));
        index4 = (int)((size6D-1)*progress/(100));
        index5 = (int)((size6E-1)*progress/(100));
        index6 = (int)((size6F-1)*progress/(100));
        PointF point;

        // Starting each contour at sample 0 makes the stroke begin at the first point of each
        // line.
        if(progress == 0){
            if(size6A > 0){
                point = mStage6.arrayList1.get(0);
                mPoint6AX = point.x;
                mPoint6AY = point.y;
                mPath6A.moveTo(mPoint6AX, mPoint6AY);
            }
            if(size6B > 0){
                point = mStage6.arrayList2.get(0);
                mPoint6BX = point.x;
                mPoint6BY = point.y;
                mPath6B.moveTo(mPoint6BX, mPoint6BY);
            }
            if(size6C > 0){
                point = mStage6.arrayList3.get(0);
                mPoint6CX = point.x;
                mPoint6CY = point.y;
                mPath6C.moveTo(mPoint6CX, mPoint6CY);
            }
            if(size6D > 0){
                point = mStage6.arrayList4.get(0);
                mPoint6DX = point.x;
                mPoint6DY = point.y;
                mPath6D.moveTo(mPoint6DX, mPoint6DY);
            }
            if(size6E > 0){
                point = mStage6.arrayList5.get(0);
                mPoint6EX = point.x;
                mPoint6EY = point.y;
                mPath6E.moveTo(mPoint6EX, mPoint6EY);
            }
            if(size6F > 0){
                point = mStage6.arrayList6.get(0);
                mPoint6FX = point.x;
                mPoint6FY = point.y;
                mPath6F.moveTo(mPoint6FX, mPoint6FY);
            }
        }else {
            // Because progress is a share of each list's own length, the longer line4 covers more
            // samples per frame than the single-segment lines.
            if(size6A > 0){
                point = mStage6.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint6AX;
                y2 = mPoint6AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath6A.quadTo(x2, y2, cX, cY);
                mPoint6AX = x1;
                mPoint6AY = y1;
            }
            if(size6B > 0){
                point = mStage6.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint6BX;
                y2 = mPoint6BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath6B.quadTo(x2, y2, cX, cY);
                mPoint6BX = x1;
                mPoint6BY = y1;
            }
            if(size6C > 0){
                point = mStage6.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint6CX;
                y2 = mPoint6CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath6C.quadTo(x2, y2, cX, cY);
                mPoint6CX = x1;
                mPoint6CY = y1;
            }
            if(size6D > 0){
                point = mStage6.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint6DX;
                y2 = mPoint6DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath6D.quadTo(x2, y2, cX, cY);
                mPoint6DX = x1;
                mPoint6DY = y1;
            }
            if(size6E > 0){
                point = mStage6.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint6EX;
                y2 = mPoint6EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath6E.quadTo(x2, y2, cX, cY);
                mPoint6EX = x1;
                mPoint6EY = y1;
            }
            if(size6F > 0){
                point = mStage6.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint6FX;
                y2 = mPoint6FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath6F.quadTo(x2, y2, cX, cY);
                mPoint6FX = x1;
                mPoint6FY = y1;
            }
        }
    }

    /**
     * Slot 7's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath7A = new Path();
    private Path mPath7B = new Path();
    private Path mPath7C = new Path();
    private Path mPath7D = new Path();
    private Path mPath7E = new Path();
    private Path mPath7F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 7; null until the first success for 7.
     */
    private FingerEnrolPoints.Stage mStage7 = null;
    private void setStage7(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Stage8.line4 gives 22 raw samples before smoothing.
            mStage7 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage7.arrayList1;
            arrayList2 = mStage7.arrayList2;
            arrayList3 = mStage7.arrayList3;
            arrayList4 = mStage7.arrayList4;
            arrayList5 = mStage7.arrayList5;
            arrayList6 = mStage7.arrayList6;
            size7A = arrayList1.size();
            size7B = arrayList2.size();
            size7C = arrayList3.size();
            size7D = arrayList4.size();
            size7E = arrayList5.size();
            size7F = arrayList6.size();
        }

        // With 22 points and progress 88: 21·88/100 = 18.48, truncated to 18.
        index1 = (int)((size7A-1)*progress/(100));
        index2 = (int)((size7B-1)*progress/(100));
        index3 = (int)((size7C-1)*progress/(100));
        index4 = (int)((size7D-1)*progress/(100));
        index5 = (int)((size7E-1)*progress/(100));
        index6 = (int)((size7F-1)*progress/(100));
        PointF point;

        // The path is moved but not reset, so strokes from an earlier play of this slot remain.
        if(progress == 0){
            if(size7A > 0){
                point = mStage7.arrayList1.get(0);
                mPoint7AX = point.x;
                mPoint7AY = point.y;
                mPath7A.moveTo(mPoint7AX, mPoint7AY);
            }
            if(size7B > 0){
                point = mStage7.arrayList2.get(0);
                mPoint7BX = point.x;
                mPoint7BY = point.y;
                mPath7B.moveTo(mPoint7BX, mPoint7BY);
            }
            if(size7C > 0){
                point = mStage7.arrayList3.get(0);
                mPoint7CX = point.x;
                mPoint7CY = point.y;
                mPath7C.moveTo(mPoint7CX, mPoint7CY);
            }
            if(size7D > 0){
                point = mStage7.arrayList4.get(0);
                mPoint7DX = point.x;
                mPoint7DY = point.y;
                mPath7D.moveTo(mPoint7DX, mPoint7DY);
            }
            if(size7E > 0){
                point = mStage7.arrayList5.get(0);
                mPoint7EX = point.x;
                mPoint7EY = point.y;
                mPath7E.moveTo(mPoint7EX, mPoint7EY);
            }
            if(size7F > 0){
                point = mStage7.arrayList6.get(0);
                mPoint7FX = point.x;
                mPoint7FY = point.y;
                mPath7F.moveTo(mPoint7FX, mPoint7FY);
            }
        }else {
            // The new sample is stored after the quadTo, so the next frame uses it as its control
            // point.
            if(size7A > 0){
                point = mStage7.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint7AX;
                y2 = mPoint7AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath7A.quadTo(x2, y2, cX, cY);
                mPoint7AX = x1;
                mPoint7AY = y1;
            }
            if(size7B > 0){
                point = mStage7.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint7BX;
                y2 = mPoint7BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath7B.quadTo(x2, y2, cX, cY);
                mPoint7BX = x1;
                mPoint7BY = y1;
            }
            if(size7C > 0){
                point = mStage7.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint7CX;
                y2 = mPoint7CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath7C.quadTo(x2, y2, cX, cY);
                mPoint7CX = x1;
                mPoint7CY = y1;
            }
            if(size7D > 0){
                point = mStage7.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint7DX;
                y2 = mPoint7DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath7D.quadTo(x2, y2, cX, cY);
                mPoint7DX = x1;
                mPoint7DY = y1;
            }
            if(size7E > 0){
                point = mStage7.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint7EX;
                y2 = mPoint7EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath7E.quadTo(x2, y2, cX, cY);
                mPoint7EX = x1;
                mPoint7EY = y1;
            }
            if(size7F > 0){
                point = mStage7.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint7FX;
                y2 = mPoint7FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath7F.quadTo(x2, y2, cX, cY);
                mPoint7FX = x1;
                mPoint7FY = y1;
            }
        }
    }

    /**
     * Slot 8's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath8A = new Path();
    private Path mPath8B = new Path();
    private Path mPath8C = new Path();
    private Path mPath8D = new Path();
    private Path mPath8E = new Path();
    private Path mPath8F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 8; null until the first success for 8.
     */
    private FingerEnrolPoints.Stage mStage8 = null;
    private void setStage8(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Stage9.line2 and line3 each give 22 raw samples before smoothing.
            mStage8 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage8.arrayList1;
            arrayList2 = mStage8.arrayList2;
            arrayList3 = mStage8.arrayList3;
            arrayList4 = mStage8.arrayList4;
            arrayList5 = mStage8.arrayList5;
            arrayList6 = mStage8.arrayList6;
            size8A = arrayList1.size();
            size8B = arrayList2.size();
            size8C = arrayList3.size();
            size8D = arrayList4.size();
            size8E = arrayList5.size();
            size8F = arrayList6.size();
        }

        // With 22 points and progress 52: 21·52/100 = 10.92, truncated to 10.
        index1 = (int)((size8A-1)*progress/(100));
        index2 = (int)((size8B-1)*progress/(100));
        index3 = (int)((size8C-1)*progress/(100));
        index4 = (int)((size8D-1)*progress/(100));
        index5 = (int)((size8E-1)*progress/(100));
        index6 = (int)((size8F-1)*progress/(100));
        PointF point;

        // Sample 0 of each non-empty list becomes both the contour start and the first control
        // point.
        if(progress == 0){
            if(size8A > 0){
                point = mStage8.arrayList1.get(0);
                mPoint8AX = point.x;
                mPoint8AY = point.y;
                mPath8A.moveTo(mPoint8AX, mPoint8AY);
            }
            if(size8B > 0){
                point = mStage8.arrayList2.get(0);
                mPoint8BX = point.x;
                mPoint8BY = point.y;
                mPath8B.moveTo(mPoint8BX, mPoint8BY);
            }
            if(size8C > 0){
                point = mStage8.arrayList3.get(0);
                mPoint8CX = point.x;
                mPoint8CY = point.y;
                mPath8C.moveTo(mPoint8CX, mPoint8CY);
            }
            if(size8D > 0){
                point = mStage8.arrayList4.get(0);
                mPoint8DX = point.x;
                mPoint8DY = point.y;
                mPath8D.moveTo(mPoint8DX, mPoint8DY);
            }
            if(size8E > 0){
                point = mStage8.arrayList5.get(0);
                mPoint8EX = point.x;
                mPoint8EY = point.y;
                mPath8E.moveTo(mPoint8EX, mPoint8EY);
            }
            if(size8F > 0){
                point = mStage8.arrayList6.get(0);
                mPoint8FX = point.x;
                mPoint8FY = point.y;
                mPath8F.moveTo(mPoint8FX, mPoint8FY);
            }
        }else {
            // With previous (200, 100) and new (210, 96) this appends quadTo(200, 100, 205, 98).
            if(size8A > 0){
                point = mStage8.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint8AX;
                y2 = mPoint8AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath8A.quadTo(x2, y2, cX, cY);
                mPoint8AX = x1;
                mPoint8AY = y1;
            }
            if(size8B > 0){
                point = mStage8.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint8BX;
                y2 = mPoint8BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath8B.quadTo(x2, y2, cX, cY);
                mPoint8BX = x1;
                mPoint8BY = y1;
            }
            if(size8C > 0){
                point = mStage8.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint8CX;
                y2 = mPoint8CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath8C.quadTo(x2, y2, cX, cY);
                mPoint8CX = x1;
                mPoint8CY = y1;
            }
            if(size8D > 0){
                point = mStage8.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint8DX;
                y2 = mPoint8DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath8D.quadTo(x2, y2, cX, cY);
                mPoint8DX = x1;
                mPoint8DY = y1;
            }
            if(size8E > 0){
                point = mStage8.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint8EX;
                y2 = mPoint8EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath8E.quadTo(x2, y2, cX, cY);
                mPoint8EX = x1;
                mPoint8EY = y1;
            }
            if(size8F > 0){
                point = mStage8.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint8FX;
                y2 = mPoint8FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath8F.quadTo(x2, y2, cX, cY);
                mPoint8FX = x1;
                mPoint8FY = y1;
            }
        }
    }

    /**
     * Slot 9's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath9A = new Path();
    private Path mPath9B = new Path();
    private Path mPath9C = new Path();
    private Path mPath9D = new Path();
    private Path mPath9E = new Path();
    private Path mPath9F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 9; null until the first success for 9.
     */
    private FingerEnrolPoints.Stage mStage9 = null;
    private void setStage9(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Eleven raw samples per non-empty line before smoothing.
            mStage9 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage9.arrayList1;
            arrayList2 = mStage9.arrayList2;
            arrayList3 = mStage9.arrayList3;
            arrayList4 = mStage9.arrayList4;
            arrayList5 = mStage9.arrayList5;
            arrayList6 = mStage9.arrayList6;
            size9A = arrayList1.size();
            size9B = arrayList2.size();
            size9C = arrayList3.size();
            size9D = arrayList4.size();
            size9E = arrayList5.size();
            size9F = arrayList6.size();
        }

        // With 11 points and progress 92: 10·92/100 = 9.2, truncated to 9.
        index1 = (int)((size9A-1)*progress/(100));
        index2 = (int)((size9B-1)*progress/(100));
        index3 = (int)((size9C-1)*progress/(100));
        index4 = (int)((size9D-1)*progress/(100));
        index5 = (int)((size9E-1)*progress/(100));
        index6 = (int)((size9F-1)*progress/(100));
        PointF point;

        // The contour starts here at each play; the handler always begins a chain at progress 0,
        // so this branch runs first.
        if(progress == 0){
            if(size9A > 0){
                point = mStage9.arrayList1.get(0);
                mPoint9AX = point.x;
                mPoint9AY = point.y;
                mPath9A.moveTo(mPoint9AX, mPoint9AY);
            }
            if(size9B > 0){
                point = mStage9.arrayList2.get(0);
                mPoint9BX = point.x;
                mPoint9BY = point.y;
                mPath9B.moveTo(mPoint9BX, mPoint9BY);
            }
            if(size9C > 0){
                point = mStage9.arrayList3.get(0);
                mPoint9CX = point.x;
                mPoint9CY = point.y;
                mPath9C.moveTo(mPoint9CX, mPoint9CY);
            }
            if(size9D > 0){
                point = mStage9.arrayList4.get(0);
                mPoint9DX = point.x;
                mPoint9DY = point.y;
                mPath9D.moveTo(mPoint9DX, mPoint9DY);
            }
            if(size9E > 0){
                point = mStage9.arrayList5.get(0);
                mPoint9EX = point.x;
                mPoint9EY = point.y;
                mPath9E.moveTo(mPoint9EX, mPoint9EY);
            }
            if(size9F > 0){
                point = mStage9.arrayList6.get(0);
                mPoint9FX = point.x;
                mPoint9FY = point.y;
                mPath9F.moveTo(mPoint9FX, mPoint9FY);
            }
        }else {
            // The stroke ends at the midpoint between the last two samples used, half a step
            // behind the newest one.
            if(size9A > 0){
                point = mStage9.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint9AX;
                y2 = mPoint9AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath9A.quadTo(x2, y2, cX, cY);
                mPoint9AX = x1;
                mPoint9AY = y1;
            }
            if(size9B > 0){
                point = mStage9.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint9BX;
                y2 = mPoint9BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath9B.quadTo(x2, y2, cX, cY);
                mPoint9BX = x1;
                mPoint9BY = y1;
            }
            if(size9C > 0){
                point = mStage9.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint9CX;
                y2 = mPoint9CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath9C.quadTo(x2, y2, cX, cY);
                mPoint9CX = x1;
                mPoint9CY = y1;
            }
            if(size9D > 0){
                point = mStage9.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint9DX;
                y2 = mPoint9DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath9D.quadTo(x2, y2, cX, cY);
                mPoint9DX = x1;
                mPoint9DY = y1;
            }
            if(size9E > 0){
                point = mStage9.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint9EX;
                y2 = mPoint9EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath9E.quadTo(x2, y2, cX, cY);
                mPoint9EX = x1;
                mPoint9EY = y1;
            }
            if(size9F > 0){
                point = mStage9.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint9FX;
                y2 = mPoint9FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath9F.quadTo(x2, y2, cX, cY);
                mPoint9FX = x1;
                mPoint9FY = y1;
            }
        }
    }

    /**
     * Slot 10's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath10A = new Path();
    private Path mPath10B = new Path();
    private Path mPath10C = new Path();
    private Path mPath10D = new Path();
    private Path mPath10E = new Path();
    private Path mPath10F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 10; null until the first success for 10.
     */
    private FingerEnrolPoints.Stage mStage10 = null;
    private void setStage10(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Each of the two non-empty lines gives eleven raw samples before smoothing.
            mStage10 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage10.arrayList1;
            arrayList2 = mStage10.arrayList2;
            arrayList3 = mStage10.arrayList3;
            arrayList4 = mStage10.arrayList4;
            arrayList5 = mStage10.arrayList5;
            arrayList6 = mStage10.arrayList6;
            size10A = arrayList1.size();
            size10B = arrayList2.size();
            size10C = arrayList3.size();
            size10D = arrayList4.size();
            size10E = arrayList5.size();
            size10F = arrayList6.size();
        }

        // With 11 points and progress 56: 10·56/100 = 5.6, truncated to 5.
        index1 = (int)((size10A-1)*progress/(100));
        index2 = (int)((size10B-1)*progress/(100));
        index3 = (int)((size10C-1)*progress/(100));
        index4 = (int)((size10D-1)*progress/(100));
        index5 = (int)((size10E-1)*progress/(100));
        index6 = (int)((size10F-1)*progress/(100));
        PointF point;

        // Only the two non-empty lists normally pass the size check here.
        if(progress == 0){
            if(size10A > 0){
                point = mStage10.arrayList1.get(0);
                mPoint10AX = point.x;
                mPoint10AY = point.y;
                mPath10A.moveTo(mPoint10AX, mPoint10AY);
            }
            if(size10B > 0){
                point = mStage10.arrayList2.get(0);
                mPoint10BX = point.x;
                mPoint10BY = point.y;
                mPath10B.moveTo(mPoint10BX, mPoint10BY);
            }
            if(size10C > 0){
                point = mStage10.arrayList3.get(0);
                mPoint10CX = point.x;
                mPoint10CY = point.y;
                mPath10C.moveTo(mPoint10CX, mPoint10CY);
            }
            if(size10D > 0){
                point = mStage10.arrayList4.get(0);
                mPoint10DX = point.x;
                mPoint10DY = point.y;
                mPath10D.moveTo(mPoint10DX, mPoint10DY);
            }
            if(size10E > 0){
                point = mStage10.arrayList5.get(0);
                mPoint10EX = point.x;
                mPoint10EY = point.y;
                mPath10E.moveTo(mPoint10EX, mPoint10EY);
            }
            if(size10F > 0){
                point = mStage10.arrayList6.get(0);
                mPoint10FX = point.x;
                mPoint10FY = point.y;
                mPath10F.moveTo(mPoint10FX, mPoint10FY);
            }
        }else {
            // With previous (80, 160) and new (86, 150) this appends quadTo(80, 160, 83, 155).
            if(size10A > 0){
                point = mStage10.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint10AX;
                y2 = mPoint10AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath10A.quadTo(x2, y2, cX, cY);
                mPoint10AX = x1;
                mPoint10AY = y1;
            }
            if(size10B > 0){
                point = mStage10.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint10BX;
                y2 = mPoint10BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath10B.quadTo(x2, y2, cX, cY);
                mPoint10BX = x1;
                mPoint10BY = y1;
            }
            if(size10C > 0){
                point = mStage10.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint10CX;
                y2 = mPoint10CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath10C.quadTo(x2, y2, cX, cY);
                mPoint10CX = x1;
                mPoint10CY = y1;
            }
            if(size10D > 0){
                point = mStage10.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint10DX;
                y2 = mPoint10DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath10D.quadTo(x2, y2, cX, cY);
                mPoint10DX = x1;
                mPoint10DY = y1;
            }
            if(size10E > 0){
                point = mStage10.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint10EX;
                y2 = mPoint10EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath10E.quadTo(x2, y2, cX, cY);
                mPoint10EX = x1;
                mPoint10EY = y1;
            }
            if(size10F > 0){
                point = mStage10.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint10FX;
                y2 = mPoint10FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath10F.quadTo(x2, y2, cX, cY);
                mPoint10FX = x1;
                mPoint10FY = y1;
            }
        }
    }

    /**
     * Slot 11's six strokes, drawn with paint and reset only on detach.
     */
    private Path mPath11A = new Path();
    private Path mPath11B = new Path();
    private Path mPath11C = new Path();
    private Path mPath11D = new Path();
    private Path mPath11E = new Path();
    private Path mPath11F = new Path();
    /**
     * Rebuilt at each progress-0 frame of slot 11; null until the first success for 11.
     */
    private FingerEnrolPoints.Stage mStage11 = null;
    private void setStage11(float progress, int successNumber){
        ArrayList<PointF> arrayList1;
        ArrayList<PointF> arrayList2;
        ArrayList<PointF> arrayList3;
        ArrayList<PointF> arrayList4;
        ArrayList<PointF> arrayList5;
        ArrayList<PointF> arrayList6;
        float x1, y1, x2, y2;
        int index1, index2, index3, index4, index5, index6;

        if(progress == 0){
            // Stage12.line2 gives six raw samples, since it is quadratic, and line3 gives 33.
            mStage11 = FingerEnrolPoints.createPoints(successNumber, true);
            arrayList1 = mStage11.arrayList1;
            arrayList2 = mStage11.arrayList2;
            arrayList3 = mStage11.arrayList3;
            arrayList4 = mStage11.arrayList4;
            arrayList5 = mStage11.arrayList5;
            arrayList6 = mStage11.arrayList6;
            size11A = arrayList1.size();
            size11B = arrayList2.size();
            size11C = arrayList3.size();
            size11D = arrayList4.size();
            size11E = arrayList5.size();
            size11F = arrayList6.size();
        }

        // With 6 points and progress 40: 5·40/100 = 2.
        index1 = (int)((size11A-1)*progress/(100));
        index2 = (int)((size11B-1)*progress/(100));
        index3 = (int)((size11C-1)*progress/(100));
        index4 = (int)((size11D-1)*progress/(100));
        index5 = (int)((size11E-1)*progress/(100));
        index6 = (int)((size11F-1)*progress/(100));
        PointF point;

        // Each non-empty list starts its contour at sample 0, which is stored as the next control
        // point.
        if(progress == 0){
            if(size11A > 0){
                point = mStage11.arrayList1.get(0);
                mPoint11AX = point.x;
                mPoint11AY = point.y;
                mPath11A.moveTo(mPoint11AX, mPoint11AY);
            }
            if(size11B > 0){
                point = mStage11.arrayList2.get(0);
                mPoint11BX = point.x;
                mPoint11BY = point.y;
                mPath11B.moveTo(mPoint11BX, mPoint11BY);
            }
            if(size11C > 0){
                point = mStage11.arrayList3.get(0);
                mPoint11CX = point.x;
                mPoint11CY = point.y;
                mPath11C.moveTo(mPoint11CX, mPoint11CY);
            }
            if(size11D > 0){
                point = mStage11.arrayList4.get(0);
                mPoint11DX = point.x;
                mPoint11DY = point.y;
                mPath11D.moveTo(mPoint11DX, mPoint11DY);
            }
            if(size11E > 0){
                point = mStage11.arrayList5.get(0);
                mPoint11EX = point.x;
                mPoint11EY = point.y;
                mPath11E.moveTo(mPoint11EX, mPoint11EY);
            }
            if(size11F > 0){
                point = mStage11.arrayList6.get(0);
                mPoint11FX = point.x;
                mPoint11FY = point.y;
                mPath11F.moveTo(mPoint11FX, mPoint11FY);
            }
        }else {
            // The short quadratic line reaches a new sample only every few frames; repeated
            // indices add curves that end at the sample itself.
            if(size11A > 0){
                point = mStage11.arrayList1.get(index1);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint11AX;
                y2 = mPoint11AY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath11A.quadTo(x2, y2, cX, cY);
                mPoint11AX = x1;
                mPoint11AY = y1;
            }
            if(size11B > 0){
                point = mStage11.arrayList2.get(index2);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint11BX;
                y2 = mPoint11BY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath11B.quadTo(x2, y2, cX, cY);
                mPoint11BX = x1;
                mPoint11BY = y1;
            }
            if(size11C > 0){
                point = mStage11.arrayList3.get(index3);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint11CX;
                y2 = mPoint11CY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath11C.quadTo(x2, y2, cX, cY);
                mPoint11CX = x1;
                mPoint11CY = y1;
            }
            if(size11D > 0){
                point = mStage11.arrayList4.get(index4);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint11DX;
                y2 = mPoint11DY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath11D.quadTo(x2, y2, cX, cY);
                mPoint11DX = x1;
                mPoint11DY = y1;
            }
            if(size11E > 0){
                point = mStage11.arrayList5.get(index5);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint11EX;
                y2 = mPoint11EY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath11E.quadTo(x2, y2, cX, cY);
                mPoint11EX = x1;
                mPoint11EY = y1;
            }
            if(size11F > 0){
                point = mStage11.arrayList6.get(index6);
                x1 = point.x;
                y1 = point.y;
                x2 = mPoint11FX;
                y2 = mPoint11FY;
                float cX = (x1+x2)/2;
                float cY = (y1+y2)/2;
                mPath11F.quadTo(x2, y2, cX, cY);
                mPoint11FX = x1;
                mPoint11FY = y1;
            }
        }
    }


    /**
     * Last sample used per slot and line, the control point for the next quadTo; set at progress 0
     * from each list's first point and advanced on every later frame.
     */
    private float mPoint0AX, mPoint0AY, mPoint0BX, mPoint0BY, mPoint0CX, mPoint0CY, mPoint0DX, mPoint0DY, mPoint0EX, mPoint0EY, mPoint0FX, mPoint0FY;
    private float mPoint1AX, mPoint1AY, mPoint1BX, mPoint1BY, mPoint1CX, mPoint1CY, mPoint1DX, mPoint1DY, mPoint1EX, mPoint1EY, mPoint1FX, mPoint1FY;
    private float mPoint2AX, mPoint2AY, mPoint2BX, mPoint2BY, mPoint2CX, mPoint2CY, mPoint2DX, mPoint2DY, mPoint2EX, mPoint2EY, mPoint2FX, mPoint2FY;
    private float mPoint3AX, mPoint3AY, mPoint3BX, mPoint3BY, mPoint3CX, mPoint3CY, mPoint3DX, mPoint3DY, mPoint3EX, mPoint3EY, mPoint3FX, mPoint3FY;
    private float mPoint4AX, mPoint4AY, mPoint4BX, mPoint4BY, mPoint4CX, mPoint4CY, mPoint4DX, mPoint4DY, mPoint4EX, mPoint4EY, mPoint4FX, mPoint4FY;
    private float mPoint5AX, mPoint5AY, mPoint5BX, mPoint5BY, mPoint5CX, mPoint5CY, mPoint5DX, mPoint5DY, mPoint5EX, mPoint5EY, mPoint5FX, mPoint5FY;
    private float mPoint6AX, mPoint6AY, mPoint6BX, mPoint6BY, mPoint6CX, mPoint6CY, mPoint6DX, mPoint6DY, mPoint6EX, mPoint6EY, mPoint6FX, mPoint6FY;
    private float mPoint7AX, mPoint7AY, mPoint7BX, mPoint7BY, mPoint7CX, mPoint7CY, mPoint7DX, mPoint7DY, mPoint7EX, mPoint7EY, mPoint7FX, mPoint7FY;
    private float mPoint8AX, mPoint8AY, mPoint8BX, mPoint8BY, mPoint8CX, mPoint8CY, mPoint8DX, mPoint8DY, mPoint8EX, mPoint8EY, mPoint8FX, mPoint8FY;
    private float mPoint9AX, mPoint9AY, mPoint9BX, mPoint9BY, mPoint9CX, mPoint9CY, mPoint9DX, mPoint9DY, mPoint9EX, mPoint9EY, mPoint9FX, mPoint9FY;
    private float mPoint10AX, mPoint10AY, mPoint10BX, mPoint10BY, mPoint10CX, mPoint10CY, mPoint10DX, mPoint10DY, mPoint10EX, mPoint10EY, mPoint10FX, mPoint10FY;
    private float mPoint11AX, mPoint11AY, mPoint11BX, mPoint11BY, mPoint11CX, mPoint11CY, mPoint11DX, mPoint11DY, mPoint11EX, mPoint11EY, mPoint11FX, mPoint11FY;

    /**
     * Sample counts cached at each slot's progress-0 frame. They start at 0 and detach does not
     * clear them, but detach removes queued frames and every new chain starts at progress 0, which
     * refreshes them before any indexing.
     */
    private int size0A = 0, size0B = 0, size0C = 0, size0D = 0, size0E = 0, size0F = 0;
    private int size1A = 0, size1B = 0, size1C = 0, size1D = 0, size1E = 0, size1F = 0;
    private int size2A = 0, size2B = 0, size2C = 0, size2D = 0, size2E = 0, size2F = 0;
    private int size3A = 0, size3B = 0, size3C = 0, size3D = 0, size3E = 0, size3F = 0;
    private int size4A = 0, size4B = 0, size4C = 0, size4D = 0, size4E = 0, size4F = 0;
    private int size5A = 0, size5B = 0, size5C = 0, size5D = 0, size5E = 0, size5F = 0;
    private int size6A = 0, size6B = 0, size6C = 0, size6D = 0, size6E = 0, size6F = 0;
    private int size7A = 0, size7B = 0, size7C = 0, size7D = 0, size7E = 0, size7F = 0;
    private int size8A = 0, size8B = 0, size8C = 0, size8D = 0, size8E = 0, size8F = 0;
    private int size9A = 0, size9B = 0, size9C = 0, size9D = 0, size9E = 0, size9F = 0;
    private int size10A = 0, size10B = 0, size10C = 0, size10D = 0, size10E = 0, size10F = 0;
    private int size11A = 0, size11B = 0, size11C = 0, size11D = 0, size11E = 0, size11F = 0;

    /**
     * Drives the success animation. The no-argument Handler constructor binds it to the looper of
     * the thread that constructs the view, so every frame runs there. what selects the slot; each
     * case draws one frame, invalidates, and re-posts itself with progress + 4 after 1000/60 = 16
     * ms by integer division, until progress passes 100.
     */
    public Handler handler = new Handler(){
        // msg.arg1 is progress, msg.arg2 is the success number

        @Override
        public void handleMessage(Message msg) {
            // Frames run with progress 0, 4, …, 100: 26 frames with 25 delays of 16 ms, about 400
            // ms plus handling time.
            int progress = msg.arg1;
            int successNumber = msg.arg2;
            // There is no default case, so what values outside 0 to 11 end the chain at once.
            switch (msg.what){
                case 0:
                    setStage0(progress, successNumber);
                    invalidate();

                    progress += 4;
                    // Progress 100 is still drawn; the next value, 104, ends the chain.
                    if(progress > 100){
                        break;
                    }
                    // The re-post goes through the handler field; detach removes all queued
                    // messages before setting that field to null, so no queued frame reaches this
                    // line afterwards.
                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 1, drawn from Stage2's table, with the same stepping and stop rule.
                case 1:
                    setStage1(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100)
                        break;
                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 2, drawn from Stage3's table, with the same stepping and stop rule.
                case 2:
                    setStage2(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100)
                        break;
                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 3, drawn from Stage4's table, with the same stepping and stop rule.
                case 3:
                    setStage3(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100)
                        break;
                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 4, drawn from Stage5's table, with the same stepping and stop rule.
                case 4:
                    setStage4(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100)
                        break;
                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 5, drawn from Stage6's table, with the same stepping and stop rule.
                case 5:
                    setStage5(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100)
                        break;
                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 6, drawn from Stage7's table, with the same stepping and stop rule.
                case 6:
                    setStage6(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100){
                        break;
                    }

                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 7, drawn from Stage8's table, with the same stepping and stop rule.
                case 7:
                    setStage7(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100){
                        break;
                    }

                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 8, drawn from Stage9's table, with the same stepping and stop rule.
                case 8:
                    setStage8(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100){
                        break;
                    }

                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 9, drawn from Stage10's table, with the same stepping and stop rule.
                case 9:
                    setStage9(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100){
                        break;
                    }

                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 10, drawn from Stage11's table, with the same stepping and stop rule.
                case 10:
                    setStage10(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100){
                        break;
                    }

                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
                // Slot 11, drawn from Stage12's table, with the same stepping and stop rule.
                case 11:
                    setStage11(progress, successNumber);
                    invalidate();

                    progress+=4;
                    if(progress>100){
                        break;
                    }

                    handler.sendMessageDelayed(
                            handler.obtainMessage(msg.what, progress, successNumber)
                            , 1000/60);
                    break;
            }
        }
    };
    /**
     * The same handler, kept while detach leaves the handler field null.
     */
    private final Handler mFrameHandler = handler;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DemoAppLog.i(TAG, "onAttachedToWindow..");
        // Attached again after a detach, as in paged layouts: the handler comes back and init
        // makes new paints and a new bitmap.
        if (handler == null) {
            // On the first attach the handler field is still set, so init, already run by the
            // constructor, is not repeated. After a detach, init also reapplies the density rules
            // to the static precent.
            handler = mFrameHandler;
            init(getContext());
        }
    }

    /**
     * The bitmap is recycled, queued frames are removed, the handler and paints are set to null,
     * and stage lists and success paths are emptied. While detached, success requests are ignored
     * by the null handler check; onAttachedToWindow restores the handler, paints and bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DemoAppLog.i(TAG, "onDetachedFromWindow..");
        // The null and isRecycled checks let a later detach run without recycling the same bitmap
        // twice.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // clearAllAttr runs first: it removes queued frames before clearAllStage empties the
        // lists, so no queued frame can index into an emptied list with a stale cached size.
        clearAllAttr();
        clearAllStage();
        clearAllPath();
        // Both calls only request collection and finalization; the runtime decides when either
        // happens.
        System.gc();
        System.runFinalization();
    }

    /**
     * Removing every callback and message, the null token matching all of them, has to happen
     * while the field still holds the handler; mFrameHandler keeps the same handler for reattach.
     */
    private void clearAllAttr() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        paint = null;
        paintFailed = null;
        paintForPoint = null;
    }

    /**
     * Passes all twelve slot stages; slots never played are still null and clearStage skips them.
     */
    private void clearAllStage() {
        clearStage(mStage0, mStage1, mStage2, mStage3, mStage4, mStage5, mStage6, mStage7, mStage8, mStage9, mStage10, mStage11);
    }

    /**
     * Empties each stage's lists and drops its table references; null entries are skipped with no
     * log line.
     */
    private void clearStage(FingerEnrolPoints.Stage... stages){
        for(FingerEnrolPoints.Stage stage:stages){
            if(stage != null){
                DemoAppLog.i(TAG, "clearStage..");
                stage.clearAll();
            }
        }
    }

    /**
     * Resets only the 72 success paths; the failure sets are cleared by resetFailedPath when the
     * second pass ends.
     */
    private void clearAllPath(){
        clearPath(mPath0A, mPath0B, mPath0C, mPath0D, mPath0E, mPath0F);
        clearPath(mPath1A, mPath1B, mPath1C, mPath1D, mPath1E, mPath1F);
        clearPath(mPath2A, mPath2B, mPath2C, mPath2D, mPath2E, mPath2F);
        clearPath(mPath3A, mPath3B, mPath3C, mPath3D, mPath3E, mPath3F);
        clearPath(mPath4A, mPath4B, mPath4C, mPath4D, mPath4E, mPath4F);
        clearPath(mPath5A, mPath5B, mPath5C, mPath5D, mPath5E, mPath5F);
        clearPath(mPath6A, mPath6B, mPath6C, mPath6D, mPath6E, mPath6F);
        clearPath(mPath7A, mPath7B, mPath7C, mPath7D, mPath7E, mPath7F);
        clearPath(mPath8A, mPath8B, mPath8C, mPath8D, mPath8E, mPath8F);
        clearPath(mPath9A, mPath9B, mPath9C, mPath9D, mPath9E, mPath9F);
        clearPath(mPath10A, mPath10B, mPath10C, mPath10D, mPath10E, mPath10F);
        clearPath(mPath11A, mPath11B, mPath11C, mPath11D, mPath11E, mPath11F);
    }
    /**
     * reset empties each path, so the next progress-0 frame starts a fresh first contour; null
     * entries are skipped.
     */
    private void clearPath(Path... paths){
        for(Path path:paths){
            if(path != null){
                path.reset();
            }
        }
    }


}
