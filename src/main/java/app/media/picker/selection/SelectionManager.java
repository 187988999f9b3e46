/*
 * One eagerly created instance is shared by the album. Getters return the held lists themselves
 * and setters swap the reference, so code still holding an old list doesn't see a replacement.
 */
package app.media.picker.selection;

import com.jd.lib.lorretia.picker.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's shared selection: the media picked so far, and the list the preview pages through.
 */
public class SelectionManager {
    private static final SelectionManager INSTANCE = new SelectionManager();

    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<LocalMedia> selectedList = new ArrayList<>();

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    public void setSelectedMedia(List<LocalMedia> selectedMedia) {
        this.selectedMedia = selectedMedia;
    }

    public List<LocalMedia> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<LocalMedia> selectedList) {
        this.selectedList = selectedList;
    }
}
