/*
 * Callback that receives the Movies item of a tapped grid cell.
 */
package com.drasara.yoyomobile.interfaces;

import com.drasara.yoyomobile.models.Movies;

public interface OnItemClickListener {
    public void onItemClick(Movies item);
}
