/*
 * A page that supplies its own content view and page name.
 */
package com.jd.jrapp.library.sgm.activity.screen;

import android.view.View;

public interface IApmScreenCustom {

    View getContentView();

    String getPageName();
}
