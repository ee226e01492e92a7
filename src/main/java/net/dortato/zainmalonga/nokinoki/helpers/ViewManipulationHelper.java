/*
 * Maps an integer layout code to a RecyclerView layout manager and installs it on the given view.
 * Callers pass one of the five public constants, and each call creates a new manager that replaces
 * any earlier one. The grid and both staggered grids all use two spans.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Class to manage view manipulation.
 */

public class ViewManipulationHelper {

    // Constants for Recycler view Layout type
    public static final int RECYCLER_VIEW_LAYOUT_TYPE_LINEAR_VERTCAL = 1;
    public static final int RECYCLER_VIEW_LAYOUT_TYPE_LINEAR_HORIZONTAL = 2;
    public static final int RECYCLER_VIEW_LAYOUT_TYPE_GRID = 3;
    public static final int RECYCLER_VIEW_LAYOUT_TYPE_STAGGERED_GRID_VERTICAL = 4;
    public static final int RECYCLER_VIEW_LAYOUT_TYPE_STAGGERED_GRID_HORIZONTAL = 5;

    /**
     * Any type outside 1 to 5, such as 0 or 6, falls to the default branch and gets the same
     * vertical linear layout as type 1.
     */
    public static void setRecyclerViewLayout(Context context, RecyclerView recyclerView, int type) {
        switch (type) {
            case RECYCLER_VIEW_LAYOUT_TYPE_LINEAR_VERTCAL:
                // Vertical linear view
                LinearLayoutManager llmV = new LinearLayoutManager(context);
                // LinearLayoutManager(context) is already vertical, so this line only makes the
                // orientation explicit.
                llmV.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llmV);
                break;

            case RECYCLER_VIEW_LAYOUT_TYPE_LINEAR_HORIZONTAL:
                // Horizontal linear view
                LinearLayoutManager llmH = new LinearLayoutManager(context);
                llmH.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(llmH);
                break;

            case RECYCLER_VIEW_LAYOUT_TYPE_GRID:
                // Grid Layout
                GridLayoutManager glm = new GridLayoutManager(context, 2);
                // glm has two columns, so seven items fill four rows, with the last row holding
                // one item.
                recyclerView.setLayoutManager(glm);
                break;

            case RECYCLER_VIEW_LAYOUT_TYPE_STAGGERED_GRID_VERTICAL:
                // Staggered Vertical Grid Layout
                StaggeredGridLayoutManager sglmV = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                // Two vertical columns in which items keep their own heights, so the columns can
                // end at different lengths.
                recyclerView.setLayoutManager(sglmV);
                break;

            case RECYCLER_VIEW_LAYOUT_TYPE_STAGGERED_GRID_HORIZONTAL:
                // Staggered Horizontal Grid Layout
                StaggeredGridLayoutManager sglmH = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL);
                // Two rows that scroll sideways, with items keeping their own widths.
                recyclerView.setLayoutManager(sglmH);
                break;

            // Unknown codes get a vertical linear layout instead of leaving the view without a
            // manager.
            default:
                // Vertical linear view
                LinearLayoutManager llmVD = new LinearLayoutManager(context);
                llmVD.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llmVD);
                break;
        }
    }
}
