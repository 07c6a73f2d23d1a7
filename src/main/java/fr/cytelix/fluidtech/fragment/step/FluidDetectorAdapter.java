/*
 * Adapter over a list of detectors that reports the list size as its count. Each item is the
 * detector's name, or an empty string when the name is null. Each id is the detector's id, or 0
 * when it is null. The subtitle shows the next check date, colored by how close it is, and is null
 * when there is no date.
 */
package fr.cytelix.fluidtech.fragment.step;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import fr.cytelix.fluidtech.model.FluidDetector;
import fr.cytelix.utils.SubtitledArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import compat.ThemeColors;

public final class FluidDetectorAdapter extends SubtitledArrayAdapter {
    public final List<FluidDetector> fluidDetectors;

    public FluidDetectorAdapter(Context context, ArrayList<FluidDetector> fluidDetectors) {
        super(context);
        this.fluidDetectors = fluidDetectors;
    }

    @Override
    public final CharSequence getSubtitle(int i) {
        // A null date skips all the work and returns a null subtitle.
        Date nextCheckDate = this.fluidDetectors.get(i).nextCheckDate;
        if (nextCheckDate != null) {
            Calendar now = Calendar.getInstance();
            Calendar nextCheckCal = Calendar.getInstance();
            nextCheckCal.setTime(nextCheckDate);
            Calendar calendar = Calendar.getInstance();
            calendar.add(2, 1);
            int color;
            FluidDetector.NextCheckDateStatus status;

            // PAST is tested first, so an already passed date is never SOON even though it is also
            // before calendar. Otherwise a date before calendar, which is now shifted by add(2,
            // 1), is SOON, and anything later is GOOD.
            if (now.after(nextCheckCal)) {
                status = FluidDetector.NextCheckDateStatus.PAST;
            } else {
                status = nextCheckCal.before(calendar) ? FluidDetector.NextCheckDateStatus.SOON : FluidDetector.NextCheckDateStatus.GOOD;
            }

            // The color comes from the status ordinal and picks one of three theme colors. Any
            // other ordinal throws NoWhenBranchMatchedException.
            int ordinal = status.ordinal();
            if (ordinal == 0) {
                Object lock = ThemeColors.lock;
                color = ThemeColors.getColor(getContext(), 2131099801);
            } else if (ordinal == 1) {
                Object lock = ThemeColors.lock;
                color = ThemeColors.getColor(getContext(), 2131099802);
            } else if (ordinal == 2) {
                Object lock = ThemeColors.lock;
                color = ThemeColors.getColor(getContext(), 2131099800);
            } else {
                throw new NoWhenBranchMatchedException();
            }

            // The span covers the whole date text, from 0 to its length.
            SpannableStringBuilder sb = new SpannableStringBuilder(q0_2.d(nextCheckDate));
            sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), 18);
            SpannedString subtitle = SpannedString.valueOf(sb);
            // expandTemplate fills the template's placeholder with the spanned date, so the color
            // survives in the returned text.
            return TextUtils.expandTemplate(getContext().getString(2131821419), subtitle);
        }
        return null;
    }

    @Override
    public final int getCount() {
        return fluidDetectors.size();
    }

    /**
     * Returns the name string rather than the detector object.
     */
    @Override
    public final Object getItem(int i) {
        String str = this.fluidDetectors.get(i).name;
        return str != null ? str : "";
    }

    @Override
    public final long getItemId(int i) {
        Long id = this.fluidDetectors.get(i).id;
        return id != null ? id.longValue() : 0L;
    }
}
