/*
 * Binds the settings_main layout, whose LinearLayout root holds a close button, a title and groups
 * of rows for playback speed, playback quality, subtitle, commentary, nerd stats and a dev
 * section. inflate builds the tree unattached and forwards it to bind, which resolves all
 * twenty-two child views by ID in a fixed order and stores them in public final fields. A missing
 * view stops the lookup and throws with that view's resource name, so a layout edit that drops or
 * renames an ID fails at bind time rather than on later use.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class SettingsMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * The container_* fields are distinct views from the setting_* rows. Commentary, playback
   * quality and subtitle each have both a container and a setting row, while dev, nerd stats and
   * playback speed have only a container.
   */
  @NonNull
  public final LinearLayout containerCommentary;

  @NonNull
  public final LinearLayout containerDev;

  @NonNull
  public final LinearLayout containerNerdStats;

  @NonNull
  public final LinearLayout containerPlaybackQuality;

  @NonNull
  public final LinearLayout containerPlaybackSpeed;

  @NonNull
  public final LinearLayout containerSubtitle;

  /**
   * The only RadioGroup in the binding; playback speed has no setting_* row and no *_value text,
   * only this group and its label.
   */
  @NonNull
  public final RadioGroup radioGroupPlaybackSpeed;

  /**
   * Three setting_* rows exist, for commentary, playback quality and subtitle, and each has a
   * matching text_* label and a separate text_*_value TextView.
   */
  @NonNull
  public final LinearLayout settingCommentary;

  @NonNull
  public final LinearLayout settingPlaybackQuality;

  @NonNull
  public final LinearLayout settingSubtitle;

  /**
   * Comes from AndroidX AppCompat, so the layout must declare that switch class for this ID or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchNerdStats;

  @NonNull
  public final TextView textCommentary;

  @NonNull
  public final TextView textCommentaryValue;

  @NonNull
  public final TextView textDevTitle;

  @NonNull
  public final TextView textNerdStats;

  @NonNull
  public final TextView textPlaybackQuality;

  @NonNull
  public final TextView textPlaybackQualityValue;

  @NonNull
  public final TextView textPlaybackSpeed;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textSubtitleValue;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, which has already rejected every null. Many
   * parameters share a type, such as the eleven TextViews, so a swapped argument in the call from
   * bind would still compile; keep the two lists in the same order.
   */
  private SettingsMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull LinearLayout containerCommentary, @NonNull LinearLayout containerDev,
      @NonNull LinearLayout containerNerdStats, @NonNull LinearLayout containerPlaybackQuality,
      @NonNull LinearLayout containerPlaybackSpeed, @NonNull LinearLayout containerSubtitle,
      @NonNull RadioGroup radioGroupPlaybackSpeed, @NonNull LinearLayout settingCommentary,
      @NonNull LinearLayout settingPlaybackQuality, @NonNull LinearLayout settingSubtitle,
      @NonNull SwitchCompat switchNerdStats, @NonNull TextView textCommentary,
      @NonNull TextView textCommentaryValue, @NonNull TextView textDevTitle,
      @NonNull TextView textNerdStats, @NonNull TextView textPlaybackQuality,
      @NonNull TextView textPlaybackQualityValue, @NonNull TextView textPlaybackSpeed,
      @NonNull TextView textSubtitle, @NonNull TextView textSubtitleValue,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.containerCommentary = containerCommentary;
    this.containerDev = containerDev;
    this.containerNerdStats = containerNerdStats;
    this.containerPlaybackQuality = containerPlaybackQuality;
    this.containerPlaybackSpeed = containerPlaybackSpeed;
    this.containerSubtitle = containerSubtitle;
    this.radioGroupPlaybackSpeed = radioGroupPlaybackSpeed;
    this.settingCommentary = settingCommentary;
    this.settingPlaybackQuality = settingPlaybackQuality;
    this.settingSubtitle = settingSubtitle;
    this.switchNerdStats = switchNerdStats;
    this.textCommentary = textCommentary;
    this.textCommentaryValue = textCommentaryValue;
    this.textDevTitle = textDevTitle;
    this.textNerdStats = textNerdStats;
    this.textPlaybackQuality = textPlaybackQuality;
    this.textPlaybackQualityValue = textPlaybackQualityValue;
    this.textPlaybackSpeed = textPlaybackSpeed;
    this.textSubtitle = textSubtitle;
    this.textSubtitleValue = textSubtitleValue;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is done below so that bind always
    // receives the layout's own LinearLayout root.
    View root = inflater.inflate(R.layout.settings_main, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding that
    // view's ID. The success path returns from inside, so code after the block runs only when a
    // view is missing.
    missingId: {
      // Lookups run in alphabetical order of ID. For example, if both container_dev and text_title
      // are absent, the message names container_dev and text_title is never checked.
      id = R.id.button_close;
      ImageButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.container_commentary;
      LinearLayout containerCommentary = rootView.findViewById(id);
      if (containerCommentary == null) {
        break missingId;
      }

      id = R.id.container_dev;
      LinearLayout containerDev = rootView.findViewById(id);
      if (containerDev == null) {
        break missingId;
      }

      id = R.id.container_nerd_stats;
      LinearLayout containerNerdStats = rootView.findViewById(id);
      if (containerNerdStats == null) {
        break missingId;
      }

      id = R.id.container_playback_quality;
      LinearLayout containerPlaybackQuality = rootView.findViewById(id);
      if (containerPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.container_playback_speed;
      LinearLayout containerPlaybackSpeed = rootView.findViewById(id);
      if (containerPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.container_subtitle;
      LinearLayout containerSubtitle = rootView.findViewById(id);
      if (containerSubtitle == null) {
        break missingId;
      }

      id = R.id.radio_group_playback_speed;
      // Each typed assignment casts the found view. A view of the wrong class under this ID throws
      // ClassCastException here rather than reaching the missing-ID path.
      RadioGroup radioGroupPlaybackSpeed = rootView.findViewById(id);
      if (radioGroupPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.setting_commentary;
      LinearLayout settingCommentary = rootView.findViewById(id);
      if (settingCommentary == null) {
        break missingId;
      }

      id = R.id.setting_playback_quality;
      LinearLayout settingPlaybackQuality = rootView.findViewById(id);
      if (settingPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.setting_subtitle;
      LinearLayout settingSubtitle = rootView.findViewById(id);
      if (settingSubtitle == null) {
        break missingId;
      }

      id = R.id.switch_nerd_stats;
      SwitchCompat switchNerdStats = rootView.findViewById(id);
      if (switchNerdStats == null) {
        break missingId;
      }

      id = R.id.text_commentary;
      TextView textCommentary = rootView.findViewById(id);
      if (textCommentary == null) {
        break missingId;
      }

      id = R.id.text_commentary_value;
      TextView textCommentaryValue = rootView.findViewById(id);
      if (textCommentaryValue == null) {
        break missingId;
      }

      id = R.id.text_dev_title;
      TextView textDevTitle = rootView.findViewById(id);
      if (textDevTitle == null) {
        break missingId;
      }

      id = R.id.text_nerd_stats;
      TextView textNerdStats = rootView.findViewById(id);
      if (textNerdStats == null) {
        break missingId;
      }

      id = R.id.text_playback_quality;
      TextView textPlaybackQuality = rootView.findViewById(id);
      if (textPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.text_playback_quality_value;
      TextView textPlaybackQualityValue = rootView.findViewById(id);
      if (textPlaybackQualityValue == null) {
        break missingId;
      }

      id = R.id.text_playback_speed;
      TextView textPlaybackSpeed = rootView.findViewById(id);
      if (textPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = rootView.findViewById(id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_subtitle_value;
      TextView textSubtitleValue = rootView.findViewById(id);
      if (textSubtitleValue == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level element is a LinearLayout. The argument order
      // must match the constructor's parameters.
      return new SettingsMainBinding((LinearLayout) rootView, buttonClose, containerCommentary,
          containerDev, containerNerdStats, containerPlaybackQuality, containerPlaybackSpeed,
          containerSubtitle, radioGroupPlaybackSpeed, settingCommentary, settingPlaybackQuality,
          settingSubtitle, switchNerdStats, textCommentary, textCommentaryValue, textDevTitle,
          textNerdStats, textPlaybackQuality, textPlaybackQualityValue, textPlaybackSpeed,
          textSubtitle, textSubtitleValue, textTitle);
    }
    // getResourceName turns the numeric ID into its full resource name so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never receives a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
