/*
 * Binds the inflated binding_pdf_annotation layout by looking up its seven child views by id and
 * passing them all to the private constructor at once. The fields are final and only bind creates
 * instances, so every binding holds all seven views, none of them null. A missing id aborts
 * binding with an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.cytelix.drawpdf.views.AnnotatePdfView;

/**
 * The views of the PDF annotation step (layout binding_pdf_annotation): the annotated PDF with its
 * toolbar and draw button, or, when no PDF is chosen yet, the chooser with the intervention's PDF
 * files and the pick-a-file button.
 */
public final class PdfAnnotationBinding implements ViewBinding {
  /**
   * root and rootView are the same view under two names.
   */
  public final View rootView;
  public final View root;

  /**
   * Final fields set once by the constructor; they cannot be swapped for other views later.
   */
  public final AnnotatePdfView appBar;
  public final FloatingActionButton secondView;
  public final FloatingActionButton actionButton;
  public final MaterialToolbar toolbar;
  public final LinearLayout chooserLayout;
  public final RecyclerView thirdView;
  public final TextView fourthView;

  /**
   * Private so that bind, after all lookups succeed, is the only source of instances.
   */
  private PdfAnnotationBinding(View rootView, AnnotatePdfView appBar, FloatingActionButton secondView,
      FloatingActionButton actionButton, MaterialToolbar toolbar, LinearLayout chooserLayout,
      RecyclerView thirdView, TextView fourthView) {
    this.rootView = rootView;
    this.root = rootView;
    this.appBar = appBar;
    this.secondView = secondView;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
    this.chooserLayout = chooserLayout;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  /**
   * Java evaluates the arguments left to right, so if app_bar and toolbar are both missing, the
   * error names app_bar.
   */
  public static PdfAnnotationBinding bind(View rootView) {
    return new PdfAnnotationBinding(rootView,
        (AnnotatePdfView) required(rootView, fr.cytelix.solica.R.id.app_bar),
        (FloatingActionButton) required(rootView, fr.cytelix.solica.R.id.second_view),
        (FloatingActionButton) required(rootView, fr.cytelix.solica.R.id.action_button),
        (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar),
        (LinearLayout) required(rootView, fr.cytelix.solica.R.id.chooser_layout),
        (RecyclerView) required(rootView, fr.cytelix.solica.R.id.third_view),
        (TextView) required(rootView, fr.cytelix.solica.R.id.fourth_view));
  }

  /**
   * Returns the view with this id among rootView's descendants or throws NullPointerException
   * carrying its resource name.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * Inflates detached, then attaches only if asked; attachToParent true needs a non-null parent.
   */
  public static PdfAnnotationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_pdf_annotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
