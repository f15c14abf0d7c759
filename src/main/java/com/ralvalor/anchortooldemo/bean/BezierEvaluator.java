/*
 * Computes points on a cubic Bezier curve for PointF animations. The animator supplies the start
 * and end points, and the two control points fixed at construction shape the path between them.
 * evaluate only casts its arguments and hands them to interpolate, so any value that is not a
 * PointF fails with a ClassCastException.
 */
package com.ralvalor.anchortooldemo.bean;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    private PointF control1;
    private PointF control2;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }

    @Override
    public Object evaluate(float time, Object startValue, Object endValue) {
        return interpolate(time, (PointF) startValue, (PointF) endValue);
    }

    public PointF interpolate(float time, PointF startPointF, PointF endPointF) {
        // Each coordinate is a weighted sum of the four points. At time 0.5 the weights are 0.125,
        // 0.375, 0.375 and 0.125, so start (0,0), controls (0,100) and (100,100) and end (100,0)
        // give (50,75). Time 0 returns the start and time 1 returns the end.
        float timeLeft = 1.0f - time;
        PointF point = new PointF();// 结果
        point.x = timeLeft * timeLeft * timeLeft * (startPointF.x) + 3 * timeLeft * timeLeft * time * (control1.x)
                + 3 * timeLeft * time * time * (control2.x) + time * time * time * (endPointF.x);
        point.y = timeLeft * timeLeft * timeLeft * (startPointF.y) + 3 * timeLeft * timeLeft * time * (control1.y)
                + 3 * timeLeft * time * time * (control2.y) + time * time * time * (endPointF.y);
        return point;
    }
}
