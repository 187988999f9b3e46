package lorretia.editor.photo.frame

import android.graphics.Point

/**
 * Whether a point lies in a (rotated) rectangle given by its corners in order.
 */
object RectHitTester {
    fun containsPoint(point: Point, lt: Point, rt: Point, rb: Point, lb: Point): Boolean {
        val corners = arrayOf(lt, rt, rb, lb)
        var sign = 0
        for (i in corners.indices) {
            val a = corners[i]
            val b = corners[(i + 1) % corners.size]
            val cross = (b.x - a.x).toLong() * (point.y - a.y) - (b.y - a.y).toLong() * (point.x - a.x)
            if (cross == 0L) continue
            val s = if (cross > 0) 1 else -1
            if (sign == 0) sign = s else if (s != sign) return false
        }
        return true
    }
}
