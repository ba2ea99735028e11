/*
 * Holds an overlay description: a layout type, a button value, and a list of components. Each
 * component names a view and carries its slot type and its initial props as a Bundle.
 * OverlayViewFactoryImpl builds nothing unless isValid holds for the config and, through it, for
 * every component.
 */
package com.telrorix.video.dorisui.overlay.config;

import android.os.Bundle;

import java.util.List;

public class OverlayConfig {
  /**
   * The config and its components share these type strings. The config accepts side, full or
   * expanded, while a component accepts side, bottom or full.
   */
  private static final String TYPE_SIDE = "side";
  private static final String TYPE_BOTTOM = "bottom";
  private static final String TYPE_FULL = "full";
  private static final String TYPE_EXPANDED = "expanded";

  private final String type;
  private final String button;
  private final List<Component> components;

  public OverlayConfig(String type, String button, List<Component> components) {
    this.type = type;
    this.button = button;
    // The list is stored as passed, so later changes the caller makes to it are seen here.
    this.components = components;
  }

  public String getType() {
    return type;
  }

  public boolean isSide() {
    return TYPE_SIDE.equals(type);
  }

  public boolean isExpanded() {
    return TYPE_EXPANDED.equals(type);
  }

  public boolean isFull() {
    return TYPE_FULL.equals(type);
  }

  public String getButton() {
    return button;
  }

  public List<Component> getComponents() {
    return components;
  }

  public boolean isValid() {
    return (isSide() || isFull() || isExpanded()) && areComponentsValid();
  }

  /**
   * A null or empty list counts as invalid, and one bad component makes the whole config invalid.
   * For example, a list whose only side component has a null name fails.
   */
  private boolean areComponentsValid() {
    if (components == null || components.isEmpty()) {
      return false;
    }
    for (Component component : components) {
      if (!component.isValid()) {
        return false;
      }
    }
    return true;
  }

  public Component getFirstComponent() {
    if (components != null && components.size() > 0) {
      return components.get(0);
    }
    return null;
  }

  public static class Component {
    private final String name;
    private final String type;
    private final Bundle initialProps;

    public Component(String name, String type, Bundle initialProps) {
      this.name = name;
      this.type = type;
      this.initialProps = initialProps;
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public Bundle getInitialProps() {
      return initialProps;
    }

    public boolean isSide() {
      return TYPE_SIDE.equals(type);
    }

    public boolean isBottom() {
      return TYPE_BOTTOM.equals(type);
    }

    public boolean isFull() {
      return TYPE_FULL.equals(type);
    }

    public boolean isValid() {
      return name != null && (isSide() || isBottom() || isFull());
    }
  }
}
