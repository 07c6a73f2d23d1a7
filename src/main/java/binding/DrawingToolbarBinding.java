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

  public DrawingToolbarBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/solica/interventions/process/components/drawing/DrawingFragment.java:319
    this.circleTool = (ImageView) a1;
    this.clipArtTool = (ImageView) a2;
    this.colorTool = (ImageView) a3;
    this.fillTool = (ImageView) a4;
    this.selectTool = (ImageView) a5;
    this.lineTool = (ImageView) a6;
    this.touchTool = (ImageView) a7;
    this.penTool = (ImageView) a8;
    this.polygonTool = (ImageView) a9;
    this.rectangleTool = (ImageView) a10;
    this.redoTool = (ImageView) a11;
    this.textTool = (ImageView) a12;
    this.panel = (LinearLayout) a13;
    this.deleteTool = (ImageView) a14;
    this.undoTool = (ImageView) a15;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
