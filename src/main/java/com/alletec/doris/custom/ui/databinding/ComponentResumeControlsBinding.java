/*
 * Binds the component_resume_controls layout: a RelativeLayout root holding restart and resume
 * image buttons, a progress bar, a guideline view and two text labels. inflate creates the tree
 * without attaching it and passes it to bind. bind finds each child by ID and stores it in a
 * public final field, so callers reach the views without repeated lookups.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentResumeControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonRestart;

  @NonNull
  public final ImageButton buttonResume;

  @NonNull
  public final ProgressBar buttonResumeProgress;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final TextView textRestart;

  @NonNull
  public final TextView textResume;

  private ComponentResumeControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonRestart, @NonNull ImageButton buttonResume,
      @NonNull ProgressBar buttonResumeProgress, @NonNull View guideline,
      @NonNull TextView textRestart, @NonNull TextView textResume) {
    this.rootView = rootView;
    this.buttonRestart = buttonRestart;
    this.buttonResume = buttonResume;
    this.buttonResumeProgress = buttonResumeProgress;
    this.guideline = guideline;
    this.textRestart = textRestart;
    this.textResume = textResume;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentResumeControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentResumeControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching happens below so that bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.component_resume_controls, parent, false);
    // A true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentResumeControlsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path after it, with id
    // still holding the ID that was not found. The success path returns from inside, so code after
    // the block runs only on a missing view.
    missingId: {
      // Checks run in this fixed order; when several views are missing, only the first one checked
      // is reported.
      id = R.id.button_restart;
      ImageButton buttonRestart = rootView.findViewById(id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.button_resume;
      ImageButton buttonResume = rootView.findViewById(id);
      if (buttonResume == null) {
        break missingId;
      }

      id = R.id.button_resume_progress;
      ProgressBar buttonResumeProgress = rootView.findViewById(id);
      if (buttonResumeProgress == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.text_restart;
      TextView textRestart = rootView.findViewById(id);
      if (textRestart == null) {
        break missingId;
      }

      id = R.id.text_resume;
      TextView textResume = rootView.findViewById(id);
      if (textResume == null) {
        break missingId;
      }

      // The cast assumes the root element is a RelativeLayout; any other type throws
      // ClassCastException.
      return new ComponentResumeControlsBinding((RelativeLayout) rootView, buttonRestart,
          buttonResume, buttonResumeProgress, guideline, textRestart, textResume);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. For
    // example, if button_resume is absent, the exception names that ID and the later views are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
