/*
 * Builds the tutorial steps for one form component, chosen by variant: 0 checklist, 1 choice, 2
 * commentary, 3 signature drawing, 4 QR code, and any other value rating. buildSteps casts the
 * stored view to that component's type and records an anchor view inside it. It then replaces c
 * and d with new maps that hold one step list and one list-level condition under the same key. e
 * and f return those maps, g refreshes the controller, and i defers the superclass i() by posting
 * it to the anchor view, so buildSteps must run before i.
 */
package app.tutorial;

import app.config.QueryParams;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.u_2;

import app.ui.ListenerHost;
import steps.StepItemView;
import app.form.choice.ChoiceView;
import app.rating.RatingView;
import app.showcase.Condition;
import app.showcase.ShowcaseConfig;

import forms.checklist.ChecklistFieldView;

import fr.cytelix.materialintromodule.shape.ShapeType;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView;
import fr.cytelix.solica.interventions.process.components.drawing.SignatureFieldView;
import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Build concrete shape showcase for each screen.
 */
public final class ComponentStepsBuilder extends AbstractStepsBuilder {
   /**
    * Fixed at construction; negatives and values above 4 all take the rating branch, including the
    * RatingBar cast in i().
    */
   public final int variant;
   /**
    * Child of the component that i() posts to; it is null until buildSteps completes for a
    * non-null view, and its runtime type follows variant.
    */
   public View anchorView;
   /**
    * The form step showing the component, whose scroll view brings the component into view before
    * its steps are shown.
    */
   public fr.cytelix.solica.interventions.process.FormStepFragment fragment;

   /**
    * True when the component is not wholly on screen inside its step, so the step should scroll to
    * it first. False without a step or a laid-out component.
    */
   public final boolean shouldScroll() {
      // A null view is not an instance of View, so it yields false here without touching layout
      // state.
      if (fragment == null || !(view instanceof View)) {
         return false;
      }
      View component = (View) view;
      // Filled by getLocalVisibleRect with the part of the component visible on screen, in the
      // component's own coordinates.
      android.graphics.Rect visible = new android.graphics.Rect();
      // getLocalVisibleRect returns false when nothing is visible, which counts as needing a
      // scroll. A clipped height also counts: 120 visible pixels of a 300-pixel component gives
      // true, while 300 of 300 gives false.
      return component.isAttachedToWindow() && component.isLaidOut()
            && (!component.getLocalVisibleRect(visible) || visible.height() < component.getHeight());
   }

   /**
    * The view must be of the component type that variant selects, because buildSteps casts it
    * without checking.
    */
   public ComponentStepsBuilder(
         FragmentActivity host,
         StepItemView view,
         ListenerHost presenter,
         QueryParams controller,
         int variant) {
      super(host);
      this.variant = variant;
      this.presenter = presenter;
      this.controller = controller;
      this.view = view;
   }

   @Override
   public final Map e() {
      // Every branch returns c cast to Map, the step lists that buildSteps stored under the
      // component's key.
      return switch (variant) {
         case 0 -> (Map) c;
         case 1 -> (Map) c;
         case 2 -> (Map) c;
         case 3 -> (Map) c;
         case 4 -> (Map) c;
         default -> (Map) c;
      };
   }

   @Override
   public final Map f() {
      // Every branch returns d, the list-level conditions that buildSteps stored under the same
      // keys as the step lists.
      return switch (variant) {
         case 0 -> (Map) d;
         case 1 -> (Map) d;
         case 2 -> (Map) d;
         case 3 -> (Map) d;
         case 4 -> (Map) d;
         default -> (Map) d;
      };
   }

   @Override
   public final void g() {
      // All variants refresh the controller, so a controller must be supplied whatever the
      // variant.
      switch (variant) {
         case 0 -> controller.refresh();
         case 1 -> controller.refresh();
         case 2 -> controller.refresh();
         case 3 -> controller.refresh();
         case 4 -> controller.refresh();
         default -> controller.refresh();
      }
   }

   @Override
   public final void i() {
      // Posting queues the superclass i() on the UI thread's message queue instead of running it
      // now. Each cast matches the anchor type that buildSteps sets for that variant, and a null
      // anchorView throws here.
      switch (variant) {
         case 0 -> ((LinearLayout) anchorView).post(() -> super.i());
         case 1 -> ((RecyclerView) anchorView).post(() -> super.i());
         case 2 -> ((EditText) anchorView).post(() -> super.i());
         case 3 -> anchorView.post(() -> super.i());
         case 4 -> ((ImageView) anchorView).post(() -> super.i());
         default -> ((RatingBar) anchorView).post(() -> super.i());
      }
   }


   /**
    * Replaces c and d with fresh maps on each successful call and returns this, so the same
    * builder carries the new steps.
    */
   public final u_2 buildSteps() {
      ShapeType shapeTypeCircle = ShapeType.CIRCLE;
      ShapeType shapeTypeRectangle = ShapeType.RECTANGLE;
      switch  (variant) {
         case 0:
            // In every branch a null view throws NullPointerException with a message naming the
            // component, before anchorView, c or d are changed.
            if (view != null) {
               // Each branch casts view to its own component type; a view of another type throws
               // ClassCastException.
               ChecklistFieldView checklistFieldView = (ChecklistFieldView) view;
               anchorView = checklistFieldView.getBinding().checklistContainer;
               int startingPosition = 0;
               List<ShowcaseConfig> stepList = new ArrayList<>();
               ShowcaseConfig step = new ShowcaseConfig(
                     (LinearLayout) anchorView,
                     2131821022,
                     startingPosition
               );
               step.shapeType = shapeTypeCircle;
               step.noInk = false;
               step.padding = 10;
               // ConfigCheckCondition passes this key to Tools.isTutoShown, so the step's shown
               // state is tracked by this string.
               step.key = "checklistcomponent-firstchecklist";
               step.anchorId = R.id.checklist_edittext;
               // Mode 0 passes only while the tutorial is not skipped, and when it passes it sets
               // this step's position to 1.
               step.condition = new ViewVisibleCondition(this, (Activity) b, step, 0);
               step.configCondition = new ConfigCheckCondition((Activity) b, step);
               stepList.add(step);
               // One step list and one AlwaysTrueCondition are stored under the same key, so the
               // list in c and its condition in d line up.
               HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
               c = stepLists;
               stepLists.put("1checkListComponent", stepList);
               HashMap<String, Condition> stepFactories = new HashMap<>();
               d = stepFactories;
               stepFactories.put("1checkListComponent", new AlwaysTrueCondition());
            } else {
               throw new NullPointerException("CheckListComponentFragmentDemo - cannot get view");
            }
            break;
         case 1:
            if (view != null) {
               ChoiceView choiceFieldView = (ChoiceView) view;
               // The choice recycler anchors a single rectangular step that targets the item at
               // position 0.
               anchorView = choiceFieldView.getBinding().choiceRecycler;
               int startingPosition = 0;
               List<ShowcaseConfig> stepList = new ArrayList<>();
               ShowcaseConfig step = new ShowcaseConfig(
                     (RecyclerView) anchorView,
                     2131821023,
                     startingPosition
               );
               step.shapeType = shapeTypeRectangle;
               step.noInk = false;
               step.padding = 10;
               step.key = "choicecomponent-firstchoice";
               step.position = 0;
               // With AlwaysTrueCondition, this step's own condition never consults the
               // skipped-tutorial preference.
               step.condition = new AlwaysTrueCondition();
               step.configCondition = new ConfigCheckCondition((Activity) b, step);
               stepList.add(step);
               HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
               c = stepLists;
               stepLists.put("1choiceComponent", stepList);
               HashMap<String, Condition> stepFactories = new HashMap<>();
               d = stepFactories;
               stepFactories.put("1choiceComponent", new AlwaysTrueCondition());
            } else {
               throw new NullPointerException("ChoiceComponentFragmentDemo - cannot get recycler view");
            }
            break;
         case 2:
            if (view != null) {
               CommentaryComponentView commentaryFieldView = (CommentaryComponentView) view;
               anchorView = commentaryFieldView.getBinding().commentaryEditText;
               int startingPosition = 0;
               // Both commentary steps go into one list under one key, with the edit text step
               // before the choices layout step.
               List<ShowcaseConfig> stepList = new ArrayList<>();
               ShowcaseConfig step = new ShowcaseConfig(
                     commentaryFieldView.getBinding().commentaryEditText,
                     2131821025,
                     startingPosition
               );
               step.shapeType = shapeTypeRectangle;
               step.noInk = false;
               step.key = "commentarycomponent-edittext";
               // The step is also the target, so after the skip check this tests that the edit
               // text itself is VISIBLE; mode 1 below runs the same test.
               step.condition = new ViewShownCondition((Activity) b, step, step, 0);
               step.configCondition = new ConfigCheckCondition((Activity) b, step);
               stepList.add(step);
               ShowcaseConfig step2 = new ShowcaseConfig(
                     commentaryFieldView.getBinding().choicesLayout,
                     2131821024,
                     startingPosition
               );
               step2.shapeType = shapeTypeRectangle;
               step2.noInk = false;
               step2.padding = 10;
               step2.position = -1;
               step2.key = "commentarycomponent-choices";
               step2.condition = new ViewShownCondition((Activity) b, step2, step2, 1);
               step2.configCondition = new ConfigCheckCondition((Activity) b, step2);
               stepList.add(step2);
               HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
               c = stepLists;
               stepLists.put("1commentaryComponent", stepList);
               HashMap<String, Condition> stepFactories = new HashMap<>();
               d = stepFactories;
               stepFactories.put("1commentaryComponent", new AlwaysTrueCondition());
            } else {
               throw new NullPointerException("CommentaryComponentFragmentDemo - cannot get view");
            }
            break;
         case 3:
            if (view != null) {
               SignatureFieldView signatureFieldView = (SignatureFieldView) view;
               // i() posts to the whole signature view, while the first step highlights only its
               // inner drawing view.
               anchorView = signatureFieldView.getBinding().signatureView;
               int startingPosition = 0;
               List<ShowcaseConfig> stepList = new ArrayList<>();
               ShowcaseConfig step = new ShowcaseConfig(
                  signatureFieldView.getBinding().signatureView.getViewSignature(),
                  2131821028,
                  startingPosition
               );
               step.shapeType = shapeTypeRectangle;
               step.noInk = false;
               step.position = -1;
               step.key = "drawingcomponent-viewsignature";
               // Each signature step gets VisibilityCondition with this builder as owner and its
               // own index in the list, 0 to 2, as mode.
               step.condition = new VisibilityCondition(this, (Activity) b, step, step, 0);
               step.configCondition = new ConfigCheckCondition((Activity) b, step);
               stepList.add(step);
               ShowcaseConfig step2 = new ShowcaseConfig(
                 signatureFieldView.getBinding().signatureView.getButtonClear(),
                  2131821029,
                  startingPosition
               );
               step2.shapeType = shapeTypeCircle;
               step2.noInk = false;
               step2.key = "drawingcomponent-clear";
               step2.condition = new VisibilityCondition(this, (Activity) b, step2, step2, 1);
               step2.configCondition = new ConfigCheckCondition((Activity) b, step2);
               stepList.add(step2);
               ShowcaseConfig step3 = new ShowcaseConfig(
                 signatureFieldView.getBinding().signatureView.getButtonFullScreen(),
                  2131821030,
                  startingPosition
               );
               step3.shapeType = shapeTypeCircle;
               step3.noInk = false;
               step3.key = "drawingcomponent-expand";
               step3.condition = new VisibilityCondition(this, (Activity) b, step3, step3, 2);
               step3.configCondition = new ConfigCheckCondition((Activity) b, step3);
               stepList.add(step3);
               HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
               c = stepLists;
               stepLists.put("1drawingComponent", stepList);
               HashMap<String, Condition> stepFactories = new HashMap<>();
               d = stepFactories;
               stepFactories.put("1drawingComponent", new AlwaysTrueCondition());
            } else {
               throw new NullPointerException("DrawingComponentDemo - cannot get view");
            }
            break;
         case 4:
            if (view != null) {
               QRCodeComponentView qrCodeComponentView = (QRCodeComponentView) view;
               anchorView = qrCodeComponentView.getBinding().qrCodeImage;
               int startingPosition = 0;
               List<ShowcaseConfig> stepList = new ArrayList<>();
               ShowcaseConfig step = new ShowcaseConfig(
                   qrCodeComponentView.getBinding().qrCodeImage,
                   2131821051,
                   startingPosition
               );
               step.shapeType = shapeTypeRectangle;
               step.noInk = false;
               step.padding = 10;
               step.key = "qrcodecomponent-qr";
               // Mode 1 requires only that the QR image's own visibility is VISIBLE, not that its
               // parents are shown.
               step.condition = new ViewVisibilityCondition((Activity) b, step, step, 1);
               // ClickTargetCondition mode 0 clicks the QR image through this builder's view,
               // calls c() on the builder it receives and reports false.
               step.clickCondition = new ClickTargetCondition(this, (Activity) b, step, 0);
               step.configCondition = new ConfigCheckCondition((Activity) b, step);
               stepList.add(step);
               HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
               c = stepLists;
               stepLists.put("1qrcodeComponent", stepList);
               HashMap<String, Condition> stepFactories = new HashMap<>();
               d = stepFactories;
               stepFactories.put("1qrcodeComponent", new AlwaysTrueCondition());
            } else {
               throw new NullPointerException("QRCodeComponentFragmentDemo - cannot get view");
            }
            break;
         default:
            if (view != null) {
               RatingView ratingFieldView = (RatingView) view;
               anchorView = ratingFieldView.getBinding().ratingBar;
               int startingPosition = 0;
               List<ShowcaseConfig> stepList = new ArrayList<>();
               ShowcaseConfig step = new ShowcaseConfig(
                  ratingFieldView.getBinding().ratingBar,
                  2131821052,
                  startingPosition
               );
               step.shapeType = shapeTypeRectangle;
               step.noInk = false;
               step.key = "ratingcomponent-ratingbar";
               // Mode 2 checks the rating bar's own visibility after the skip check.
               step.condition = new ViewVisibilityCondition((Activity) b, step, step, 2);
               step.configCondition = new ConfigCheckCondition((Activity) b, step);
               stepList.add(step);
               HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
               c = stepLists;
               stepLists.put("1ratingComponent", stepList);
               HashMap<String, Condition> stepFactories = new HashMap<>();
               d = stepFactories;
               // Unlike variants 0 to 4, the list-level entry here is a PhotoResetAction in mode 1
               // rather than AlwaysTrueCondition.
               stepFactories.put("1ratingComponent", new PhotoResetAction(this, 1));
            } else {
               throw new NullPointerException("RatingComponentFragmentDemo - cannot get view");
            }
            break;
      }
      return this;
   }
}
