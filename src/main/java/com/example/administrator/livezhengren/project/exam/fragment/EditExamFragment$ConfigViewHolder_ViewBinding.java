/*
 * Binds each annotated view field of EditExamFragment.ConfigViewHolder to its view under a given
 * root, and clears those fields again. The constructor looks each field up by its resource id
 * under the source view and casts it to the field's declared type. unbind then sets the same
 * fields back to null. The ConfigViewHolder constructor runs this through ButterKnife.bind, so
 * binding happens once per inflated config layout, and each instance can be unbound only once.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.livezhengren.R;
import com.google.android.flexbox.FlexboxLayout;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class EditExamFragment$ConfigViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set in the constructor and nulled by unbind, and a null value
   * marks the binding as already spent.
   */
  private EditExamFragment.ConfigViewHolder target;

  /**
   * Must run on the main thread. Every lookup is required: if an id is missing under source, or
   * the view found is not of the named class, the library throws and the holder is left partly
   * filled. The quoted string names the field in that error.
   */
  @UiThread
  public EditExamFragment$ConfigViewHolder_ViewBinding(EditExamFragment.ConfigViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order, so the first missing view stops all the ones after it.
    target.tvRightAnswerTitle = Utils.findRequiredViewAsType(source, R.id.tvRightAnswerTitle, "field 'tvRightAnswerTitle'", TextView.class);
    target.tvRightAnswer = Utils.findRequiredViewAsType(source, R.id.tvRightAnswer, "field 'tvRightAnswer'", TextView.class);
    target.tvDoAnswerTitle = Utils.findRequiredViewAsType(source, R.id.tvDoAnswerTitle, "field 'tvDoAnswerTitle'", TextView.class);
    target.tvDoAnswer = Utils.findRequiredViewAsType(source, R.id.tvDoAnswer, "field 'tvDoAnswer'", TextView.class);
    target.tvResolutionTitle = Utils.findRequiredViewAsType(source, R.id.tvResolutionTitle, "field 'tvResolutionTitle'", TextView.class);
    // The resolution text needs the HTML-capable view type, matching the HtmlTextView field
    // declared in the holder.
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tvResolution, "field 'tvResolution'", HtmlTextView.class);
    target.wvTableResolution = Utils.findRequiredViewAsType(source, R.id.wvTableResolution, "field 'wvTableResolution'", WebView.class);
    target.llTxtResolution = Utils.findRequiredViewAsType(source, R.id.llTxtResolution, "field 'llTxtResolution'", LinearLayout.class);
    target.tvVideoResolutionTitle = Utils.findRequiredViewAsType(source, R.id.tvVideoResolutionTitle, "field 'tvVideoResolutionTitle'", TextView.class);
    // The player is looked up as SimpleAliyunVodPlayerView, so the layout must declare that class,
    // or a subclass of it, under this id.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", SimpleAliyunVodPlayerView.class);
    target.ivVideoResolutionCover = Utils.findRequiredViewAsType(source, R.id.ivVideoResolutionCover, "field 'ivVideoResolutionCover'", ImageView.class);
    target.ivVideoResolutionPlayFlag = Utils.findRequiredViewAsType(source, R.id.ivVideoResolutionPlayFlag, "field 'ivVideoResolutionPlayFlag'", ImageView.class);
    target.llVideoResolution = Utils.findRequiredViewAsType(source, R.id.llVideoResolution, "field 'llVideoResolution'", LinearLayout.class);
    target.tvVoiceoResolutionTitle = Utils.findRequiredViewAsType(source, R.id.tvVoiceoResolutionTitle, "field 'tvVoiceoResolutionTitle'", TextView.class);
    target.tvVoiceoResolutionPlayState = Utils.findRequiredViewAsType(source, R.id.tvVoiceoResolutionPlayState, "field 'tvVoiceoResolutionPlayState'", TextView.class);
    target.ivVoiceoResolutionPlayState = Utils.findRequiredViewAsType(source, R.id.ivVoiceoResolutionPlayState, "field 'ivVoiceoResolutionPlayState'", ImageView.class);
    target.progressBarVoice = Utils.findRequiredViewAsType(source, R.id.progressBarVoice, "field 'progressBarVoice'", ProgressBar.class);
    target.llVoiceoResolutionClick = Utils.findRequiredViewAsType(source, R.id.llVoiceoResolutionClick, "field 'llVoiceoResolutionClick'", LinearLayout.class);
    target.llVoiceoResolution = Utils.findRequiredViewAsType(source, R.id.llVoiceoResolution, "field 'llVoiceoResolution'", LinearLayout.class);
    // Plain View fields use findRequiredView, which skips the type cast. The same holds for
    // viewStatisticsDecorate, viewSubmitError and viewHelp.
    target.viewNoteDecorate = Utils.findRequiredView(source, R.id.viewNoteDecorate, "field 'viewNoteDecorate'");
    target.rlNoteTitle = Utils.findRequiredViewAsType(source, R.id.rlNoteTitle, "field 'rlNoteTitle'", RelativeLayout.class);
    target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tvNoteTitle, "field 'tvNoteTitle'", TextView.class);
    target.tvAddNote = Utils.findRequiredViewAsType(source, R.id.tvAddNote, "field 'tvAddNote'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.tvExamPointTitle = Utils.findRequiredViewAsType(source, R.id.tvExamPointTitle, "field 'tvExamPointTitle'", TextView.class);
    target.flexExamPoint = Utils.findRequiredViewAsType(source, R.id.flexExamPoint, "field 'flexExamPoint'", FlexboxLayout.class);
    target.llExamPointContainer = Utils.findRequiredViewAsType(source, R.id.llExamPointContainer, "field 'llExamPointContainer'", LinearLayout.class);
    target.viewStatisticsDecorate = Utils.findRequiredView(source, R.id.viewStatisticsDecorate, "field 'viewStatisticsDecorate'");
    target.llStatisticsContainer = Utils.findRequiredViewAsType(source, R.id.llStatisticsContainer, "field 'llStatisticsContainer'", LinearLayout.class);
    target.tvAnswerNum = Utils.findRequiredViewAsType(source, R.id.tvAnswerNum, "field 'tvAnswerNum'", TextView.class);
    target.tvAnswerNumTitle = Utils.findRequiredViewAsType(source, R.id.tvAnswerNumTitle, "field 'tvAnswerNumTitle'", TextView.class);
    target.llRightRate = Utils.findRequiredViewAsType(source, R.id.llRightRate, "field 'llRightRate'", LinearLayout.class);
    target.tvRightRate = Utils.findRequiredViewAsType(source, R.id.tvRightRate, "field 'tvRightRate'", TextView.class);
    target.tvRightRateTitle = Utils.findRequiredViewAsType(source, R.id.tvRightRateTitle, "field 'tvRightRateTitle'", TextView.class);
    target.tvCollectNum = Utils.findRequiredViewAsType(source, R.id.tvCollectNum, "field 'tvCollectNum'", TextView.class);
    target.tvCollectNumTitle = Utils.findRequiredViewAsType(source, R.id.tvCollectNumTitle, "field 'tvCollectNumTitle'", TextView.class);
    target.viewSubmitError = Utils.findRequiredView(source, R.id.viewSubmitError, "field 'viewSubmitError'");
    target.viewHelp = Utils.findRequiredView(source, R.id.viewHelp, "field 'viewHelp'");
    target.llExamConfig = Utils.findRequiredViewAsType(source, R.id.llExamConfig, "field 'llExamConfig'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before the field is cleared, so the nulling below still
    // reaches the holder.
    EditExamFragment.ConfigViewHolder target = this.target;
    // A second call finds the target already null and throws, rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view reference lets the holder outlive its views without keeping them
    // reachable.
    target.tvRightAnswerTitle = null;
    target.tvRightAnswer = null;
    target.tvDoAnswerTitle = null;
    target.tvDoAnswer = null;
    target.tvResolutionTitle = null;
    target.tvResolution = null;
    target.wvTableResolution = null;
    target.llTxtResolution = null;
    target.tvVideoResolutionTitle = null;
    target.playerView = null;
    target.ivVideoResolutionCover = null;
    target.ivVideoResolutionPlayFlag = null;
    target.llVideoResolution = null;
    target.tvVoiceoResolutionTitle = null;
    target.tvVoiceoResolutionPlayState = null;
    target.ivVoiceoResolutionPlayState = null;
    target.progressBarVoice = null;
    target.llVoiceoResolutionClick = null;
    target.llVoiceoResolution = null;
    target.viewNoteDecorate = null;
    target.rlNoteTitle = null;
    target.tvNoteTitle = null;
    target.tvAddNote = null;
    target.tvNote = null;
    target.tvExamPointTitle = null;
    target.flexExamPoint = null;
    target.llExamPointContainer = null;
    target.viewStatisticsDecorate = null;
    target.llStatisticsContainer = null;
    target.tvAnswerNum = null;
    target.tvAnswerNumTitle = null;
    target.llRightRate = null;
    target.tvRightRate = null;
    target.tvRightRateTitle = null;
    target.tvCollectNum = null;
    target.tvCollectNumTitle = null;
    target.viewSubmitError = null;
    target.viewHelp = null;
    target.llExamConfig = null;
  }
}
