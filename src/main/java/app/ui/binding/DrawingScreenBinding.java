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

  public DrawingScreenBinding(RelativeLayout rootView, DrawingView drawingView, DrawingToolbarBinding toolbar, KeyboardEditText textInput, RelativeLayout actionLayout, ImageView iconView, ImageView photoView, CircularProgressIndicator progressIndicator, RelativeLayout textLayout, RelativeLayout overlayLayout, RelativeLayout progressContainer, AppCompatSeekBar seekBar, TextView label) {
    this.rootView = rootView;
    this.root = rootView;
    this.drawingView = drawingView;
    this.drawing = drawingView;
    this.toolbar = toolbar;
    this.colorPanel = new ColorPanelBinding(toolbar.panel, toolbar.colorTool);
    this.textInput = textInput;
    this.actionLayout = actionLayout;
    this.iconView = iconView;
    this.photoView = photoView;
    this.progressIndicator = progressIndicator;
    this.textLayout = textLayout;
    this.overlayLayout = overlayLayout;
    this.progressContainer = progressContainer;
    this.seekBar = seekBar;
    this.zoomSeekBar = seekBar;
    this.label = label;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
