/*
 * Holds the fifteen views of the drawing toolbar, fourteen tool icons and the panel, handed in
 * already found and cast one by one into fields, with variant fixed at 2000.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class DrawingToolbarBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public ImageView colorTool;
  public ImageView selectTool;
  public ImageView textTool;
  public ImageView fillTool;
  public ImageView clipArtTool;
  public ImageView penTool;
  public ImageView rectangleTool;
  public ImageView lineTool;
  public ImageView circleTool;
  public ImageView polygonTool;
  public ImageView undoTool;
  public ImageView redoTool;
  public ImageView touchTool;
  public ImageView deleteTool;
  public LinearLayout panel;

  /**
   * The parameter order differs from the field declaration order, so a caller has to follow this
   * list; each Object must be an ImageView, or a LinearLayout for panel, or the cast throws
   * ClassCastException, while null passes through.
   */
  public DrawingToolbarBinding(View rootView, Object circleTool, Object clipArtTool, Object colorTool, Object fillTool, Object selectTool, Object lineTool, Object touchTool, Object penTool, Object polygonTool, Object rectangleTool, Object redoTool, Object textTool, Object panel, Object deleteTool, Object undoTool) {
    // Not chosen by the caller: every binding built here carries 2000.
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/interventions/process/components/drawing/DrawingFragment.java:319
    this.circleTool = (ImageView) circleTool;
    this.clipArtTool = (ImageView) clipArtTool;
    this.colorTool = (ImageView) colorTool;
    this.fillTool = (ImageView) fillTool;
    this.selectTool = (ImageView) selectTool;
    this.lineTool = (ImageView) lineTool;
    this.touchTool = (ImageView) touchTool;
    this.penTool = (ImageView) penTool;
    this.polygonTool = (ImageView) polygonTool;
    this.rectangleTool = (ImageView) rectangleTool;
    this.redoTool = (ImageView) redoTool;
    this.textTool = (ImageView) textTool;
    this.panel = (LinearLayout) panel;
    this.deleteTool = (ImageView) deleteTool;
    this.undoTool = (ImageView) undoTool;
  }

  /**
   * Returns the rootView given to the constructor; this class never looks views up inside it.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
