// Stand-in for AnimatedCheckBox (it.emperor.animatedcheckbox, not served here): a round tick box
// without the animation. A tap toggles it and reports the new state; isSelected shows it.
package it.emperor.animatedcheckbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class AnimatedCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var onChange: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setOnClickListener {
            setChecked(!isSelected)
            onChange?.invoke(isSelected)
        }
    }

    fun setChecked(checked: Boolean) {
        isSelected = checked
        invalidate()
    }

    fun setOnChangeListener(listener: (Boolean) -> Unit) {
        onChange = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = if (isSelected) Paint.Style.FILL else Paint.Style.STROKE
        paint.color = if (isSelected) Color.rgb(0x43, 0xA0, 0x47) else Color.GRAY
        paint.strokeWidth = 3f
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - 3f, paint)
    }
}
