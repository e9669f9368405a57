/*
 * Connects PlayExamResolutionVideoActivity's player field to the view with id vodPlayerView and
 * clears it again on unbind. The one-argument constructor searches the window's decor view, while
 * the two-argument form searches any given root.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.livezhengren.R;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

public class PlayExamResolutionVideoActivity_ViewBinding implements Unbinder {
  private PlayExamResolutionVideoActivity target;

  @UiThread
  public PlayExamResolutionVideoActivity_ViewBinding(PlayExamResolutionVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayExamResolutionVideoActivity_ViewBinding(PlayExamResolutionVideoActivity target,
      View source) {
    this.target = target;

    // Fails when the root has no view with this id or the view is not a SimpleAliyunVodPlayerView.
    target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.vodPlayerView, "field 'mAliyunVodPlayerView'", SimpleAliyunVodPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayExamResolutionVideoActivity target = this.target;
    // unbind may run only once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAliyunVodPlayerView = null;
  }
}
