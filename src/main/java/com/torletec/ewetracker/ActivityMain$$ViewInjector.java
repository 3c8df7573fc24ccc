/*
 * Binds the main screen's views: inject finds the list and the search box by id in source through
 * the finder, casts each and stores it in target's fields, and reset sets both fields back to
 * null.
 */
package com.torletec.ewetracker;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ActivityMain$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torletec.ewetracker.ActivityMain target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (StickyListHeadersListView) view;
    view = finder.findRequiredView(source, R.id.search_box, "field 'searchBox'");
    target.searchBox = (EditText) view;
  }

  public static void reset(com.torletec.ewetracker.ActivityMain target) {
    target.list = null;
    target.searchBox = null;
  }
}
