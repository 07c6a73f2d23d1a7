/*
 * Stores the position picked in a dropdown on the owner. Selected 0 sets the content type, 1 the
 * provider, and any other value the container origin. ContainerClickListener reads these positions
 * on submit.
 */
package fr.cytelix.fluidtech.activity

import android.view.View
import android.widget.AdapterView

internal class ContainerItemClickListener(val owner: ContainerActivity, val selected: Int) : AdapterView.OnItemClickListener{

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(this.selected){
            0 ->{
                owner.selectedContentTypePosition = position
            }
            1 ->{
                owner.selectedProviderPosition = position
            }
            else ->{
                owner.selectedContainerFromPosition = position
            }
        }
    }

}
