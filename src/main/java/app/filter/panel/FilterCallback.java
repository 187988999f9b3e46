/*
 * Callbacks through which the filter helper reports loaded groups, the apply-all and strength
 * flags, and load errors to the panel.
 */
package app.filter.panel;

import com.jd.lib.lorretia.pub.data.ReGroup;

import java.util.List;

public interface FilterCallback {

    void onGroupsLoaded(List<ReGroup> groups, boolean applyAll, boolean strengthEnabled);

    void showError(String error);

    void onApplyFlagsChanged(boolean applyAll, boolean strengthEnabled);

    void onParamChanged(String groupId, String error);
}
