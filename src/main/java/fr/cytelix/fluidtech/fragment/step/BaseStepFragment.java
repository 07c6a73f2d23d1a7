package fr.cytelix.fluidtech.fragment.step;

import android.os.BaseBundle;

import fluid.dao.FluidBritedexDao;

import fr.cytelix.fluidtech.model.FluidBritedex;

public abstract class BaseStepFragment extends androidx.fragment.app.Fragment {
    public abstract boolean isFormValid();

    public final FluidBritedex getBritedex() {
        Long britedexId = getBritedexId();
        if (britedexId == null) {
            return null;
        }
        return (FluidBritedex) FluidBritedexDao.instance.loadRecord(britedexId.longValue());
    }

    public final Long getBritedexId() {
        BaseBundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        // A missing key reads -1; any id of 0 or less counts as absent, so getBritedex then returns
        // null.
        Long valueOf = Long.valueOf(bundle.getLong("britedexId", -1L));
        if (valueOf.longValue() > 0) {
            return valueOf;
        }
        return null;
    }

    public final boolean isReadOnly() {
        BaseBundle bundle = getArguments();
        // False when there is no bundle or the key is missing.
        return bundle != null && bundle.getBoolean("isReadOnly");
    }

    /** Same as isReadOnly (the readOnly property of the Kotlin steps). */
    public final boolean getReadOnly() {
        return isReadOnly();
    }
}
