/*
 * Builds tutorial steps for three screens chosen by variant: 0 an intervention creation form, 1 an
 * intervention detail list, and any other value a photo list. host holds the screen object and is
 * cast per variant. buildFragmentSteps fills c with step lists and d with conditions under
 * matching keys, then returns this; e and f hand those maps back. findPosition maps a detail item
 * key to its adapter position when host is a sectioned RecyclerView.
 */
package app.tutorial;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.u_2;

import app.intervention.form.CreateInterventionFragment;
import app.showcase.Condition;
import app.showcase.ShowcaseConfig;

import com.google.android.material.textfield.TextInputLayout;

import section.SectionAdapter;
import section.SectionState;

import fr.cytelix.materialintromodule.shape.ShapeType;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.details.DetailItem;
import fr.cytelix.solica.interventions.details.DetailSectionAdapter;
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Build concrete shape showcase for each screen.
 */
public final class FragmentStepsBuilder extends u_2 {
   /**
    * Must match variant: a CreateInterventionFragment for 0, a RecyclerView for 1 and for
    * findPosition, and a PhotoListFragment otherwise.
    */
   public final Object host;
   public final int variant;

   public FragmentStepsBuilder(int variant, FragmentActivity fragmentHost, Object host) {
      super(fragmentHost);
      this.variant = variant;
      this.host = host;
   }

   @Override
   public final Map e() {
      // Every branch returns c cast to Map, the step lists written by buildFragmentSteps.
      return switch (variant) {
         case 0 -> (Map) c;
         case 1 -> (Map) c;
         default -> (Map) c;
      };
   }

   @Override
   public final Map f() {
      // Every branch returns d, the conditions keyed like the step lists.
      return switch (variant) {
         case 0 -> (Map) d;
         case 1 -> (Map) d;
         default -> (Map) d;
      };
   }

   /**
    * Returns the adapter position of the first item with the given key in the host's first
    * section, or -1 when the adapter is not a SectionAdapter or no item matches; key must be
    * non-null. Example: a section starting at 4 with a header and the key at index 2 gives 4 + 1 +
    * 2 = 7.
    */
   public static int findPosition(FragmentStepsBuilder stepsBuilder, String key) {
      DetailSectionAdapter sectionAdapter = null;
      boolean hasSection;
      int position = -1;

      RecyclerView recyclerView = (RecyclerView) stepsBuilder.host;
      hasSection = recyclerView.getAdapter() instanceof SectionAdapter;
      if (hasSection) {
         SectionAdapter sectionModelAdapter = (SectionAdapter) recyclerView.getAdapter();
         // Only section 0 is searched, and it must be a DetailSectionAdapter or the cast throws.
         sectionAdapter = (DetailSectionAdapter) sectionModelAdapter.sections.get(0);
         for (int index = 0; index < sectionAdapter.detailItems.size(); index++) {
            DetailItem item = sectionAdapter.detailItems.get(index);
            if (key.equals(item.getKey())) {
               // A match in a section with no recorded state throws IllegalArgumentException
               // instead of returning a position.
               SectionState state = sectionModelAdapter.sectionStates.get(sectionAdapter);
               if (state != null) {
                  int sectionPosition = state.getStartPosition();
                  if (state.section.getHasHeader()) {
                     // Take header into account
                     sectionPosition++;
                  }
                  position = sectionPosition + index;
                  break;
               } else {
                  throw new IllegalArgumentException("Invalid section");
               }
            }
         }
      }
      return position;
   }


   /**
    * Build concrete shape showcase for each screen.
    * @return chain of showcase.
    */
   public final u_2 buildFragmentSteps() {
      ShapeType shapeTypeRectangle = ShapeType.RECTANGLE;
      ShapeType shapeTypeCircle = ShapeType.CIRCLE;
      switch  (variant) {
         case 0:
            // Declared once because every case shares the switch's scope. Later cases reassign
            // these and startingPosition rather than redeclaring them, so they must assign each
            // one before use.
            List<ShowcaseConfig> stepList;
            ShowcaseConfig config;
            HashMap<String, List<ShowcaseConfig>> stepLists;
            HashMap<String, Condition> stepFactories;
            stepList = new ArrayList<>();
            int startingPosition = 0;
            // This is the only step for the creation form. ViewVisibilityCondition mode 0 uses
            // isShown, so the types layout and every one of its ancestors must be visible.
            config = new ShowcaseConfig(
                  (TextInputLayout) ((CreateInterventionFragment) host).binding.typesLayout,
                  2131821041,
                  startingPosition
            );
            config.shapeType = shapeTypeRectangle;
            config.noInk = false;
            config.padding = 10;
            config.key = "CreateInterventionOnCallFragment-types";
            config.condition = new ViewVisibilityCondition((Activity) b, config, config, 0);
            config.configCondition = new ConfigCheckCondition((Activity) b, config);
            stepList.add(config);
            stepLists = new HashMap<>();
            c = stepLists;
            stepLists.put("1interventionOnCallCreationActivity", stepList);
            stepFactories = new HashMap<>();
            d = stepFactories;
            stepFactories.put("1interventionOnCallCreationActivity", new AlwaysTrueCondition());
            break;
         case 1:
            stepList = new ArrayList<>();
            startingPosition = 0;
            // The first three detail steps all target the host list with the same anchorId. Each
            // ContactOptionCondition gets this builder as owner and the step's index as mode, 0 to
            // 4 across the five steps.
            config = new ShowcaseConfig(
                  (RecyclerView) host,
                  2131821035,
                  startingPosition
            );
            config.shapeType = shapeTypeCircle;
            config.noInk = false;
            config.padding = 10;
            config.key = "interventiondetails-call";
            config.anchorId = R.id.detail_section_header_item_view;
            config.condition = new ContactOptionCondition(this, (Activity) b, config, 0);
            config.configCondition = new ConfigCheckCondition((Activity) b, config);
            stepList.add(config);

            startingPosition = 0;
            config = new ShowcaseConfig(
                  (RecyclerView) host,
                  2131821036,
                  startingPosition
            );
            config.shapeType = shapeTypeCircle;
            config.noInk = false;
            config.padding = 10;
            config.key = "interventiondetails-gps";
            config.anchorId = R.id.detail_section_header_item_view;
            config.condition = new ContactOptionCondition(this, (Activity) b, config, 1);
            config.configCondition = new ConfigCheckCondition((Activity) b, config);
            stepList.add(config);

            startingPosition = 0;
            config = new ShowcaseConfig(
                  (RecyclerView) host,
                  2131821034,
                  startingPosition
            );
            config.shapeType = shapeTypeCircle;
            config.noInk = false;
            config.padding = 10;
            config.key = "interventiondetails-attachments";
            config.anchorId = R.id.detail_section_header_item_view;
            config.condition = new ContactOptionCondition(this, (Activity) b, config, 2);
            config.configCondition = new ConfigCheckCondition((Activity) b, config);
            stepList.add(config);

            // The last two detail steps pass a null view and an R id as the third argument instead
            // of the starting position.
            config = new ShowcaseConfig(
                  null,
                  2131821037,
                  R.id.mapButton
            );
            config.shapeType = shapeTypeCircle;
            config.noInk = false;
            config.padding = 10;
            config.key = "interventiondetails-itinerary";
            config.condition = new ContactOptionCondition(this, (Activity) b, config, 3);
            config.configCondition = new ConfigCheckCondition((Activity) b, config);
            stepList.add(config);

            config = new ShowcaseConfig(
                  null,
                  2131821040,
                  R.id.active_button
            );
            config.shapeType = shapeTypeCircle;
            config.noInk = false;
            config.padding = 10;
            config.key = "interventiondetails-start";
            config.condition = new ContactOptionCondition(this, (Activity) b, config, 4);
            config.configCondition = new ConfigCheckCondition((Activity) b, config);
            stepList.add(config);

            stepLists = new HashMap<>();
            c = stepLists;
            stepLists.put("1detailIntervention", stepList);
            stepFactories = new HashMap<>();
            d = stepFactories;
            stepFactories.put("1detailIntervention", new AlwaysTrueCondition());
            break;
         default:
            // A null fragment or a null binding throws NullPointerException before either map is
            // written.
            PhotoListFragment photoListFragment = (PhotoListFragment) host;
            if (photoListFragment != null) {
               if (photoListFragment.binding != null) {
                  stepList = new ArrayList<>();
                  config = new ShowcaseConfig(
                        null,
                        2131821049,
                        R.id.photoListFabAddImage
                  );
                  config.shapeType = shapeTypeCircle;
                  config.noInk = false;
                  config.padding = 10;
                  config.key = "photolistfragment-fab";
                  // Each photo step gets PhotoAttachmentCondition with this builder as owner; the
                  // modes are 1, 2 and 0 in the order the steps are built.
                  config.condition = new PhotoAttachmentCondition(this, (Activity) b, config, 1);
                  config.clickCondition = new PhotoResetAction(this, 0);
                  config.configCondition = new ConfigCheckCondition((Activity) b, config);
                  stepList.add(config);
                  startingPosition = 0;
                  // The remove button is looked up in the activity at build time, so findViewById
                  // returns null if it is not in the current layout at that moment.
                  config = new ShowcaseConfig(
                        ((Activity) b).findViewById(R.id.removePhoto),
                        2131821049,
                        startingPosition
                  );
                  config.shapeType = shapeTypeCircle;
                  config.noInk = false;
                  config.padding = 10;
                  config.key = "photolistfragment-fab";
                  config.condition = new PhotoAttachmentCondition(this, (Activity) b, config, 2);
                  config.configCondition = new ConfigCheckCondition((Activity) b, config);
                  stepList.add(config);
                  ((Map) c).put("1photolistfragment", stepList);
                  ((Map) d).put("1photolistfragment", new AlwaysTrueCondition());

                  // A second list under its own key holds the first-photo step. Like the first
                  // list, it is put into the c and d maps already held rather than into new ones,
                  // so entries under other keys stay.
                  stepList = new ArrayList<>();
                  startingPosition = 0;
                  config = new ShowcaseConfig(
                        photoListFragment.requireBinding().photoList,
                        2131821050,
                        startingPosition
                  );
                  config.shapeType = shapeTypeRectangle;
                  config.noInk = false;
                  config.padding = 10;
                  config.key = "photolistfragment-firstphoto";
                  config.position = 0;
                  config.condition = new PhotoAttachmentCondition(this, (Activity) b, config, 0);
                  // ClickTargetCondition mode 1 clicks the first child of this step's view, the
                  // photo list, and reports true.
                  config.clickCondition = new ClickTargetCondition(this, (Activity) b, config, 1);
                  config.configCondition = new ConfigCheckCondition((Activity) b, config);
                  stepList.add(config);
                  ((Map) c).put("2photolistfragment", stepList);
                  ((Map) d).put("2photolistfragment", new AlwaysTrueCondition());
               } else {
                  throw new NullPointerException("PhotoListFragmentDemo - cannot get view");
               }
            } else {
               throw new NullPointerException("PhotoListFragmentDemo - cannot get view");
            }
      }
      return this;
   }
}
