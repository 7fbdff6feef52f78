/*
 * Exposes a ViewGroup's children as a Sequence. Each iterator reads childCount and getChildAt
 * live, so children added or removed during iteration are seen.
 */
package app.ui.viewgroup

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): Sequence<View> = object : Sequence<View> {
	override fun iterator(): Iterator<View> {
		return viewIterator(this@children)
	}
}

fun viewIterator(viewGroup: ViewGroup): MutableIterator<View> {

	class ChildViewIterator : MutableIterator<View> {

		var index = 0

		override fun next(): View {
			return viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()
		}

		override fun hasNext(): Boolean {
			return index < viewGroup.childCount
		}

		override fun remove() {
			// Removes the child that next() returned last and steps index back. Example: after
			// next() returns index 2, index is 3; remove() deletes child 2 and resets index to 2,
			// which is now the following child.
			viewGroup.removeViewAt(--index)
		}
	}

	return ChildViewIterator()
}
