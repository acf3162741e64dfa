package cn.com.talletia.scan.view

class LaserStyleSwitchMap{
    companion object{
        // Maps each LaserStyle ordinal to its branch index (0 when unmapped)
        @JvmField
        val switchMap: IntArray = IntArray(ViewfinderView.LaserStyle.values().size).also {
            // The array is sized from values(), so indexing by any style's ordinal stays in range.
            it[ViewfinderView.LaserStyle.LINE.ordinal] = 1
            it[ViewfinderView.LaserStyle.GRID.ordinal] = 2
        }
    }
}
