/*
 * Serializable holder whose positions list can only be set, through setPositions.
 */
package jw

import java.io.Serializable

class PositionListBean : Serializable {
    private var positions: List<String>? = null
    fun setPositions(positions: List<String>?) {
        this.positions = positions
    }
}
