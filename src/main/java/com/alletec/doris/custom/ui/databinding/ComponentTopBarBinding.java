/*
 * Binds the component_top_bar layout, whose children are inflated directly into a caller-supplied
 * parent rather than under a root of their own. The parent therefore becomes the binding's root.
 * bind then searches it for the Chromecast container, two image buttons and the title.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentTopBarBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view given to bind, rather than a view from the
   * layout; hence the plain View type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout buttonChromecast;

  @NonNull
  public final ImageButton buttonExternalStats;

  @NonNull
  public final ImageButton buttonSettings;

  @NonNull
  public final TextView title;

  private ComponentTopBarBinding(@NonNull View rootView,
      @NonNull RelativeLayout buttonChromecast, @NonNull ImageButton buttonExternalStats,
      @NonNull ImageButton buttonSettings, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonChromecast = buttonChromecast;
    this.buttonExternalStats = buttonExternalStats;
    this.buttonSettings = buttonSettings;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added straight into it. There is no
    // standalone single-argument inflate for this binding.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind must search from
    // parent itself, not from the value inflate returns.
    inflater.inflate(R.layout.component_top_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentTopBarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block sends each failed lookup to the error path with id still set to the
    // missing ID; success returns from inside.
    missingId: {
      id = R.id.button_chromecast;
      // Typed as RelativeLayout, so the layout must use a RelativeLayout for this ID or the
      // assignment throws ClassCastException.
      RelativeLayout buttonChromecast = rootView.findViewById(id);
      if (buttonChromecast == null) {
        break missingId;
      }

      id = R.id.button_external_stats;
      ImageButton buttonExternalStats = rootView.findViewById(id);
      if (buttonExternalStats == null) {
        break missingId;
      }

      id = R.id.button_settings;
      ImageButton buttonSettings = rootView.findViewById(id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ComponentTopBarBinding(rootView, buttonChromecast, buttonExternalStats,
          buttonSettings, title);
    }
    // Turns the numeric ID into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
