/*
 * Callback that receives the tapped SectionContentObjectModel entry.
 */
package com.drasara.yoyomobile.interfaces;

import com.drasara.yoyomobile.models.SectionContentObjectModel;

public interface OnItemClickListenerHome {
    public void onItemClick(SectionContentObjectModel item);
}
