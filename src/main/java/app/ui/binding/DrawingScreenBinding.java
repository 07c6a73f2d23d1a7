package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import binding.DrawingToolbarBinding;
import fr.cytelix.solica.interventions.process.components.drawing.DrawingView;
import fr.cytelix.solica.interventions.process.components.drawing.KeyboardEditText;

/**
 * The views of the drawing screen (DrawingFragment), read back by the fragment, its DrawingView,
 * the tool listeners and the image loader. toolbar holds the tool bar's own binding (a
 * DrawingToolbarBinding); drawing is the drawing view again, zoomSeekBar the stroke-width bar
 * again, and colorPanel the tool bar's color button (its indicator).
 */
public final class DrawingScreenBinding implements ViewBinding {
  public final View rootView;
  public final View root;
  public DrawingView drawingView;
  public DrawingView drawing;
  public Object toolbar;
  public KeyboardEditText textInput;
  public RelativeLayout actionLayout;
  public ImageView iconView;
  public ImageView photoView;
  public CircularProgressIndicator progressIndicator;
  public RelativeLayout textLayout;
  public RelativeLayout overlayLayout;
  public RelativeLayout progressContainer;
  public AppCompatSeekBar seekBar;
  public AppCompatSeekBar zoomSeekBar;
  public TextView label;
  public ColorPanelBinding colorPanel;

  public DrawingScreenBinding(RelativeLayout a0, DrawingView a1, DrawingToolbarBinding a2, KeyboardEditText a3, RelativeLayout a4, ImageView a5, ImageView a6, CircularProgressIndicator a7, RelativeLayout a8, RelativeLayout a9, RelativeLayout a10, AppCompatSeekBar a11, TextView a12) {
    this.rootView = a0;
    this.root = a0;
    this.drawingView = a1;
    this.drawing = a1;
    this.toolbar = a2;
    this.colorPanel = new ColorPanelBinding(a2.panel, a2.colorTool);
    this.textInput = a3;
    this.actionLayout = a4;
    this.iconView = a5;
    this.photoView = a6;
    this.progressIndicator = a7;
    this.textLayout = a8;
    this.overlayLayout = a9;
    this.progressContainer = a10;
    this.seekBar = a11;
    this.zoomSeekBar = a11;
    this.label = a12;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
