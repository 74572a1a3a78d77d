/*
 * Bundles the context, style, sizes and palette for a measurement. It resolves the style against
 * the context once, in the constructor, and stores the result as resolvedStyle.
 */
package app.model;

import app.layout.LayoutContext;
import app.layout.Sizing;
import app.resource.Palette;
import app.style.Style;
import app.style.Styles;

/**
 * Holds the inputs for a measurement; height and width start out as NaN.
 */
public final class LayoutState {
   public static LayoutState instance;

   public final LayoutContext context;
   public final Style style;
   public final Sizing sizes;
   public final Palette colors;
   public final Style resolvedStyle;

   /**
    * NaN compares unequal to everything, itself included, so test for an unset value with
    * Float.isNaN.
    */
   public float height;

   public float width;

   public LayoutState(LayoutContext context, Style style, Sizing sizes, Palette colors) {
      this.context = context;
      this.style = style;
      this.sizes = sizes;
      this.colors = colors;
      this.resolvedStyle = Styles.resolve(style, context);
      this.height = Float.NaN;
      this.width = Float.NaN;
   }
}
