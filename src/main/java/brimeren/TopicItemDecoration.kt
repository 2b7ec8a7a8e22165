/*
 * Adds top spacing above the rows of a vertical list, converting four dp values to pixels once at
 * construction. The gaps depend on whether the adapter is a SolidStoreTopicAdapter showing its
 * footerView at position 0.
 */
package brimeren

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TopicItemDecoration (context : Context): RecyclerView.ItemDecoration() {
	
	private var headerFirstOffset = 0
	
	private var headerSecondOffset = 0
	
	private var firstOffset = 0
	
	private var itemOffset = 0
	
	init {
		context.run {
			headerFirstOffset = ScreenMetrics.dpToPx(this, 16f)
			headerSecondOffset = ScreenMetrics.dpToPx(this, 18f)
			firstOffset = ScreenMetrics.dpToPx(this, 17f)
			itemOffset = ScreenMetrics.dpToPx(this, 24f)
		}
	}
	
	override fun getItemOffsets(outRect : Rect, view : View, parent : RecyclerView, state : RecyclerView.State) {
		val childAdapterPosition = parent.getChildAdapterPosition(view)
		val itemCount = parent.adapter?.itemCount?:0
		val hasFooterView = (parent.adapter as? SolidStoreTopicAdapter)?.hasFooterView()?: false
		// The last row gets no top offset. With footerView, rows 0 and 1 get 16 and 18 dp and
		// later rows get 24 dp; otherwise row 0 gets 17 dp.
		if (childAdapterPosition == itemCount - 1) return
		if (hasFooterView) {
			outRect.top = when (childAdapterPosition) {
				0 -> {
					headerFirstOffset
				}
				1 -> {
					headerSecondOffset
				}
				else -> {
					itemOffset
				}
			}
		}else {
			if (childAdapterPosition != 0) {
				outRect.top = itemOffset
			} else {
				outRect.top = firstOffset
			}
		}
	}
}
