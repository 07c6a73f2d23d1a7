package fr.cytelix.loka.controller.equipment.masterdetail;

import app.equipment2.EquipmentDetailFragment;

import host.EquipmentHost;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.L_2;
import androidx.fragment.app.v_2;

import app.ui.ListenerHost;

/**
 * Activity that only hosts the equipment detail fragment and handles one menu item itself by going
 * back.
 */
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
    v_2 fragment = new EquipmentDetailFragment();
    fragment.t0(getIntent().getExtras());
    L_2 fragmentManager = k0_3.o();
    fragmentManager.getClass();
    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
    transaction.k(2131362268, fragment, null);
    transaction.e(false);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // This single item is consumed here after going back; every other item falls through to the
    // superclass.
    if (item.getItemId() == 16908332)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
