package lorretia.editor.photo.frame

import android.graphics.Point
import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Plane geometry of element frames: rotating a corner around the centre, bounds, distances and
 * the angle a drag turns around the centre.
 */
object PointGeometry {

    /** The point reached by turning source around center by degree (clockwise on screen). */
    fun obtainRotationPoint(center: Point, source: Point, degree: Float): Point {
        val radians = Math.toRadians(degree.toDouble())
        val dx = (source.x - center.x).toDouble()
        val dy = (source.y - center.y).toDouble()
        val x = center.x + dx * cos(radians) - dy * sin(radians)
        val y = center.y + dx * sin(radians) + dy * cos(radians)
        return Point(x.roundToInt(), y.roundToInt())
    }

    fun getMax(vararg values: Int): Int = values.maxOrNull() ?: 0

    fun getMin(vararg values: Int): Int = values.minOrNull() ?: 0

    fun getDistance(a: Point, b: Point): Float =
        hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()

    /** The distance between the first two pointers, 0 with fewer than two. */
    fun getPointerDistance(event: MotionEvent): Double {
        if (event.pointerCount < 2) return 0.0
        return hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble())
    }

    /** Degrees the line from center turns when its end moves from pre to cur, in -180..180. */
    fun getRotateAngle(center: Point, pre: Point, cur: Point): Float {
        val before = atan2((pre.y - center.y).toDouble(), (pre.x - center.x).toDouble())
        val after = atan2((cur.y - center.y).toDouble(), (cur.x - center.x).toDouble())
        var degree = Math.toDegrees(after - before)
        if (degree > 180) degree -= 360
        if (degree < -180) degree += 360
        return degree.toFloat()
    }
}
