/*
 * Binds ModifynameActivity's three fields and its two click methods to views in its layout. unbind
 * clears the fields again.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calritra.myapplication2.R;

public class ModifynameActivity$$ViewBinder<T extends com.calritra.myapplication2.buletooth.activity.ModifynameActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent from the layout. title_left is looked up only to
   * attach back, with no field set. DebouncingOnClickListener drops taps that arrive in rapid
   * succession.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_right, "field 'mTitleRight' and method 'saveName'");
    target.mTitleRight = finder.castView(view, R.id.title_right, "field 'mTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveName();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.modify, "field 'mModify'");
    target.mModify = finder.castView(view, R.id.modify, "field 'mModify'");
    view = finder.findRequiredView(source, R.id.title_left, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTitleRight = null;
    target.mTitle = null;
    target.mModify = null;
  }
}
