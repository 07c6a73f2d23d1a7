/*
 * Shows the equipment detail screen by inflating the activity layout and placing an
 * EquipmentDetailFragment into a container view. The fragment gets the launching intent's extras
 * as its arguments, so whatever the caller put in the intent reaches the fragment unchanged. A
 * toolbar item with one particular id becomes a back press, and every other menu item is handed to
 * the superclass.
 */
package fr.cytelix.loka.controller.equipment.masterdetail;

import app.equipment2.EquipmentDetailFragment;

import app.equipment.ui.EquipmentHost;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.ui.ListenerHost;

public class EquipmentDetailActivity
  extends ListenerHost
  implements EquipmentHost
{
  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(2131558448);
    // Show the detail fragment, handing it the extras of the launching intent
    Fragment fragment = new EquipmentDetailFragment();
    fragment.setArguments(getIntent().getExtras());
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.getClass();
    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
    // replace, not add, removes any fragment already in the container, so only one detail fragment
    // is shown there.
    transaction.replace(2131362268, fragment, null);
    transaction.commit();
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // Returning true marks the item as handled, so the superclass is not called for it.
    if (item.getItemId() == 16908332)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
